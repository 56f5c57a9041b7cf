// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent). QQ is never installed here: a
// login answers "not installed" through the listener given, and there is never a session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -1;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ login ever completes here. */
    public boolean isSessionValid() {
        return false;
    }

    /** Answers that QQ is not installed. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "未安装QQ"));
        return ERROR_NOT_INSTALLED;
    }

    /** No QQ screen is ever started, so no result is for the SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
