/*
 * Tests the mods list on the home screen. It covers the order of the served mods, the premium
 * colour and the lock, the unlock dialog, what a subscriber sees, and native ads mixed in when Ads
 * is on. Each case starts the app through start and reads the list with cards, which scrolls every
 * place into view, so recycled cards are checked too. Configs are varied by plain text replacement
 * on the served config.
 */
package com.taltavex.pixelmonmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltavex.pixelmonmod.fragments.HomeFragment;
import com.taltavex.pixelmonmod.fragments.ModStartFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import configserver.ConfigServer;

public class ModsListTest extends HostRun {
    /** The served mods as the list shows them to a user who has not subscribed. */
    static final List<String> SERVED = Arrays.asList("Starter Creatures: Free", "Legendary Beasts: Premium", "Shiny Hunt: locked",
            "Gym Battles: Free", "Capture Balls: locked");

    MainActivity main;
    RecyclerView list;

    /**
     * Sets the main and list fields that click, shownMod and the tests rely on, so it must run
     * first in each case.
     */
    void open(String config) throws Exception {
        main = (MainActivity) start(config, R.id.btn_personalized);
        list = main.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
    }

    /** The served config with its mods three times over: a list longer than the screen. */
    static String threeTimes(String config) {
        // Takes the text between the first '[' after the "Mods" key and the last ']' in the whole
        // config, so the mods array has to be the last bracketed part; for example, a body "A,B"
        // becomes "A,B,A,B,A,B".
        String mods = config.substring(config.indexOf('[', config.indexOf("\"Mods\"")) + 1, config.lastIndexOf(']'));
        // String.replace swaps every occurrence, so the array body must appear only once in the
        // config.
        return config.replace(mods, mods + "," + mods + "," + mods);
    }

    void click(int position) {
        // Scrolls first because findViewByPosition returns null for a place that is not laid out.
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    String shownMod() {
        // Fragment transactions committed with commit run later on the main looper, so this waits
        // for the detail page to be in the container.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ModStartFragment);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return ((TextView) shown.getView().findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void theListShowsTheServedModsInOrderWithPremiumInGreenAndTheLock() throws Exception {
        open(ConfigServer.config());
        // Place 1 is the premium mod; its type label is drawn in green.
        assertEquals(Color.GREEN, ((TextView) list.getChildAt(1).findViewById(R.id.txt_type)).getCurrentTextColor());

        assertEquals(SERVED, cards(list));
    }

    @Test
    public void eachCardKeepsItsOwnLockAsTheListScrolls() throws Exception {
        open(threeTimes(ConfigServer.config()));

        List<String> cards = cards(list);
        // Splits the 15 places into three runs of five; each run must equal SERVED, so a recycled
        // card never shows another card's lock.
        assertEquals(Arrays.asList(SERVED, SERVED, SERVED), Arrays.asList(cards.subList(0, 5), cards.subList(5, 10), cards.subList(10, 15)));
    }

    @Test
    public void watchingTheVideoOpensALockedModAndKeepsItUnlocked() throws Exception {
        open(ConfigServer.config());
        // Place 2 is a locked mod, so tapping it asks first instead of opening it.
        click(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open this mod ?", shadowOf(dialog).getTitle());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("Shiny Hunt", shownMod());
        // Going back gives HomeFragment a new view, so the list is looked up again; the old
        // RecyclerView belonged to the destroyed view.
        main.getSupportFragmentManager().popBackStackImmediate();
        list = main.findViewById(R.id.rv);
        // The unlock lasts beyond the visit: the card now shows its type text instead of locked.
        assertEquals("Shiny Hunt: Free content", cards(list).get(2));
    }

    @Test
    public void noOnlyClosesTheDialog() throws Exception {
        open(ConfigServer.config());
        click(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        waitFor(() -> !dialog.isShowing());
        // No fragment swap happened, so the home page is still in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Shiny Hunt: locked", cards(list).get(2));
    }

    @Test
    public void aSubscriberSeesFreeContentAndOpensALockedModAtOnce() throws Exception {
        // The purchase is made before the start so that the app finds it while starting.
        subscribe();
        open(ConfigServer.config());

        assertEquals(Arrays.asList("Starter Creatures: Free content", "Legendary Beasts: Free content",
                "Shiny Hunt: Free content", "Gym Battles: Free content", "Capture Balls: Free content"), cards(list));
        click(2);
        // No dialog at all: a subscriber opens a locked mod directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Shiny Hunt", shownMod());
    }

    @Test
    public void withAdsOnEveryFourthPlaceHoldsANativeAdAndNoModIsLostOrRepeated() throws Exception {
        // Fifteen mods, with Ads switched on by text replacement; the replaced text must match the
        // served config exactly.
        open(threeTimes(ConfigServer.config().replace("\"Ads\": false", "\"Ads\": true")));

        // Places 4, 8, 12 and 16 (each nonzero multiple of four) hold ads, so 15 mods plus 4 ads
        // make 19 places, and the mods keep their served order around the ads.
        List<String> places = Arrays.asList("Starter Creatures: Free", "Legendary Beasts: Premium", "Shiny Hunt: locked",
                "Gym Battles: Free", "ad", "Capture Balls: locked", "Starter Creatures: Free", "Legendary Beasts: Premium", "ad",
                "Shiny Hunt: locked", "Gym Battles: Free", "Capture Balls: locked", "ad", "Starter Creatures: Free",
                "Legendary Beasts: Premium", "Shiny Hunt: locked", "ad", "Gym Battles: Free", "Capture Balls: locked");
        assertEquals(places, cards(list));
        // read again from the top: the ad places are bound once more
        assertEquals(places, cards(list));
    }
}
