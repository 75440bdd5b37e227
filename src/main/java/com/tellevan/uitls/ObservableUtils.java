/*
 * Turns Retrofit Result streams into data or errors. convert1 runs each emission through one
 * check. convert and the main-thread variants build on it, either unwrapping getRet or moving
 * delivery to the main thread.
 */
package com.tellevan.uitls;

import com.google.gson.Gson;
import com.tellevan.vo.ResultData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

/**
 * 把 Retrofit 的 Result 转成数据: 网络错误原样传下去, HTTP 失败或 code != 0 变成 ApiException(message, code)
 */
public class ObservableUtils {

    public static <T> Observable<T> convert(Observable<Result<ResultData<T>>> observable) {
        return convert1(observable).map(new Function<ResultData<T>, T>() {
            @Override
            public T apply(ResultData<T> resultData) throws Exception {
                // Only getRet's value goes on; the code was already checked in convert1.
                return resultData.getRet();
            }
        });
    }

    public static <T> Observable<T> convertObserveMainThread(Observable<Result<ResultData<T>>> observable) {
        return convert(observable).observeOn(AndroidSchedulers.mainThread());
    }

    public static <R extends ResultData> Observable<R> convert1(Observable<Result<R>> observable) {
        return observable.map(new Function<Result<R>, R>() {
            @Override
            public R apply(Result<R> result) throws Exception {
                if (result.isError()) {
                    // A transport failure, such as a timeout, is rethrown unchanged.
                    throw (Exception) result.error();
                }
                Response<R> response = result.response();
                if (!response.isSuccessful()) {
                    ResultData error = null;
                    try {
                        // A failed HTTP response may still carry the server's JSON; parsing it
                        // keeps the server's code and message.
                        error = new Gson().fromJson(response.errorBody().string(), ResultData.class);
                    } catch (Exception e) {
                        L.e(e, "error body");
                    }
                    // If the body can't be parsed or holds code 0, the HTTP status is used
                    // instead: a 500 becomes an ApiException with code 500.
                    if (error == null || error.getCode() == 0) {
                        throw new ApiException(response.message(), response.code());
                    }
                    // A 400 whose body holds code 1006 yields an ApiException with 1006, which
                    // matches ApiError.device_not_exist.
                    throw new ApiException(error.getMessage(), error.getCode());
                }
                R resultData = response.body();
                // A successful HTTP reply can still fail: any non-zero code becomes an
                // ApiException.
                if (resultData.getCode() != 0) {
                    throw new ApiException(resultData.getMessage(), resultData.getCode());
                }
                return resultData;
            }
        });
    }

    public static <R extends ResultData> Observable<R> convertObserveMainThread1(Observable<Result<R>> observable) {
        return convert1(observable).observeOn(AndroidSchedulers.mainThread());
    }
}
