/*
 * Unchecked exception that can carry an optional Integer code beside its message, cause and the
 * usual Throwable options.
 */
package com.tellevan.uitls;

public class ApiException extends RuntimeException{

    /**
     * Set only by the (message, code) constructor; every other constructor leaves it null.
     */
    private Integer code;

    public ApiException(){
        super();
    }

    public ApiException(String message){
        super(message);
    }

    public ApiException(String message,Integer code){
        super(message);
        this.code = code;
    }

    public ApiException(String message,Throwable cause){
        super(message,cause);
    }

    public ApiException(Throwable cause){
        super(cause);
    }

    public ApiException(String message,Throwable cause,boolean enableSuppression,boolean WriteableStackTrace){
        super(message,cause,enableSuppression,WriteableStackTrace);
    }

    public Integer getCode() {
        return code;
    }
}
