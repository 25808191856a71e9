/*
 * Drives the app's start-up through HostRun's start, given a config text and the id of the consent
 * button to press, then checks the screen reached and what start-up left in GlobalVariable, shared
 * preferences and the consent library. The four tests vary only the config (shipped, subscription
 * on, or unreadable) and the button pressed.
 */
package com.taltavex.pixelmonmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.taltavex.pixelmonmod.utility.GlobalVariable;
import com.taltavex.pixelmonmod.utility.ModModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import configserver.ConfigServer;

public class StartTest extends HostRun {

    @Test
    public void withoutSubscriptionTheStartEndsOnTheModsListWithTheConfigRead() throws Exception {
        Activity screen = start(ConfigServer.config(), R.id.btn_personalized);

        assertTrue(screen instanceof MainActivity);
        List<String> titles = new ArrayList<>();
        // Joining title and content type into one string lets a single list comparison check both
        // fields and the order of the mods.
        for (ModModel mod : GlobalVariable.mods_list) titles.add(mod.getTitle() + "/" + mod.getContent_type());
        assertEquals(Arrays.asList("Starter Creatures/Free", "Legendary Beasts/Premium", "Shiny Hunt/lock",
                "Gym Battles/Free", "Capture Balls/lock"), titles);
        // The fifth mod, at list position 4, is expected to carry index 4.
        assertEquals(4, GlobalVariable.mods_list.get(4).getIndex());
        assertTrue(GlobalVariable.mods_list.get(1).getMod_url().endsWith("/files/legendary.mcaddon"));
        assertEquals("local-app-open", GlobalVariable.app_open_id);
        assertEquals("local-native", GlobalVariable.native_id);
        assertEquals("local-startapp", GlobalVariable.startapp_id);
        assertTrue(GlobalVariable.startapp_test);
        assertEquals("local-ironsource", GlobalVariable.ironsource_id);
        // Price and period are read from the private sub_price file, under the keys price and
        // periode.
        SharedPreferences price = screen.getSharedPreferences("sub_price", Context.MODE_PRIVATE);
        assertEquals("4.99 €", price.getString("price", null));
        assertEquals("P1M", price.getString("periode", null));
        // Consent is checked twice: as the name stored in default preferences and as the status
        // held by the consent library.
        assertEquals("PERSONALIZED", PreferenceManager.getDefaultSharedPreferences(screen).getString("admob_consent", null));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(screen).getConsentStatus());
    }

    @Test
    public void declinedPersonalisedAdsAreSavedAndApplied() throws Exception {
        Activity screen = start(ConfigServer.config(), R.id.btn_non_personalized);

        assertEquals("NON_PERSONALIZED", PreferenceManager.getDefaultSharedPreferences(screen).getString("admob_consent", null));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(screen).getConsentStatus());
    }

    @Test
    public void withSubscriptionOnANewUserIsShownThePremiumScreen() throws Exception {
        // Only an exact match of the quoted key, a colon, one space and false is replaced, so any
        // other spacing in config.json leaves the shipped value in place.
        String config = ConfigServer.config().replace("\"Subscription\": false", "\"Subscription\": true");

        assertTrue(start(config, R.id.btn_personalized) instanceof StartTrialActivity);
    }

    @Test
    public void aConfigThatFailsToLoadStillReachesTheModsList() throws Exception {
        // With malformed JSON the start must still end on the mods list, and that list must be
        // empty.
        Activity screen = start("{ not json", R.id.btn_personalized);

        assertTrue(screen instanceof MainActivity);
        assertTrue(GlobalVariable.mods_list.isEmpty());
    }
}
