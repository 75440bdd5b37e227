// Stand-in for the device SDK (the real one cannot be had): cloud account login state.
package com.lib.funsdk.support;

public interface OnFunLoginListener {
    void onLoginSuccess();

    void onLoginFailed(Integer errCode);

    void onLogout();
}
