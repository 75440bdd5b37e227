// Stand-in for the device SDK (the real one cannot be had): receiver of FunSDK's numbered replies.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent msgContent);
}
