/*
 * Tests the premium screen that the start reaches when the served config turns Subscription on and
 * the user has not subscribed. It covers the store price line, the bounce on the trial button,
 * unpaid and approved purchases, the two links and close, and the looping background video.
 * Results are read from the started intents and from the "sub" preferences.
 */
package com.taltavex.pixelmonmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.taltavex.pixelmonmod.utility.MyBounceInterpolator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import configserver.ConfigServer;

public class PremiumTest extends HostRun {

    /** The app's start with Subscription on, for a user who has not subscribed. */
    StartTrialActivity premiumScreen() throws Exception {
        // With Subscription on, the start lands on StartTrialActivity instead of the mods list;
        // the cast fails otherwise.
        String config = ConfigServer.config().replace("\"Subscription\": false", "\"Subscription\": true");
        return (StartTrialActivity) start(config, R.id.btn_personalized);
    }

    static String nextStarted(StartTrialActivity trial) {
        Intent intent = shadowOf(trial).getNextStartedActivity();
        // Activity intents give their short class name, such as .MainActivity; intents with no
        // component, like the link intents, give their URI instead.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    static boolean subscribed(StartTrialActivity trial) {
        // A subscription is recorded as a boolean under gold_pokecraft in the private "sub"
        // preferences; false when absent.
        return trial.getSharedPreferences("sub", Context.MODE_PRIVATE).getBoolean("gold_pokecraft", false);
    }

    @Test
    public void theScreenShowsTheStorePriceAndPeriodAndABouncingButton() throws Exception {
        StartTrialActivity trial = premiumScreen();

        // HostRun registers gold_pokecraft at 4.99 € with period P1M, and the screen shows that
        // price followed by "/MONTH".
        assertEquals("4.99 €/MONTH", ((TextView) trial.findViewById(R.id.txt_price)).getText().toString());
        // the bounce, seen as the screen is created (it has ended once the screen is shown)
        Interpolator bounce = Robolectric.buildActivity(StartTrialActivity.class).create().get()
                .findViewById(R.id.btn_start_trial).getAnimation().getInterpolator();
        assertTrue(bounce instanceof MyBounceInterpolator);
        // From 1 - e^(-t/amplitude)·cos(frequency·t): at t = 0 this is 1 - 1·1 = 0; a value above
        // 1.2 at 0.15 means the first swing overshoots by more than 20 percent; about 1 at t = 1
        // means it has settled.
        assertEquals(0f, bounce.getInterpolation(0f), 0.001f);
        assertTrue(bounce.getInterpolation(0.15f) > 1.2f);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01f);
    }

    @Test
    public void anUnpaidPurchaseGoesBackToTheModsListUnsubscribed() throws Exception {
        StartTrialActivity trial = premiumScreen();

        // Without approvePurchases(true) the purchase does not complete, and the screen still
        // moves on to MainActivity.
        trial.findViewById(R.id.btn_start_trial).performClick();

        assertEquals(".MainActivity", nextStarted(trial));
        assertFalse(subscribed(trial));
    }

    @Test
    public void anApprovedPurchaseSubscribesTheUserFromThenOn() throws Exception {
        StartTrialActivity trial = premiumScreen();
        // Approval is switched on before the tap so that the purchase the screen launches
        // completes.
        BillingClient.approvePurchases(true);

        trial.findViewById(R.id.btn_start_trial).performClick();

        assertEquals("Purchase done. you are now a premium member.", ShadowToast.getTextOfLatestToast());
        assertTrue(subscribed(trial));
        // next builds the MainActivity started after the purchase; in it, the premium mod at place
        // 1 now shows as free content.
        RecyclerView list = next(trial).findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Free content", ((TextView) list.getChildAt(1).findViewById(R.id.txt_type)).getText().toString());
    }

    @Test
    public void theLinksOpenTheBrowserAndCloseGoesToTheModsList() throws Exception {
        StartTrialActivity trial = premiumScreen();

        // Each tap starts a view intent for its page; nextStarted pops that intent, so each check
        // sees only the latest start.
        trial.findViewById(R.id.link_terms_of_use).performClick();
        assertEquals("http://app-legal.example/terms-and-conditions.html", nextStarted(trial));
        trial.findViewById(R.id.link_privacy_policy).performClick();
        assertEquals("http://app-legal.example/PrivacyPolicy.html", nextStarted(trial));
        trial.findViewById(R.id.btn_close).performClick();
        assertEquals(".MainActivity", nextStarted(trial));
    }

    @Test
    public void theVideoPlaysInALoopWhileTheSurfaceLives() throws Exception {
        StartTrialActivity trial = premiumScreen();
        // Gives every media source a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceView surface = trial.findViewById(R.id.video_player);
        // Takes the app's surface callback from the view's holder; the test calls it by hand
        // because no real surface is created.
        SurfaceHolder.Callback callback = shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();

        callback.surfaceCreated(surface.getHolder());

        assertTrue(trial.mediaPlayer.isPlaying());
        assertTrue(trial.mediaPlayer.isLooping());
        MediaPlayer first = trial.mediaPlayer;
        // Destroying the surface releases the player, leaving it in the END state.
        callback.surfaceDestroyed(surface.getHolder());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // A released player cannot play, so a new surface must create a new player;
        // trial.mediaPlayer now refers to that one.
        callback.surfaceCreated(surface.getHolder());
        assertTrue(trial.mediaPlayer.isPlaying());
    }
}
