/*
 * A Robolectric test that serves a new data version and a zipped SQLite texts database from a
 * LocalServer, starts the app so that it checks for new data, and then checks that the downloaded
 * texts rename the left menu's entries. The server is stopped in a finally block, so the port is
 * freed even when an assertion fails. textsDatabase builds the download: it writes a TEXTS table
 * to a file, zips the file and returns the archive's bytes.
 */
package com.allevan.vancouverpride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.vancouverpride.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The project's texts come over the air with a new data version, from the server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTextsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newTextsRenameTheLeftMenuFeatures() throws Exception {
        LocalServer server = LocalServer.start(LocalServer.PORT);
        try {
            // Every resource of the data update is published under this base path.
            String base = "/assets.eventhub.example/vancouverpride/2021/YOUR_DATA_KEY/latest/";
            server.publish(base + "version", "2".getBytes(StandardCharsets.UTF_8));
            // The labels go into a single row, text 100400, separated by commas; the third label,
            // Artists, is what text 50711 is expected to read later.
            server.publish(base + "schedule.zip", textsDatabase("Explore,Shows,Artists,Maps,Tickets,About,Network,Volunteer,Playlist,Infos"));

            // Starting the app checks for new data.
            Robolectric.buildActivity(MainMobileActivity.class).setup();
            // Polls up to 500 times with 10 ms sleeps, about 5 s, until text 100400 starts with
            // the new first label; the loop never fails by itself, and the assertions below do.
            for (int i = 0; i < 500 && !TextManager.getInstance(context).getString(100400).startsWith("Explore"); i++) {
                Thread.sleep(10);
            }
            // The download of schedule.zip must carry the project's token header.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(base + "schedule.zip") && "vancouverpride-2021".equals(r.header("token"))));

            // A second activity, built after the texts have arrived and made visible, so that its
            // views are laid out and can be clicked.
            MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().visible().get();
            activity.findViewById(R.id.menubar_left_button).performClick();
            frames(activity);
            // Explore exists only in the downloaded labels, so finding it in the menu content
            // shows that the new texts are used.
            assertNotNull(find(activity.findViewById(R.id.left_menu_content), "Explore"));
            // Text 50711 is expected to be Artists, the third entry of the row written as text
            // 100400.
            assertEquals("Artists", TextManager.getInstance(context).getString(50711));
        } finally {
            server.stop();
        }
    }

    /** A zipped SQLite database whose TEXTS hold the left menu's labels. */
    private byte[] textsDatabase(String labels) throws Exception {
        // The database file goes in the app's cache dir so that it can be read back as bytes for
        // the archive.
        File file = new File(context.getCacheDir(), "texts.sqlite");
        // try-with-resources closes the database before the file is read, so the table and its row
        // are on disk.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // foreign_id is the text's number and value its content; 100400 is the only row.
            db.execSQL("CREATE TABLE TEXTS (foreign_id INTEGER PRIMARY KEY, value TEXT)");
            db.execSQL("INSERT INTO TEXTS (foreign_id, value) VALUES (100400, ?)", new Object[]{labels});
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip stream is closed before toByteArray, so its closing records are written and the
        // archive is complete.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("texts.sqlite"));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
