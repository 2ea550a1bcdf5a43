/*
 * Splits long strings across several logcat calls: 3000-character verbose chunks in logLongString,
 * 1000-character debug chunks by recursion in longLog.
 */
package com.gallator.workspace.utils;

import android.util.Log;

public class LogUtils {
    public static void logLongString(String message,String tag){
        // Example: 7000 characters gives chunkCount 2, logging 0–3000, 3000–6000 and 6000–7000.
        int chunkCount = message.length() / 3000;
        for (int i = 0; i <= chunkCount; i++) {
            int max = 3000 * (i + 1);
            if (max >= message.length()) {
                Log.v(tag, message.substring(3000 * i, message.length()));
            } else {
                Log.v(tag, message.substring(3000 * i, max));
            }
        }
    }
    public static void longLog(String TAG, String str) {
        if(str.length() > 1000) {
            Log.d(TAG, str.substring(0, 1000));
            longLog(TAG, str.substring(1000));
        } else
            Log.d(TAG, str);
    }
}
