/*
 * Robolectric tests of shared services: the encrypted preference store, its take-up of plain
 * entries, the data update downloaded from the local server, image lookup by name, and the
 * language choice. The store test reads the raw shared-preferences XML to show that names and
 * values are not kept in clear, then decrypts them with a newly made TinkStringCipher. The update
 * test publishes a version file and a zipped copy of the bundled SQL with one text changed. It
 * then polls until TextManager serves the new text, and checks that a second refresh starts no
 * further version check.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;

import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.vancouverpride.server.LocalServer;

import net.pelvevik.androidcolocator.bindings.PrefKeys;
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences;
import net.pelvevik.androidcolocator.secure.TinkStringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The services every feature leans on: the store, the backends' setting, images and language. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storeKeepsValuesEncryptedOnDiskForTheNextStart() throws Exception {
        EncryptedSharedPreferences store = new EncryptedSharedPreferences("goevent", context);
        // A string and a string set both go through the store; commit returns true once the write
        // succeeded.
        assertTrue(store.edit().putString("favourite_stage", "Sunset Beach").commit());
        assertTrue(store.edit().putStringSet("stages", Collections.singleton("Jim Deva Plaza")).commit());

        // Reads the XML file that SharedPreferences writes under the app's data dir, to check the
        // raw text holds neither key nor value in clear.
        String onDisk = new String(Files.readAllBytes(
                new File(context.getDataDir(), "shared_prefs/goevent.xml").toPath()), StandardCharsets.UTF_8);
        assertFalse(onDisk.contains("favourite_stage"));
        assertFalse(onDisk.contains("Sunset Beach"));
        assertFalse(onDisk.contains("Jim Deva Plaza"));
        assertEquals(Collections.singleton("Jim Deva Plaza"), store.getStringSet("stages", null));

        // A new start derives the key afresh, from the device, and reads the stored value back.
        // (The start itself stores the project's state beside it.)
        Matcher entry = Pattern.compile("<string name=\"([^\"]+)\">([^<]+)</string>").matcher(onDisk);
        TinkStringCipher freshCipher = new TinkStringCipher(context);
        String name = null;
        // Each string entry's name is decrypted with the fresh cipher until one reads
        // favourite_stage; name is reset to null on each miss, so it stays null if none matches.
        while (entry.find() && !"favourite_stage".equals(name = freshCipher.decrypt(entry.group(1)))) {
            name = null;
        }
        assertEquals("favourite_stage", name);
        // The matcher still holds the matched entry, so group 2 is that entry's encrypted value.
        assertEquals("Sunset Beach", freshCipher.decrypt(entry.group(2)));
        assertEquals("Sunset Beach", new EncryptedSharedPreferences("goevent", context).getString("favourite_stage", null));
    }

    @Test
    public void storeKeepsAPlainEntryOfAnEarlierVersionReadWithANullDefault() {
        SharedPreferences file = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
        // A plain entry is written straight into the same file, without the store.
        assertTrue(file.edit().putString("favourite_stage", "Sunset Beach").commit());
        EncryptedSharedPreferences store = new EncryptedSharedPreferences("goevent", context);

        // The first read through the store must return the plain value and remove the plain key
        // from the file; a second read must still get the value.
        assertEquals("Sunset Beach", store.getString("favourite_stage", null));
        assertFalse(file.contains("favourite_stage"));
        assertEquals("Sunset Beach", store.getString("favourite_stage", null));
    }

    @Test
    public void dataUpdateComesFromTheServerOnThisMachine() throws Exception {
        LocalServer server = LocalServer.start(LocalServer.PORT);
        try {
            // The bundled SQL with text 50711 changed, so the update's arrival shows in
            // TextManager.
            String data = read(context.getAssets().open("goevent.sql"))
                    .replace("(50711, 'Artists')", "(50711, 'Performers')");
            String base = "/assets.eventhub.example/vancouverpride/2021/YOUR_DATA_KEY/latest/";
            // Version 2 is published beside data-v2.zip under the same base path.
            server.publish(base + "version", "2".getBytes(StandardCharsets.UTF_8));
            server.publish(base + "data-v2.zip", zip("goevent.sql", data));

            UpdateManager.getInstance(context).refresh();
            // Polls up to 500 times, 10 ms apart (about 5 s).
            for (int i = 0; i < 500 && !"Performers".equals(TextManager.getInstance(context).getString(50711)); i++) {
                Thread.sleep(10);
            }

            assertEquals("Performers", TextManager.getInstance(context).getString(50711));
            // Shows the new text came from the downloaded zip.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(base + "data-v2.zip")));

            // The check (the update's version, then the PT preload's) ends in the background while
            // the main thread is busy: another fragment of the same screen resuming starts no second.
            LongSupplier versionRequests = () -> server.requests().stream().filter(r -> r.path.equals(base + "version")).count();
            // Waits for two version requests, then 500 ms for the check to end; a second refresh
            // must add no version request within 300 ms.
            for (int i = 0; i < 500 && versionRequests.getAsLong() < 2; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(500);
            UpdateManager.getInstance(context).refresh();
            Thread.sleep(300);
            assertEquals(2, versionRequests.getAsLong());
        } finally {
            server.stop();
        }
    }

    @Test
    public void imagesAreFoundByName() {
        GOImageManager images = GOImageManager.getInstance(context);
        BitmapDrawable button = (BitmapDrawable) images.getNamedDrawable("leftmenu_features_button_5_eng");
        assertNotNull(button);
        // The named image must decode to a bitmap 280 px wide, and an unknown name must give null.
        assertEquals(280, button.getBitmap().getWidth());
        assertNull(images.getNamedDrawable("no_such_image"));
    }

    @Test
    public void languageChoiceIsStoredAndApplied() {
        // The default is set to French first, so English can only come from setLanguageIndex(0).
        Locale.setDefault(Locale.FRANCE);
        GOLocaleManager.Companion.getOrCreate(context).setLanguageIndex(0);

        // A -1 default tells a missing entry apart from the stored index 0.
        assertEquals(0, new EncryptedSharedPreferences("goevent", context).getInt(PrefKeys.languageKey(), -1));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    private static String read(InputStream in) throws Exception {
        // The stream is closed once it has been read whole as UTF-8.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the zip's central directory before the bytes are
        // taken.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
