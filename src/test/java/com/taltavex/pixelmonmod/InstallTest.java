/*
 * Tests the install screen from end to end. Each case starts the app with a served config and
 * answers the consent dialog, then drives InstallModActivity for a mod position. It checks what
 * the game receives (one import intent and the downloaded file) or the toast shown instead.
 * Helpers install the game's package, wait for the delayed install button, and collect import
 * intents until the screen has settled. The premium and missing-game cases also check that no file
 * is written.
 */
package com.taltavex.pixelmonmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltavex.pixelmonmod.fragments.ModDownloadFragment;
import com.taltavex.pixelmonmod.fragments.ModStartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

public class InstallTest extends HostRun {

    /**
     * Registers the game's package with the shadow package manager so the app finds it installed;
     * cases that skip this get the please-install toast.
     */
    static void installMinecraft() {
        PackageInfo minecraft = new PackageInfo();
        minecraft.packageName = "com.mojang.minecraftpe";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(minecraft);
    }

    /** After the start, opens the install screen for a mod as the download page does. */
    InstallModActivity installScreen(int position) throws Exception {
        // Uses the served config unchanged.
        return installScreen(ConfigServer.config(), position);
    }

    InstallModActivity installScreen(String config, int position) throws Exception {
        // The full start runs first, as a user would go through it; the screen it returns is
        // unused, and the install screen is built directly with the position extra.
        start(config, R.id.btn_personalized);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallModActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(InstallModActivity.class, intent).setup().get();
    }

    /** Waits for the install button, shown after 2.5 s, and taps it. */
    static void tapInstall(InstallModActivity install) {
        Button button = install.findViewById(R.id.btn_install);
        // The button starts hidden; the test fails here if it is already visible before the delay.
        assertEquals(View.GONE, button.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
    }

    /** The import intents handed to Minecraft, once the first has come and the screen has settled. */
    static List<Intent> imports(Activity install) {
        List<Intent> imports = new ArrayList<>();
        // An array so the lambda can change the deadline; MAX_VALUE means no import has been seen
        // yet.
        long[] settled = {Long.MAX_VALUE};
        waitFor(() -> {
            // Drains every started intent; non-import starts are thrown away, so callers cannot
            // inspect them afterwards.
            for (Intent intent; (intent = shadowOf(install).getNextStartedActivity()) != null; ) {
                if ("minecraft".equals(intent.getScheme())) imports.add(intent);
            }
            // After the first import arrives, waits a further 500 ms so that any later import is
            // also caught, which lets callers assert exactly one.
            if (!imports.isEmpty() && settled[0] == Long.MAX_VALUE) settled[0] = System.currentTimeMillis() + 500;
            return System.currentTimeMillis() > settled[0];
        });
        return imports;
    }

    static File downloaded(String name) {
        // Downloads land in a subfolder of the public Downloads directory, and the import URI
        // points at this same path.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MCPE/" + name);
    }

    static void assertHandedToMinecraft(Activity install, String name) throws Exception {
        List<Intent> imports = imports(install);
        assertEquals(1, imports.size());
        assertEquals("minecraft://?import=" + downloaded(name).getPath(), imports.get(0).getDataString());
        // Byte-for-byte equal to the served copy in stubs/configserver/files.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/configserver/files", name)), Files.readAllBytes(downloaded(name).toPath()));
    }

    @Test
    public void fromAModsCardToTheFileInMinecraft() throws Exception {
        installMinecraft();
        MainActivity main = (MainActivity) start(ConfigServer.config(), R.id.btn_personalized);
        RecyclerView list = main.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        // Taps the first card, the free mod at place 0.
        list.getChildAt(0).performClick();

        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof ModStartFragment);
        assertEquals("Starter Creatures", ((TextView) page.getView().findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Three starter creatures roam the overworld.", ((TextView) page.getView().findViewById(R.id.txt_description)).getText().toString());
        page.getView().findViewById(R.id.btn_start).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ModDownloadFragment);
        View downloadPage = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Button download = downloadPage.findViewById(R.id.btn_download);
        // The progress indicator shows while the download button is still hidden; the button
        // appears later, so the test waits for it.
        assertEquals(View.VISIBLE, downloadPage.findViewById(R.id.indicator_circular).getVisibility());
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        download.performClick();

        // The download button starts InstallModActivity from MainActivity; next builds it from
        // that intent.
        InstallModActivity install = (InstallModActivity) next(main);
        tapInstall(install);
        assertHandedToMinecraft(install, "starter.mcaddon");
        // After handing the file over, the install screen finishes itself.
        assertTrue(install.isFinishing());
    }

    @Test
    public void aPremiumModSendsANonSubscriberToThePremiumScreen() throws Exception {
        installMinecraft();
        // Place 1 is the premium mod, and this user has not subscribed.
        InstallModActivity install = installScreen(1);
        tapInstall(install);

        assertEquals("You have to be a premium member.", ShadowToast.getTextOfLatestToast());
        assertEquals(StartTrialActivity.class.getName(), shadowOf(install).getNextStartedActivity().getComponent().getClassName());
        // Sending the user to the premium screen writes no file.
        assertFalse(downloaded("legendary.mcaddon").exists());
    }

    @Test
    public void aSubscriberGetsThePremiumModOnce() throws Exception {
        installMinecraft();
        // The purchase is made before the start so that the app finds it while starting.
        subscribe();
        InstallModActivity install = installScreen(1);
        tapInstall(install);

        assertHandedToMinecraft(install, "legendary.mcaddon");
    }

    @Test
    public void aFailedDownloadIsToldAndNotHandedToMinecraft() throws Exception {
        installMinecraft();
        // Points the first mod at a file name the server does not serve, so its download fails.
        InstallModActivity install = installScreen(ConfigServer.config().replace("starter.mcaddon", "missing.mcaddon"), 0);
        tapInstall(install);

        // The failure closes the screen; the toast is checked only once that has happened.
        waitFor(install::isFinishing);
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        // Whatever starts are left over, none may be an import.
        for (Intent intent; (intent = shadowOf(install).getNextStartedActivity()) != null; ) {
            assertFalse("minecraft".equals(intent.getScheme()));
        }
    }

    @Test
    public void withoutMinecraftTheUserIsToldToInstallIt() throws Exception {
        // No game package is installed in this case.
        InstallModActivity install = installScreen(0);
        tapInstall(install);

        assertEquals("Please install Minecraft.", ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded("starter.mcaddon").exists());
    }

    @Test
    public void theUpArrowClosesTheInstallScreen() throws Exception {
        InstallModActivity install = installScreen(0);

        // Sends the up arrow's menu item id, as the action bar does.
        shadowOf(install).clickMenuItem(android.R.id.home);

        assertTrue(install.isFinishing());
    }
}
