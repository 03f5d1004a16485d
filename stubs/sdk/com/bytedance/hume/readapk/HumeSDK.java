/*
 * Stand-in for the HumeSDK channel reader. The channel is written into a signed release package,
 * and this build carries none, so there is no channel to read.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
