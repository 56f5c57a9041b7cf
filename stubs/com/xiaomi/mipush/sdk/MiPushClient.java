// Stand-in for Xiaomi's push SDK (MiPush): no push service is reached; registering only logs.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush: push stand-in, no service for " + appId);
    }
}
