/*
 * Stand-in for the Cuebiq location-analytics SDK, an outside service that is not rebuilt here:
 * it only keeps what the app initialises it with.
 */
package com.cuebiq.cuebiqsdk;

import android.content.Context;

public final class CuebiqSDK {

    public static Context context;
    public static String appKey;

    private CuebiqSDK() {
    }

    public static void initialize(Context context, String appKey) {
        CuebiqSDK.context = context;
        CuebiqSDK.appKey = appKey;
    }
}
