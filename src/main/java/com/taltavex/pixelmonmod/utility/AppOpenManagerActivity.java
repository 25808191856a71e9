/*
 * Runs one app-open ad load for a given activity. fetchAd starts the load. Each of the three
 * outcomes (loaded then dismissed, loaded but failed to show, failed to load) calls
 * startNextActivity, so the caller's flow moves on whether or not an ad appears. No ad is kept
 * between calls, so each fetchAd loads a new one.
 */
package com.taltavex.pixelmonmod.utility;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/** Shows an app-open ad, then starts the next activity when the ad closes or fails. */
public class AppOpenManagerActivity {
    private final Activity activity;
    /**
     * The activity class to launch; it is used only to build the Intent once the ad flow ends.
     */
    private final Class nextActivity;

    public AppOpenManagerActivity(Activity activity, Class nextActivity) {
        this.activity = activity;
        this.nextActivity = nextActivity;
    }

    public void fetchAd() {
        AppOpenAd.load(activity, GlobalVariable.app_open_id, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        // Set before show so that both dismissal and a show failure are seen;
                        // without it the next activity would not start after a loaded ad.
                        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startNextActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                startNextActivity();
                            }
                        });
                        appOpenAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        startNextActivity();
                    }
                });
    }

    /**
     * Only starts the next activity; the current one is not finished here, so it stays on the back
     * stack.
     */
    private void startNextActivity() {
        activity.startActivity(new Intent(activity, nextActivity));
    }
}
