/*
 * Checks the Error screen in its retry and update modes, DownloadManager's list and temp folder,
 * and webService's shared queue, cancel and offline handling, all under Robolectric. As in the
 * start-up tests, each test first clears the static state of G and DownloadManager and seeds the
 * database. Tests that touch the network start the python stub server, which tearDown kills.
 * Downloaded files are compared by size with the files under stubs/files.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;

import ir.zenrerix.android.pump.activity.About;
import ir.zenrerix.android.pump.activity.Error;
import ir.zenrerix.android.pump.activity.Splash;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.DownloadManager;
import ir.zenrerix.android.pump.helper.OnDownloadCompleteListener;
import ir.zenrerix.android.pump.webservice.webService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Error screen and its update download, DownloadManager, webService. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Process server;

    @Before
    public void setUp() {
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Error reads its mode when it is set up, so G.appUpdate and G.appUpdateUrl must be set before
     * this call.
     */
    private static Error error() {
        return Robolectric.buildActivity(Error.class).setup().get();
    }

    @Test
    public void errorRetryOpensSplashAndExitCloses() {
        Error retry = error();
        retry.findViewById(R.id.btnRetry).performClick();
        assertEquals(Splash.class.getName(), shadowOf(retry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(retry.isFinishing());

        Error exit = error();
        exit.findViewById(R.id.btnExit).performClick();
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void updateModeDownloadsThePackageAndStartsTheInstaller() throws Exception {
        server = TestSupport.startServer();
        G.appUpdate = true;
        // Update mode is set by hand, with the URL formed the way the version check forms it.
        G.appUpdateUrl = G.apiUrl.replace("/api/", "/files/pumpco.apk");
        Error error = error();
        assertEquals(View.GONE, error.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.VISIBLE, error.findViewById(R.id.btnDownload).getVisibility());

        error.findViewById(R.id.btnDownload).performClick();
        NumberProgressBar pb = error.findViewById(R.id.pb);
        // The wait ends when the installer intent is started; the bar and the file are checked
        // after that.
        TestSupport.idleUntil(() -> shadowOf(error).peekNextStartedActivity() != null);
        assertEquals(100, pb.getProgress());
        File apk = TestSupport.appFile("pumpco.apk");
        assertEquals(new File("stubs/files/pumpco.apk").length(), apk.length());
        // The package must be moved out of the temp folder into G.DIR_APP, with no copy left
        // behind.
        assertFalse(new File(G.DIR_APP_TEMP, "pumpco.apk").exists());
        Intent install = shadowOf(error).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(error.isFinishing());
    }

    @Test
    public void downloadManagerFetchesEachNewFileOnceIntoTemp() throws Exception {
        server = TestSupport.startServer();
        // Base URL of the server's files, with /api/ replaced by /files/.
        String files = G.apiUrl.replace("/api/", "/files/");
        List<Integer> progress = new ArrayList<>();
        List<String> done = new ArrayList<>();
        // Records every progress percent, and each finished download as its URL and path.
        OnDownloadCompleteListener listener = new OnDownloadCompleteListener() {
            @Override
            public void onProgressDownload(int percent) {
                progress.add(percent);
            }

            @Override
            public void onDownloadComplete(String url, String path) {
                done.add(url + " " + path);
            }
        };
        DownloadManager.addToDownloadList(files + "catalog_1.png", listener);
        TestSupport.idleUntil(() -> !done.isEmpty());
        File temp = new File(G.DIR_APP_TEMP, "catalog_1.png");
        // onDownloadComplete is called once, with the path in the temp folder rather than in
        // G.DIR_APP.
        assertEquals(List.of(files + "catalog_1.png " + temp.getPath()), done);
        assertEquals(new File("stubs/files/catalog_1.png").length(), temp.length());
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.stream().allMatch(p -> p >= 0 && p <= 100));

        // listed before (its file is still in temp/), and a file that G.DIR_APP already holds
        assertTrue(TestSupport.appFile("map_1.png").createNewFile());
        DownloadManager.addToDownloadList(files + "catalog_1.png", listener);
        DownloadManager.addToDownloadList(files + "map_1.png", listener);
        // Both calls are skipped without a request, so the list still holds only the first URL.
        assertEquals(List.of(files + "catalog_1.png"), DownloadManager.urls);
    }

    @Test
    public void webServicesShareOneQueueAndCancelDropsTheScreensQueuedRequests() throws Exception {
        server = TestSupport.startServer();
        G.appLounched = true;
        // An About screen is started first so that a screen is showing when the services make
        // their requests.
        Robolectric.buildActivity(About.class).setup();
        webService first = service();
        webService second = service();
        // Every webService shares one queue, so one instance's cancel reaches the same queue.
        assertSame(first.queue, second.queue);

        List<String> answers = new ArrayList<>();
        first.Post(response -> answers.add("first"), error -> answers.add("error"), "category", "");
        // Cancelling through first drops the request it queued, while the request that second
        // queues afterwards goes ahead.
        first.cancelRequest();
        second.Post(response -> answers.add("second"), error -> answers.add("error"), "category", "");
        TestSupport.idleUntil(() -> !answers.isEmpty());
        long settled = System.currentTimeMillis() + 1000;
        // A further second of looper time gives a late answer for first the chance to appear
        // before the list is checked.
        TestSupport.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(List.of("second"), answers);
    }

    private static webService service() {
        // doInBackground does nothing because only Get, Post and queue are used.
        return new webService() {
            @Override
            protected String doInBackground(String... params) {
                return null;
            }
        };
    }

    @Test
    public void webServiceOfflineGetOpensTheErrorScreenAndPostQueuesNothing() {
        G.appLounched = true;
        Activity screen = Robolectric.buildActivity(About.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes webService see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        webService wb = service();
        wb.Get(response -> { }, error -> { }, "feed", 5);
        assertEquals(Error.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        wb.Post(response -> { }, error -> { }, "product", "");
        int[] queued = {0};
        // Volley's cancelAll calls the filter once for each queued request, so the counter stays 0
        // only if Post queued nothing; one stray request would raise it to 1.
        wb.queue.cancelAll(request -> ++queued[0] > 0);
        assertEquals(0, queued[0]);
    }
}
