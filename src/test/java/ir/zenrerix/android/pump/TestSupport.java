package ir.zenrerix.android.pump;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.DownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stub web service, the main looper and a small catalogue filled through
 * Database's own insert methods.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts stubs/server.py on a free port of 127.0.0.1 and points the app at it. */
    public static Process startServer(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("python3", "stubs/server.py", "0"));
        command.addAll(List.of(args));
        Process server = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        G.apiUrl = "http://127.0.0.1:" + port + "/api/";
        return server;
    }

    /** Resets the state that G and DownloadManager keep for the whole process. */
    public static void resetProcessState() {
        G.appLounched = false;
        G.appUpdate = false;
        G.appUpdateUrl = "";
        G.appUpdateVersion = "";
        G.requestDone = false;
        G.netStatus = false;
        G.productRPM = "all";
        G.productFAZ = "all";
        G.netAgency.clear();
        G.netProducts.clear();
        DownloadManager.urls.clear();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    /**
     * The database as Splash and Main leave it (placeholder category, the usage rows) with three
     * categories, products with several points and resellers in two cities.
     */
    public static void seed(Context context) {
        Database db = new Database(context);
        db.open();
        db.insert_category(1, "انتخاب گروه ...", "none");
        db.insert_category(2, "Centrifugal", G.DIR_APP + "/c2.png");
        db.insert_category(3, "Booster", G.DIR_APP + "/c3.png");
        db.insert_category(4, "Submersible", G.DIR_APP + "/c4.png");
        db.insert_usage(1, "انتخاب گروه ...");
        db.insert_usage(2, "خانگی");
        db.insert_usage(3, "کشاورزی");
        db.insert_usage(4, "آتشنشانی");
        // product, title, category, usage, display, rpm, phase, q/h points
        product(db, 1, "PK-50", 2, 2, 0, "2900", "1PH", 0, 40, 10, 36, 20, 30, 30, 22);
        product(db, 2, "PK-32", 2, 2, 0, "1450", "3PH", 0, 24, 5, 22, 10, 18, 15, 12);
        product(db, 3, "PK-65", 2, 2, 2, "2900", "3PH", 0, 50, 15, 46, 30, 38);
        product(db, 4, "SB-100", 4, 3, 0, "2900", "3PH", 0, 42, 10, 37, 20, 30, 30, 21);
        product(db, 5, "SB-150", 4, 3, 1, "1450", "3PH", 0, 60, 15, 56, 30, 49);
        db.insert_agency(1, "Tabriz Pump Center", "Ali", 11, "Street 1", "04133330001", "09140000001", "04133330002",
                G.DIR_APP + "/m1.png", "38.08", "46.29", "Tabriz", "East Azerbaijan");
        db.insert_agency(2, "Bazaar Water", "Reza", 11, "Bazaar 7", "04133330003", "", "",
                G.DIR_APP + "/m2.png", "38.07", "46.30", "Tabriz", "East Azerbaijan");
        db.insert_agency(3, "Isfahan Irrigation", "Sara", 12, "Square 3", "03133330004", "09130000004", "",
                G.DIR_APP + "/m3.png", "32.65", "51.67", "Isfahan", "Isfahan");
        db.close();
    }

    private static void product(Database db, int id, String title, int category, int usage, int display,
                                String rpm, String ph, int... points) {
        for (int i = 0; i < points.length; i += 2) {
            db.insert_product(id, title, category, usage, G.DIR_APP + "/p" + id + ".png", G.DIR_APP + "/k" + id + ".png",
                    1, 1, String.valueOf(points[i]), String.valueOf(points[i + 1]), display, rpm, ph);
        }
    }

    /** Whether the app status row that Main's sync records is stored. */
    public static boolean appStatusSet() {
        Database db = new Database(G.context).open();
        boolean set = db.isAppStatusSet();
        db.close();
        return set;
    }

    /** A file under G.DIR_APP, for the checks on downloads. */
    public static File appFile(String name) {
        return new File(G.DIR_APP, name);
    }
}
