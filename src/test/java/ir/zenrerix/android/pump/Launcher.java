/*
 * Launches a python3 stub server as a subprocess and waits for its first output line, which
 * signals that it is ready. It then walks the app from its launch screen: each screen is built
 * from the intent the previous one started, and idled until it starts another activity or, on
 * Main, until syncing is complete. Each screen's visible texts are gathered recursively and its
 * decor view is drawn to a PNG. The walk stops at the first screen that starts nothing; the
 * product ids in the database are then counted, and the server is destroyed in finally.
 */
package ir.zenrerix.android.pump;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.zenrerix.android.pump.activity.Main;
import ir.zenrerix.android.pump.activity.Splash;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.DownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the stub server on the port of the api_url setting, then Splash as the phone's
 * launcher does, following each screen the app opens until one stays. Prints each screen's texts
 * and saves target/screens/NN-Name.png. Not part of the default test run (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The port is taken from G.apiUrl so the app's requests reach the stub.
        String port = String.valueOf(Uri.parse(G.apiUrl).getPort());
        // Standard error is discarded, and standard output is read only as the ready signal.
        Process server = new ProcessBuilder("python3", "stubs/server.py", port)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // readLine blocks until the first line arrives. A null result means the process closed
            // its output without printing anything.
            if (new BufferedReader(new InputStreamReader(server.getInputStream())).readLine() == null) {
                throw new IllegalStateException("the stub server did not start on port " + port);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            // Mirrors the intent the phone's launcher sends, aimed at Splash.
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(G.context, Splash.class);
            // n numbers the saved files. The loop keeps going while each screen leaves a started
            // intent behind.
            for (int n = 1; next != null; n++) {
                Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                try {
                    // peek is used so the started intent stays queued for getNextStartedActivity
                    // below. The timeout's AssertionError is caught, so a screen that stays put is
                    // still printed and saved.
                    TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null
                            || (screen instanceof Main && synced()));
                } catch (AssertionError stays) {
                    System.out.println("== (nothing more happened on this screen within 10 s)");
                }
                String name = screen.getClass().getSimpleName();
                List<String> texts = new ArrayList<>();
                View decor = screen.getWindow().getDecorView();
                collectTexts(decor, texts);
                System.out.println("== " + screen.getClass().getName() + ": " + String.join(" | ", texts));
                // The bitmap takes the decor view's laid-out size, so the view must have a
                // non-zero width and height by this point.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                // Files are named with a two-digit step number, for example 03-Main.png for the
                // third screen.
                try (OutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, name)))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Consumes the started intent, if there is one; null ends the walk.
                next = shadowOf(screen).getNextStartedActivity();
            }
            Database db = new Database(G.context).open();
            String ids = db.get_product_id();
            // An empty id list counts as 0, because splitting "" on "," yields one empty element.
            System.out.println("== products in the database: " + (ids.isEmpty() ? 0 : ids.split(",").length));
            db.close();
        } finally {
            server.destroy();
        }
    }

    /**
     * True when the request is done, the app status is set, and every URL in DownloadManager.urls
     * exists as a file in G.DIR_APP, named by its last path segment.
     */
    private static boolean synced() {
        return G.requestDone && TestSupport.appStatusSet()
                && DownloadManager.urls.stream().allMatch(url -> new File(G.DIR_APP, Uri.parse(url).getLastPathSegment()).exists());
    }

    /**
     * Walks the tree depth-first, collecting each shown TextView with non-empty text. This
     * includes subclasses such as Button and EditText, in screen order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
