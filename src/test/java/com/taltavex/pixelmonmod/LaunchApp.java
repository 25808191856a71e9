/*
 * Runs the app's start as a walkthrough rather than as a check: it asserts nothing, and fails only
 * on a timeout or a missing view. NATIVE graphics mode makes views draw real pixels, so the saved
 * images show the screens. The list is captured only once every laid-out card has its image.
 */
package com.taltavex.pixelmonmod;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import configserver.ConfigServer;

/**
 * The app's start: serves the config server stand-in, launches SplashActivity and follows the app
 * as a new user would, printing each screen and saving it as target/screen-*.png.
 * Run with: mvn test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends HostRun {

    @Test
    public void launch() throws Exception {
        SplashActivity splash = launch(ConfigServer.config());
        show(splash, "1-splash");

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + consent.getClass().getSimpleName());
        save(consent.getWindow().getDecorView(), "2-consent");
        System.out.println("  answered: " + ((TextView) consent.findViewById(R.id.btn_personalized)).getText());
        consent.findViewById(R.id.btn_personalized).performClick();

        Activity screen = next(splash);
        RecyclerView list = screen.findViewById(R.id.rv);
        // Also waits for the images to load, so the screenshot has no blank cards.
        waitFor(() -> list.getChildCount() > 0 && imagesShown(list));
        show(screen, "3-mods-list");
        for (String card : cards(list)) System.out.println("  " + card);
    }

    /**
     * Checks only attached children, the cards currently laid out; cards off screen are not waited
     * for.
     */
    static boolean imagesShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.img_item)).getDrawable() == null) return false;
        }
        return true;
    }

    static void show(Activity screen, String name) throws Exception {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        save(screen.getWindow().getDecorView(), name);
    }

    static void save(View view, String name) throws Exception {
        // The view must already be laid out: its width and height set the bitmap size, and
        // createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative path, so the file goes into target under the working directory, and that
        // folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
