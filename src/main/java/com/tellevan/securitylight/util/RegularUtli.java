/*
 * Validation checks for sign-up and device setup input, shared through one lazily created
 * instance.
 */
package com.tellevan.securitylight.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class RegularUtli {

    private final static Pattern regPass = Pattern.compile("^[a-zA-Z\\d,.:;!?$'\"|#@~%^><&*=_+-]{6,32}$");
    /**
     * 邮箱
     */
    private final static Pattern regEmail = Pattern.compile("^[A-Za-z0-9.!#$%&'*+/=?^_`{|}~-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{1,})$");

    private final static Pattern regCode = Pattern.compile("[0-9]{6}");

    private static RegularUtli mRegularUtli;

    private RegularUtli() {

    }

    public static synchronized RegularUtli getRegularUtli() {
        if (mRegularUtli == null) {
            mRegularUtli = new RegularUtli();
        }
        return mRegularUtli;

    }

    /**
     * Only the trimmed length is checked: anything from 6 to 32 characters passes.
     */
    public boolean isValidPass(String pass) {
        if (StringUtils.isEmpty(pass)) {
            return false;
        }
        pass = pass.trim();
        if (pass.length() > 5 && pass.length() < 33) {
            return true;
        }
        return false;
    }

    public boolean isEmailValid(String email) {
        // matches requires the whole string to fit: a local part, a domain, and a final label made
        // of letters only.
        Matcher match = regEmail.matcher(email);
        return match.matches();
    }

    /**
     * Exactly six digits, since matches rejects any extra characters.
     */
    public boolean checkCode(String code) {
        Matcher match = regCode.matcher(code);
        return match.matches();
    }

    /**
     * A password that is blank after trimming is accepted; otherwise the trimmed length must be 8
     * to 32.
     */
    public boolean checkWifiPsw(String psw) {
        psw = psw.trim();
        if (psw == null || psw.isEmpty() || "".equals(psw)) {
            return true;
        }
        if (psw.length() > 7 && psw.length() < 33) {
            return true;
        }
        return false;
    }
}
