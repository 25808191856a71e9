package com.taltavex.pixelmonmod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.ads.nativetemplates.TemplateView;
import com.sun.net.httpserver.HttpServer;
import com.taltavex.pixelmonmod.utility.GlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/**
 * Plays the host's part for the tests and the start: a new process (GlobalVariable as the app
 * finds it), the store with gold_pokecraft, the config server stand-in on loopback, the main
 * looper, and each activity that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostRun {
    HttpServer server;

    /**
     * Static state outlives a test in the same JVM, so each test starts from what a fresh process
     * holds. The store gets one subscription at 4.99 €, billed monthly (P1M).
     */
    @Before
    public void newProcess() {
        GlobalVariable.Ads = false;
        GlobalVariable.Subscription = false;
        GlobalVariable.mods_list.clear();
        BillingClient.reset();
        BillingClient.addSku("gold_pokecraft", "4.99 €", "P1M");
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** Serves the config and launches the app at SplashActivity. */
    SplashActivity launch(String config) throws Exception {
        // The server is up before setup() runs the activity's lifecycle, so the config can be read
        // from the start.
        server = ConfigServer.start(config);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Launches the app and answers the consent dialog; returns the screen that follows. */
    Activity start(String config, int consentButton) throws Exception {
        SplashActivity splash = launch(config);
        // The consent dialog may come only after looper work, so the test waits for it rather than
        // reading it right after setup().
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(consentButton).performClick();
        return next(splash);
    }

    /** The test's own call to the store: an approved purchase of gold_pokecraft. */
    static void subscribe() {
        // Approval is switched on only for this one purchase and then off again, so later
        // purchases are unpaid unless a test approves them.
        BillingClient.approvePurchases(true);
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> { }).build();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("gold_pokecraft")).build(),
                (result, list) -> client.launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build()));
        BillingClient.approvePurchases(false);
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Allows at most 10 s of wall time. Each turn advances the looper clock 10 ms and sleeps
        // 10 ms, so delayed posts and the HTTP server's thread keep pace.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each place of the list, scrolled into view, as a user reads it: title, then type or "locked"; or "ad". */
    static List<String> cards(RecyclerView list) {
        List<String> cards = new ArrayList<>();
        for (int place = 0; place < list.getAdapter().getItemCount(); place++) {
            View card = list.getLayoutManager().findViewByPosition(place);
            // Only cards in view are laid out. A null view means the place is off screen and must
            // be scrolled to first.
            if (card == null) {
                final int position = place;
                list.scrollToPosition(position);
                waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
                card = list.getLayoutManager().findViewByPosition(position);
            }
            TextView title = card.findViewById(R.id.txt_title);
            // Ad places have no txt_title. A TemplateView with no children is an ad place that was
            // never filled.
            if (title == null) {
                cards.add(((TemplateView) card).getChildCount() > 0 ? "ad" : "empty ad");
            } else {
                boolean locked = card.findViewById(R.id.img_lock).getVisibility() == View.VISIBLE;
                cards.add(title.getText() + ": " + (locked ? "locked" : ((TextView) card.findViewById(R.id.txt_type)).getText()));
            }
        }
        return cards;
    }

    /** Waits until the activity starts another one, and brings that one up. */
    static Activity next(Activity from) throws ClassNotFoundException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent names the class only as a string, so it is resolved here and the test
        // continues on the screen the app chose.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
