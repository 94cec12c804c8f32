/*
 * Tests that MainActivity turns the URL of each viewed intent into one message to the game's
 * UrlHandler.HandleUrl, read back from log lines under the tag "Unity". Save files (from a file or
 * a content URI) send their first line. Mods are copied into the Mods folder and their name is
 * sent. Other URLs are sent unchanged. Failures send the URL or an empty string. The last test
 * checks that the manifest routes each handled extension to MainActivity.
 */
package com.brirelio.simplerockets2plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The app's external Mods folder, which the activity copies mods into; a test creates it or
     * checks that it was not created.
     */
    private final File mods = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Mods");

    /**
     * Runs only onCreate, so the URL must be handled there; the returned controller lets a test
     * resume the activity and deliver later intents.
     */
    private static ActivityController<MainActivity> open(String url) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).create();
    }

    /** Checks that the Unity stand-in received these messages to UrlHandler.HandleUrl, in order. */
    private static void assertSent(String... messages) {
        // Compares the whole ordered list, so an extra or missing message fails, and a call with
        // no arguments asserts that nothing was sent.
        assertEquals(Stream.of(messages).map(message -> "UrlHandler.HandleUrl: " + message).collect(Collectors.toList()),
                ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    private String saveFile(String name, String firstLine) throws IOException {
        File file = tmp.newFile(name);
        // A second line is written so the test shows that only the first line is sent.
        Files.write(file.toPath(), (firstLine + "\nsecond line\n").getBytes());
        return "file://" + file.getPath();
    }

    @Test
    public void saveFileSendsItsFirstLine() throws IOException {
        // ".SR2" in capitals checks that extensions match regardless of case.
        for (String extension : new String[] {".SR2", ".sr2-craft", ".sr2-sandbox"}) {
            // Clears the log each pass so each assertion sees only this file's message.
            ShadowLog.clear();
            open(saveFile("ship" + extension, "craft" + extension));
            assertSent("craft" + extension);
        }
    }

    @Test
    public void saveOverContentSendsItsFirstLine() {
        Uri uri = Uri.parse("content://downloads/ship.sr2-craft");
        // Makes the content resolver return these bytes for the URI without any file on disk.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("craft\nsecond line\n".getBytes()));
        open(uri.toString());
        assertSent("craft");
    }

    @Test
    public void modIsCopiedIntoModsFolderAndItsNameSent() throws IOException {
        mods.mkdirs();
        byte[] bytes = new byte[20000];
        // Seeded random bytes are binary and repeatable, so the copy must match byte for byte.
        new Random(1).nextBytes(bytes);
        File mod = tmp.newFile("Some Mod.sr2-mod-android");
        Files.write(mod.toPath(), bytes);
        // The space is escaped as %20 for the URL; the saved and sent name
        // "SomeMod.sr2-mod-android" shows that spaces are dropped.
        open("file://" + mod.getPath().replace(" ", "%20"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(mods, "SomeMod.sr2-mod-android").toPath()));
        assertSent("SomeMod.sr2-mod-android");
    }

    @Test
    public void otherUrlIsSentUnchanged() {
        open("simplerockets2://craft/42?Name=Big");
        assertSent("simplerockets2://craft/42?Name=Big");
    }

    @Test
    public void intentWithoutDataSendsNothing() {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        assertSent();
    }

    @Test
    public void fileHandedToRunningActivityIsHandled() throws IOException {
        // The activity is resumed so that the second file arrives through onNewIntent rather than
        // onCreate.
        ActivityController<MainActivity> game = open(saveFile("one.sr2", "first")).start().resume();
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(saveFile("two.sr2-sandbox", "second"))));
        assertSent("first", "second");
    }

    @Test
    public void unreadableSaveSendsItsUrlAndUnknownSchemeSendsEmpty() {
        // A file URL that cannot be read is sent back as is, while the ftp scheme yields an empty
        // message.
        String missing = "file://" + tmp.getRoot() + "/missing.sr2";
        open(missing);
        open("ftp://localhost/ship.sr2");
        assertSent(missing, "");
    }

    @Test
    public void modWithoutModsFolderSendsEmptyAndWritesNothing() throws IOException {
        File mod = tmp.newFile("mod.sr2-mod-android");
        open("file://" + mod.getPath());
        assertSent("");
        // The activity does not create the Mods folder itself.
        assertFalse(mods.exists());
    }

    @Test
    public void manifestSendsEachKindOfFileToMainActivity() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (String name : new String[] {"ship.sr2", "ship.sr2-craft", "ship.sr2-sandbox", "mod.sr2-mod-android"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Download/" + name));
            assertEquals(MainActivity.class.getName(), packages.resolveActivity(intent, 0).activityInfo.name);
        }
        // A content URI with a generic MIME type must still resolve to MainActivity.
        Intent typed = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://downloads/ship.sr2"), "application/octet-stream");
        assertEquals(MainActivity.class.getName(), packages.resolveActivity(typed, 0).activityInfo.name);
        assertNull(packages.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/notes.txt")), 0));
    }
}
