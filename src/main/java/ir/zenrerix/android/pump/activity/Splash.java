/*
 * Shows the launch screen, plays two animations, reads two flags from the local database and,
 * after a 1.5 second pause on a background thread, either asks the server for categories or moves
 * on. Control runs from activitySet to a timer thread and then to categoryRequest, whose
 * webService task posts to "category" and hands the reply to a listener. That listener rebuilds
 * the stored category rows, queues downloads for icons not yet on disk and opens Main. Without a
 * network it opens Main when the app status flag was set and Error when it was not.
 */
package ir.zenrerix.android.pump.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.DownloadManager;
import ir.zenrerix.android.pump.helper.OnDownloadCompleteListener;
import ir.zenrerix.android.pump.webservice.webService;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash Activity for Splash Class when Application is Started
 *
 * @see android.app.Activity
 */
public class Splash extends Activity {
    private webService wb;
    /**
     * Built during instance initialisation with the activity as its argument, so it exists before
     * onCreate runs; each use opens and closes it around its own work.
     */
    private Database db = new Database(this);
    private File iconFile;
    private OnDownloadCompleteListener donwloadCompleteListener;
    private OnDownloadCompleteListener donwloadCompleteListenerIcon;
    private OnDownloadCompleteListener donwloadCompleteListenerImage;
    private OnDownloadCompleteListener donwloadCompleteListenerCatalog;
    private File imageFile;
    private Intent start;
    /**
     * Stays false if the database read throws, so the offline path then opens Error rather than
     * Main.
     */
    private boolean appStatus = false;
    private boolean categorySt;
    private File catalogFile;
    private File mapFile;
    private RelativeLayout liniContainer;
    private LinearLayout liniLogo;
    private Animation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        xmlInit();
        activitySet();
    }

    private void xmlInit() {
        // This alpha animation is the one StartAnimations applies to the container before the
        // field is reassigned.
        anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        liniContainer = (RelativeLayout) findViewById(R.id.liniContainer);
        liniLogo = (LinearLayout) findViewById(R.id.liniLogo);

    }

    /**
     * Reads the stored state and, after a short delay, requests the
     * categories when online, otherwise opens Main or Error
     *
     * @see ir.zenrerix.android.pump.activity.Main
     */
    private void activitySet() {
        StartAnimations();
        G.internetStatus();
        try {
            db.open();
            appStatus = db.isAppStatusSet();
            categorySt = db.isCategorySet();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Started in finally so the splash moves on even when the database read fails.
            Thread timer = new Thread() {
                @Override
                public void run() {
                    try {
                        try {
                            // Keeps the splash on screen for 1500 ms; an interruption is only
                            // logged, and the decision below still runs because it sits in
                            // finally.
                            sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } finally {
                        // Both branches request categories when online; appStatus only chooses the
                        // offline target.
                        if (appStatus) {
                            /****************************
                             * try to send and get category
                             **/
                            if (G.netStatus) {
                                // Runs on the timer thread but only starts the asynchronous web
                                // task, so the thread ends right after.
                                categoryRequest();
                            } else {
                                start = new Intent(Splash.this, Main.class);
                                startActivity(start);
                                finish();
                            }
                        } else {
                            if (G.netStatus) {
                                categoryRequest();
                            } else {
                                start = new Intent(Splash.this, Error.class);
                                startActivity(start);
                                finish();
                            }

                        }
                    }
                }
            };
            timer.start();
        }

    }

    private void StartAnimations() {
        anim.reset();
        liniContainer.startAnimation(anim);

        // Reassigning the field leaves anim holding the translate animation once this method
        // returns, while the container keeps running the alpha one.
        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        liniLogo.clearAnimation();
        liniLogo.startAnimation(anim);
    }

    protected void onResume() {
        // Set on every resume, so it follows this activity each time it comes back to the front.
        G.currentActivity = this;
        super.onResume();
    }

    /**
     * Requests the categories from the server, stores them, queues the
     * download of missing icons and then opens the Main Activity
     */
    private void categoryRequest() {
        try {
            db.open();
            db.get_category_id();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        final String postParam = "";
        // send and response
        wb = new webService() {
            @Override
            protected String doInBackground(String... params) {
                Response.Listener<String> listener = new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // An exact match on this bare reply starts a new request, and each such
                        // reply starts another.
                        if (response.equals("<HTML></HTML>")) {
                            categoryRequest();
                        } else {

                            JSONArray arr;
                            try {
                                // A reply that is not a JSON array goes to the outer catch, which
                                // shows a message and opens no activity, leaving the splash on
                                // screen.
                                arr = new JSONArray(response);

                                try {
                                    db.open();
                                    // Clears every category and inserts a fixed row with id 1 and
                                    // icon "none" before any server rows.
                                    db.delete_category();

                                    db.insert_category(1,
                                            "\u0627\u0646\u062a\u062e\u0627\u0628 \u06af\u0631\u0648\u0647 ...", "none");
                                    db.close();
                                } catch (SQLiteException e) {
                                    e.printStackTrace();
                                } finally {
                                    // In finally so the server rows are still processed even if
                                    // clearing the table failed.
                                    try {
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject cat = arr.getJSONObject(i);
                                            try {
                                                // The local icon name is the last path segment of
                                                // the icon URL; for example "img/icons/a.png" gives
                                                // "a.png", stored as G.DIR_APP + "/a.png".
                                                String[] localFilenameIcon = cat.getString("icon").split("/");
                                                iconFile = new File(G.DIR_APP + "/" + localFilenameIcon[localFilenameIcon.length - 1]);
                                                // Only missing files are queued, so icons already on
                                                // disk are reused.
                                                if (!iconFile.exists()) {
                                                    donwloadCompleteListenerIcon = new OnDownloadCompleteListener() {

                                                        @Override
                                                        public void onDownloadComplete(String url, String localPath) {
                                                            // Moves the download out of its "/temp/" folder by
                                                            // dropping that segment, e.g. ".../temp/a.png"
                                                            // becomes ".../a.png", then deletes the temporary
                                                            // copy.
                                                            G.copyFile(localPath, localPath.replace("/temp/", "/"));
                                                            new File(localPath).delete();

                                                        }

                                                        @Override
                                                        public void onProgressDownload(int byteDownloaded) {
                                                        }
                                                    };
                                                    DownloadManager.addToDownloadList(cat.getString("icon"), donwloadCompleteListenerIcon);

                                                }
                                                db.open();
                                                // The table was just cleared, so this check skips
                                                // only ids that repeat within the same reply.
                                                if (!db.isCategorySet(cat.getInt("id"))) {
                                                    db.insert_category(cat.getInt("id"), cat.getString("title"), G.DIR_APP + "/" + localFilenameIcon[localFilenameIcon.length - 1]);
                                                }
                                            } catch (SQLiteException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Closed per row in finally, so one failed insert
                                                // does not leave the database open for the next row.
                                                db.close();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Main opens after the loop whether or not a row failed,
                                        // because this runs in finally.
                                        start = new Intent(Splash.this, Main.class);
                                        startActivity(start);
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                G.msgInThread("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
                            }
                        }

                    }

                };
                // On a network or server error only a message is shown; no activity is started, so
                // the splash stays.
                Response.ErrorListener errListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        G.msgInThread("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
                    }

                };
                // Posts to "category" with the listeners above; the replies are handled through
                // them, so the task itself returns null.
                Post(listener, errListener, "category", postParam);
                return null;
            }
        };
        // Starts the task.
        wb.execute();
        // end send and response
    }

}
