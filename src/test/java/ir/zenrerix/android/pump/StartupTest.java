/*
 * Drives Splash and Main under Robolectric and checks what they leave in the database, in G and in
 * DownloadManager. Each test first clears the static state of G and DownloadManager and seeds the
 * database. Tests that need the network start the python stub server, and TestSupport writes its
 * port into G.apiUrl; tearDown kills the server. Expected rows and file names are built from
 * stubs/data.json. Asynchronous work is awaited by running the main looper through
 * TestSupport.idleUntil.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import ir.zenrerix.android.pump.activity.Error;
import ir.zenrerix.android.pump.activity.Main;
import ir.zenrerix.android.pump.activity.Splash;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.DownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Splash's start-up, Main's sync and its version check, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Stays null in offline tests. The version test replaces it after destroying the first server,
     * so tearDown kills only the latest one.
     */
    private Process server;

    @Before
    public void setUp() {
        // G and DownloadManager keep static fields across tests in one JVM, so a requestDone left
        // set by an earlier test would make Main skip its sync.
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.destroy();
        }
    }

    private static JSONObject data() throws Exception {
        // Decoded as UTF-8 because titles may hold non-ASCII text.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8"));
    }

    private static String openedBySplash() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOnlineRewritesCategoriesFetchesIconsAndOpensMain() throws Exception {
        server = TestSupport.startServer();
        JSONArray categories = data().getJSONArray("categories");
        // Each expected row is id/title plus a tilde, after the placeholder row; a server category
        // 2 titled Pump would add 2/Pump~. Equality means the table holds exactly these rows.
        StringBuilder rows = new StringBuilder("1/انتخاب گروه ...~");
        // The entry none stands for the placeholder's icon; the others are expected under
        // G.DIR_APP in server order. List.of is wrapped because it cannot be added to.
        List<String> icons = new ArrayList<>(List.of("none"));
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            rows.append(c.getInt("id")).append('/').append(c.getString("title")).append('~');
            icons.add(G.DIR_APP + "/" + c.getString("icon"));
        }
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                && icons.stream().skip(1).allMatch(path -> new File(path).exists()));

        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Database db = new Database(G.context).open();
        assertEquals(rows.toString(), db.get_category());
        assertEquals(icons, Arrays.asList(db.getCategoryIcons()));
        db.close();
        // Fetched icons must leave the temp folder empty.
        assertEquals(0, new File(G.DIR_APP_TEMP).list().length);
    }

    @Test
    public void splashOfflineOpensErrorUntilSyncedOnceThenMain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Error.class.getName(), openedBySplash());

        Database db = new Database(G.context).open();
        // An app status row stands for one earlier sync, after which Splash opens Main even
        // offline.
        db.insert_app_status();
        db.close();
        assertEquals(Main.class.getName(), openedBySplash());
    }

    @Test
    public void mainSyncsProductsResellersAndFilesOncePerProcess() throws Exception {
        server = TestSupport.startServer();
        JSONObject data = data();
        JSONArray products = data.getJSONArray("products");
        JSONArray resellers = data.getJSONArray("resellers");
        // Sets drop repeats: products may share a file, and each point of a product is its own
        // JSON entry with the same product_id.
        Set<String> files = new HashSet<>();
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < products.length(); i++) {
            files.add(products.getJSONObject(i).getString("image"));
            files.add(products.getJSONObject(i).getString("catalog"));
            ids.add(products.getJSONObject(i).getInt("product_id"));
        }
        // Title of a reseller sent without a latitude; if there are several, the last one is kept.
        String unplaced = null;
        for (int i = 0; i < resellers.length(); i++) {
            files.add(resellers.getJSONObject(i).getString("map_image"));
            if (resellers.getJSONObject(i).isNull("latitude")) {
                unplaced = resellers.getJSONObject(i).getString("title");
            }
        }
        G.netStatus = true;
        Robolectric.buildActivity(Main.class).setup();
        TestSupport.idleUntil(() -> G.requestDone && TestSupport.appStatusSet()
                && files.stream().allMatch(name -> TestSupport.appFile(name).exists()));

        assertEquals(files.size(), DownloadManager.urls.size());
        assertEquals(0, new File(G.DIR_APP_TEMP).list().length);
        Database db = new Database(G.context).open();
        assertEquals(ids.size(), db.get_product_id().split(",").length);
        int points = 0;
        for (int id : ids) {
            // A product's points come back joined by tildes, so the counts summed over all ids
            // must equal the number of JSON entries; seeded product 1 alone would count 4.
            points += db.get_product_by_id(id).split("~").length;
        }
        assertEquals(products.length(), points);
        String[] agencies = db.get_agency().split("~");
        db.close();
        assertEquals(resellers.length(), agencies.length);
        for (String agency : agencies) {
            // Fields are joined by backticks. Exactly the row of the reseller without a latitude,
            // and no other row, must end with this fixed coordinate pair.
            assertEquals(agency.startsWith(unplaced + "`"), agency.endsWith("`37.853626`45.921590"));
        }

        // a second Main in the same process does not sync again
        Robolectric.buildActivity(Main.class).setup();
        // requestDone stays set and the URL count is unchanged, so the second Main queued no new
        // download.
        assertTrue(G.requestDone);
        assertEquals(files.size(), DownloadManager.urls.size());
    }

    @Test
    public void versionCheckOpensErrorInUpdateModeOnlyForAnotherVersion() throws Exception {
        // The server reports version 9.9, which differs from the app's own.
        server = TestSupport.startServer("--app-version", "9.9");
        G.netStatus = true;
        G.appLounched = true;
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Error.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(G.appUpdate);
        assertEquals("9.9", G.appUpdateVersion);
        // The package URL is the API URL with its /api/ part replaced by /files/pumpco.apk.
        assertEquals(G.apiUrl.replace("/api/", "/files/pumpco.apk"), G.appUpdateUrl);

        server.destroy();
        server = TestSupport.startServer();
        // Cleared so that the last assertion shows this Main did not set it again.
        G.appUpdate = false;
        Main same = Robolectric.buildActivity(Main.class).setup().get();
        // The first Main already logged one response under this tag, so a second one shows that
        // this Main's answer has arrived.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("response").size() == 2);
        assertNull(shadowOf(same).getNextStartedActivity());
        assertFalse(same.isFinishing());
        assertFalse(G.appUpdate);
    }
}
