// Stand-in for the publisher's channel SDK (com.jygame.sdk), which no registry serves.
// It holds only the members that the bridge calls: the channel comes from settings, the system
// properties jysdk.platform and jysdk.subChannel, and events go to the log under the tag JYSDK.
package com.jygame.sdk;

import android.util.Log;

import java.util.HashMap;

public class JYSDK {

    // 渠道名
    public static String getPlatform() {
        return System.getProperty("jysdk.platform", "");
    }

    // 子渠道名
    public static String getSubChannel() {
        return System.getProperty("jysdk.subChannel", "");
    }

    // 上报事件
    public static void onEvent(String eventName, HashMap<String, String> params) {
        Log.i("JYSDK", "onEvent " + eventName + " " + params);
    }
}
