/* Stand-in for the StartApp SDK, which no registry here serves: no network, an ad loads at once. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    /**
     * Shows nothing here.
     */
    public static void showAd(Context context) {
    }
}
