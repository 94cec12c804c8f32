package com.brirelio.simplerockets2plugin;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Android's part when a player opens each URL of -Durls (split at spaces) with the
 * game, and shows on the console what the activity logs and what the game is sent. With no URLs it
 * starts MainActivity as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenUrls {
    @Test
    public void open() {
        ShadowLog.stream = System.out;
        // The game's own folder, which MainActivity copies mods into.
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Mods").mkdirs();
        String[] urls = System.getProperty("urls", "").trim().split("\\s+");
        Intent first = urls[0].isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]));
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, first).setup();
        // A running singleTask activity gets each later file through onNewIntent.
        for (int i = 1; i < urls.length; i++) {
            game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[i])));
        }
    }
}
