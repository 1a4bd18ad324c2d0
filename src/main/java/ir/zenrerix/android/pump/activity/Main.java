/*
 * Main home screen of the pump catalogue app: it sets up a toolbar, a right-side sliding menu, a
 * search bar and a search dialog, and sends every navigation tap to another screen while closing
 * this one. On creation it seeds the usage list once, starts the first server sync and checks the
 * app version. The sync is a chain: productRequest fills the product table and queues image and
 * catalogue downloads, then calls resellerRequest, which fills the agency table and records the
 * app status. Both handlers parse and write to the shared Database on their own threads, opening
 * and closing it around each step.
 */
package ir.zenrerix.android.pump.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.rey.material.widget.LinearLayout;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.DownloadManager;
import ir.zenrerix.android.pump.helper.IranSansButton;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.helper.OnDownloadCompleteListener;
import ir.zenrerix.android.pump.helper.SimpleLineIconsTextView;
import ir.zenrerix.android.pump.webservice.webService;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click handler for the toolbar buttons, the home buttons and every
 * sliding-menu row, telling them apart by view id in onClick.
 */
public class Main extends ActivityEnhanced implements View.OnClickListener {

    private static ActionBar actionBar;
    private static Toolbar toolbar;

    /**
     * Reused for every screen change; each assignment is followed by startActivity, so only the
     * latest intent matters.
     */
    private Intent start;

    private LinearLayout liniDrawerIcon, liniDrawerSearch,
            liniHome, liniProducts, liniSelect, liniAgency, liniContact, liniAbout, btnProductList;

    private SimpleLineIconsTextView iconHome, iconProducts, iconSelect, iconAgency, iconContact, iconAbout;
    private IranSansTextView txtHome, txtProducts, txtSelect, txtAgency, txtContact, txtAbout;
    private SlidingMenu menu;
    private MaterialSearchView searchView;

    private IranSansButton btnSearchPump;
    private LinearLayout btnSelect;
    private EditText edtSearch;

    private webService wb;
    private Dialog dialog;

    /**
     * One Database instance is shared by the UI thread and the worker threads started in the
     * request handlers, so every use is wrapped in its own open/close pair.
     */
    private Database db = new Database(this);

    /**
     * Both flags are read from the database in activitySet: usageSt decides whether usage rows are
     * seeded, and appStatus decides whether resellerRequest records the app status once the sync
     * ends.
     */
    private boolean usageSt, appStatus = false;

    private boolean citySt;
    private boolean agencySt;
    private boolean categorySt;
    private String agency_string = "";

    private String searchedModel = "";

    /**
     * Paths of the local copies checked before downloads are queued; they are overwritten for each
     * server entry and only used within that loop pass.
     */
    private File catalogFile,imageFile,mapFile,iconFile;

    /**
     * Download callbacks; a new one is made for each queued file, so a later assignment does not
     * replace one already passed to DownloadManager.
     */
    private OnDownloadCompleteListener donwloadCompleteListener,donwloadCompleteListenerCatalog,donwloadCompleteListenerIcon,donwloadCompleteListenerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order: searchDialogInit must come before xmlInit, which looks
        // up edtSearch and btnSearchPump inside the dialog and would fail on a null dialog.
        // activitySet then needs the views xmlInit found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        actionBar = getSupportActionBar();

        searchDialogInit();

        xmlInit();

        activitySet();
    }

    /**
     * Binds the layout and dialog views and wires the toolbar search view, whose submitted text
     * opens the product list.
     */
    private void xmlInit() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        liniDrawerIcon = (LinearLayout) findViewById(R.id.liniDrawerIcon);
        btnProductList = (LinearLayout) findViewById(R.id.btnProductList);
        btnSelect = (LinearLayout) findViewById(R.id.btnSelect);
        liniDrawerSearch = (LinearLayout) findViewById(R.id.liniDrawerSearch);

        edtSearch = (EditText) dialog.findViewById(R.id.edtSearch);
        btnSearchPump = (IranSansButton) dialog.findViewById(R.id.btnSearchPump);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);

        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query is ignored and the screen stays open. Otherwise the global RPM
                // and phase filters are reset to "all" so the search is not narrowed by an earlier
                // selection.
                if(!query.equals("")){
                    G.productRPM = "all";
                    G.productFAZ = "all";

                    start = new Intent(Main.this, ProductList.class);
                    // The query travels to ProductList in the "search" extra. Main then finishes,
                    // so Back from the results does not return here.
                    start.putExtra("search", query);
                    startActivity(start);

                    finish();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Builds the menu, registers click handlers, reads the stored flags and starts the startup
     * work. The database is opened only long enough to read the two flags.
     */
    private void activitySet() {
        menu_init();

        liniDrawerIcon.setOnClickListener(this);
        btnProductList.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        liniDrawerSearch.setOnClickListener(this);
        btnSearchPump.setOnClickListener(this);

        edtSearch.setTypeface(G.font);

        db.open();
        usageSt = db.isUsageSet();
        appStatus = db.isAppStatusSet();
        db.close();

        // G.appLounched is a global flag, so the product sync runs once per process, not once per
        // Main instance. Coming back to Main from another screen does not start it again.
        if (!G.appLounched) {
            G.appLounched = true;
            productRequest();
        }
        // Usage labels are seeded only when the database reports none are set, so their rows are
        // written once.
        if (!usageSt){
            setUsage();
        }

        // The version check needs G.netStatus to be true; it is skipped entirely otherwise and is
        // not retried here.
        if (G.netStatus){
            appVersionCheck();
        }
    }

    /**
     * Builds the right-side SlidingMenu and binds its rows. The behind offset is 20% of the screen
     * width, truncated to int. On a 1080 px wide screen that is 216 px, so the open menu covers
     * the other 864 px from the right edge.
     */
    private void menu_init() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        double width = metrics.widthPixels * 0.20;
        int wi = (int) width;

        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(15);
        menu.setBehindOffset(wi);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // The menu layout is inflated with a null parent through the global inflater; the row
        // views are then looked up inside this view, not in the activity.
        View v = G.inflater.inflate(R.layout.menu, null);

        menu.setMenu(v);

        liniHome = (LinearLayout) v.findViewById(R.id.liniHome);
        liniProducts = (LinearLayout) v.findViewById(R.id.liniProducts);
        liniSelect = (LinearLayout) v.findViewById(R.id.liniSelect);
        liniAgency = (LinearLayout) v.findViewById(R.id.liniAgency);
        liniContact = (LinearLayout) v.findViewById(R.id.liniContact);
        liniAbout = (LinearLayout) v.findViewById(R.id.liniAbout);
        txtHome = (IranSansTextView) v.findViewById(R.id.txtHome);
        txtProducts = (IranSansTextView) v.findViewById(R.id.txtProducts);
        txtSelect = (IranSansTextView) v.findViewById(R.id.txtSelect);
        txtAgency = (IranSansTextView) v.findViewById(R.id.txtAgency);
        txtContact = (IranSansTextView) v.findViewById(R.id.txtContact);
        txtAbout = (IranSansTextView) v.findViewById(R.id.txtAbout);
        iconHome = (SimpleLineIconsTextView) v.findViewById(R.id.iconHome);
        iconProducts = (SimpleLineIconsTextView) v.findViewById(R.id.iconProducts);
        iconSelect = (SimpleLineIconsTextView) v.findViewById(R.id.iconSelect);
        iconAgency = (SimpleLineIconsTextView) v.findViewById(R.id.iconAgency);
        iconContact = (SimpleLineIconsTextView) v.findViewById(R.id.iconContact);
        iconAbout = (SimpleLineIconsTextView) v.findViewById(R.id.iconAbout);

        // Only these five rows get a click handler; liniHome does not.
        liniProducts.setOnClickListener(this);
        liniSelect.setOnClickListener(this);
        liniAgency.setOnClickListener(this);
        liniContact.setOnClickListener(this);
        liniAbout.setOnClickListener(this);

        //initial_menu_colors:
        txtHome.setTextColor(Color.parseColor("#cf3a40"));
        // Home, the screen now shown, is marked with the accent colour; every other row and icon
        // is white.
        iconHome.setTextColor(Color.parseColor("#cf3a40"));
        txtProducts.setTextColor(Color.parseColor("#ffffff"));
        iconProducts.setTextColor(Color.parseColor("#ffffff"));
        txtSelect.setTextColor(Color.parseColor("#ffffff"));
        iconSelect.setTextColor(Color.parseColor("#ffffff"));
        txtAgency.setTextColor(Color.parseColor("#ffffff"));
        iconAgency.setTextColor(Color.parseColor("#ffffff"));
        txtContact.setTextColor(Color.parseColor("#ffffff"));
        iconContact.setTextColor(Color.parseColor("#ffffff"));
        txtAbout.setTextColor(Color.parseColor("#ffffff"));
        iconAbout.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every branch that changes screen starts the target activity and
        // then calls finish(), so Main is not kept in the back stack.
        switch (v.getId()) {
            case R.id.liniDrawerIcon:
                menu.showMenu();
                break;
            case R.id.liniDrawerSearch:
                searchView.showSearch();
                break;
            case R.id.btnProductList:
                // This toolbar button opens ProductList with no "search" extra. The liniProducts
                // menu row below passes an empty string instead.
                start = new Intent(this, ProductList.class);
                startActivity(start);

                finish();
                break;
            case R.id.btnSelect:
                start = new Intent(this, Select.class);
                startActivity(start);

                finish();
                break;
            case R.id.liniProducts:
                start = new Intent(this, ProductList.class);
                start.putExtra("search","");
                startActivity(start);

                finish();
                break;
            case R.id.liniSelect:
                start = new Intent(this, Select.class);
                startActivity(start);

                finish();
                break;
            case R.id.liniAgency:
                start = new Intent(this, Agency.class);
                startActivity(start);

                finish();
                break;
            case R.id.liniContact:
                start = new Intent(this, Contact.class);
                startActivity(start);

                finish();
                break;
            case R.id.liniAbout:
                start = new Intent(this, About.class);
                startActivity(start);

                finish();
                break;
            case R.id.btnSearchPump:
                // The search dialog's button only closes the dialog.
                dialog.dismiss();
                break;
        }
    }

    /**
     * Seeds the usage table with fixed labels. The first argument is an integer key passed to
     * insert_usage; four labels share the value 3. Runs only when activitySet finds usage not yet
     * set.
     */
    private void setUsage() {
        db.open();
        db.insert_usage(1, "انتخاب گروه ...");
        db.insert_usage(2, "خانگی");
        db.insert_usage(3, "کشاورزی");
        db.insert_usage(3, "سیستم های تاسیسات");
        db.insert_usage(3, "استخر و جکوزی");
        db.insert_usage(3, "صنعتی");
        db.insert_usage(4, "آتشنشانی");
        db.close();
    }

    /**
     * Builds the search dialog once: no title bar, a transparent window background so the layout's
     * own shape shows, a custom enter/exit animation, and it closes on Back or on a tap outside.
     */
    private void searchDialogInit() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.search_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Asks the "appUpdate" endpoint for the current version. Any version string that is not
     * exactly equal to R.string.app_version, higher or lower, sends the user to the Error screen.
     */
    private void appVersionCheck(){
        String url = "appUpdate";
        String postParam = "";

        // webService is run like a task: doInBackground only calls Post with the response and
        // error listeners, the endpoint name and an empty parameter string, then returns null.
        wb = new webService() {
            protected String doInBackground(String... urls) {
                Post(new Response.Listener<String>() {
                         @TargetApi(Build.VERSION_CODES.KITKAT)
                         @Override
                         public void onResponse(final String response) {
                             Log.d("response", response);

                             // A body of exactly "<HTML></HTML>" is treated as no answer and
                             // ignored, with no message.
                             if(!response.equals("<HTML></HTML>")){
                                 try {
                                     JSONObject obj = new JSONObject(response);

                                     String version = obj.getString("version");
                                     String url = obj.getString("url");

                                     if(!getResources().getString(R.string.app_version).equals(version)){//NEW VERSION
                                         // The update flag, URL and version are stored in G before
                                         // Error starts, so that screen can read them; Main
                                         // finishes so the user cannot go back past the update
                                         // notice.
                                         G.appUpdate = true;

                                         G.appUpdateUrl = url;
                                         G.appUpdateVersion = version;

                                         start = new Intent(Main.this,Error.class);
                                         startActivity(start);

                                         finish();
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                     // A body that is not the expected JSON object, or lacks
                                     // "version" or "url", shows the generic error message through
                                     // G.msgInThread.
                                     G.msgInThread("خطا در دریافت اطلاعات");
                                 }
                             }
                         }
                     }
                        ,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                G.msgInThread("خطا در دریافت اطلاعات");
                            }
                        },
                        url,
                        postParam
                );
                return null;
            }
        };
        wb.execute();
    }

    /**
     * Downloads the product list, replaces the local product table and queues any missing image or
     * catalogue file. It then starts resellerRequest. G.requestDone is false for the whole run and
     * becomes true only once the product loop ends.
     */
    private void productRequest(){
        G.requestDone = false;

        try {
            db.open();
            // The return value of get_product_id is not used here. An SQLiteException from it is
            // only logged, and the request still goes out.
            db.get_product_id();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        String url = "product";
        String postParam = "";


        wb = new webService() {
            protected String doInBackground(String... urls) {
                Post(new Response.Listener<String>() {
                         @TargetApi(Build.VERSION_CODES.KITKAT)
                         @Override
                         public void onResponse(final String response) {
                             Log.d("response", response);

                             // Parsing, downloads and database writes run on a new Thread started
                             // for each response.
                             Thread t = new Thread() {
                                 @Override
                                 public void run() {
                                     // On the "<HTML></HTML>" marker the whole request is sent
                                     // again at once. There is no delay or attempt limit, so it
                                     // repeats until the server sends other content.
                                     if (!response.equals("<HTML></HTML>")) {
                                         try {
                                             // The array is parsed before anything is deleted, so
                                             // a body that is not a JSON array leaves the stored
                                             // products as they were and only shows the error
                                             // message.
                                             JSONArray arr = new JSONArray(response);

                                             try {
                                                 db.open();
                                                 // All old products are removed before the new ones
                                                 // are inserted. A failure partway through the loop
                                                 // leaves only the entries processed so far.
                                                 db.delete_product();
                                                 db.close();
                                             } catch (SQLiteException e) {
                                                 e.printStackTrace();
                                             }

                                             try {
                                                 for (int i = 0; i < arr.length(); i++) {
                                                     JSONObject obj = arr.getJSONObject(i);

                                                     try{
                                                         // The local file name is the last "/" segment of the
                                                         // server path. For example "files/pics/a.jpg" gives
                                                         // "a.jpg", stored as G.DIR_APP + "/a.jpg".
                                                         String imageNameSplited[] = obj.getString("image").split("/");
                                                         imageFile  = new File(G.DIR_APP + "/" + imageNameSplited[imageNameSplited.length-1]);
                                                         if (!imageFile.exists()) {

                                                             donwloadCompleteListenerImage = new OnDownloadCompleteListener() {
                                                                 @Override
                                                                 public void onDownloadComplete(String url, final String localPath) {
                                                                     // The finished download is copied to the same path
                                                                     // with "/temp/" removed, then the temporary file is
                                                                     // deleted. For example DIR/temp/a.jpg becomes
                                                                     // DIR/a.jpg.
                                                                     G.copyFile(localPath,localPath.replace("/temp/", "/"));
                                                                     new File(localPath).delete();
                                                                 }

                                                                 @Override
                                                                 public void onProgressDownload(int progress) {

                                                                 }
                                                             };

                                                             // Only files missing from G.DIR_APP are queued, so
                                                             // files already on disk are not fetched again.
                                                             DownloadManager.addToDownloadList(obj.getString("image"), donwloadCompleteListenerImage);
                                                         }

                                                         String catalogNameSplited[] = obj.getString("catalog").split("/");
                                                         catalogFile  = new File(G.DIR_APP + "/" + catalogNameSplited[catalogNameSplited.length-1]);
                                                         if (!catalogFile.exists()) {

                                                             donwloadCompleteListenerCatalog = new OnDownloadCompleteListener() {
                                                                 @Override
                                                                 public void onDownloadComplete(String url, final String localPath) {
                                                                     G.copyFile(localPath,localPath.replace("/temp/", "/"));
                                                                     new File(localPath).delete();
                                                                 }

                                                                 @Override
                                                                 public void onProgressDownload(int progress) {

                                                                 }
                                                             };

                                                             DownloadManager.addToDownloadList(obj.getString("catalog"), donwloadCompleteListenerCatalog);
                                                         }

                                                         // The row stores the local image and catalogue paths
                                                         // even when their downloads are still queued, so the
                                                         // files may not exist yet when the row is read.
                                                         db.open();
                                                         db.insert_product(obj.getInt("product_id"), obj.getString("title")
                                                                 , obj.getInt("group"), obj.getInt("usage")
                                                                 , G.DIR_APP + "/" + imageNameSplited[imageNameSplited.length-1], G.DIR_APP + "/" + catalogNameSplited[catalogNameSplited.length-1]
                                                                 , obj.getInt("q_type"), obj.getInt("h_type")
                                                                 , obj.getString("q"), obj.getString("h")
                                                                 , obj.getInt("display"), obj.getString("rpm"), obj.getString("ph"));
                                                     } catch (SQLiteException e) {
                                                         // Only SQLiteException is caught per entry, and the
                                                         // loop moves on to the next entry. A JSONException
                                                         // from a missing or badly typed field escapes to the
                                                         // outer catch and ends the loop for all remaining
                                                         // entries.
                                                         e.printStackTrace();
                                                     } finally {
                                                         // Runs even if the exception came before db.open in
                                                         // this pass, so close is called in every pass.
                                                         db.close();
                                                     }
                                                 }
                                             } catch (JSONException e) {
                                                 e.printStackTrace();
                                             } finally {
                                                 // Reached whether the loop finished or stopped on a
                                                 // JSON error, so resellerRequest always follows a
                                                 // parsed product array. When the array itself failed
                                                 // to parse, this block is never reached and
                                                 // requestDone stays false.
                                                 G.requestDone = true;
                                                 resellerRequest();
                                             }
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                             // Only the outer parse failure shows a message;
                                             // errors inside the loop are just logged.
                                             G.msgInThread("خطا در دریافت اطلاعات");
                                         }
                                     } else {
                                         // Recursive retry on an empty reply. It creates a new
                                         // webService and a new thread each time.
                                         productRequest();
                                     }
                                 }};
                             t.start();
                         }
                     }
                        ,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                // Network errors are reported once, and no retry is made.
                                G.msgInThread("خطا در دریافت اطلاعات");
                            }
                        },
                        url,
                        postParam
                );
                return null;
            }
        };
        wb.execute();
    }

    /**
     * Downloads the agency list and writes the local agency table. Afterwards it records the app
     * status once when appStatus was false at startup. It is only started from the end of
     * productRequest's loop.
     */
    private void resellerRequest(){
        String url = "reseller";
        String postParam = "";

        wb = new webService() {
            protected String doInBackground(String... urls) {
                Post(new Response.Listener<String>() {
                         @TargetApi(Build.VERSION_CODES.KITKAT)
                         @Override
                         public void onResponse(final String response) {
                             Log.d("response", response);

                             Thread t = new Thread() {
                                 @Override
                                 public void run() {
                                     if (!response.equals("<HTML></HTML>")) {
                                         try {
                                             // As with products, parsing comes first, so a body
                                             // that is not a JSON array keeps the old agency rows.
                                             JSONArray arr = new JSONArray(response);
                                             try {
                                                 db.open();
                                                 db.delete_reseller();
                                                 db.close();
                                             } catch (SQLiteException e) {
                                                 e.printStackTrace();
                                             }

                                             try {
                                                 for (int i = 0; i < arr.length(); i++){
                                                     JSONObject obj = arr.getJSONObject(i);

                                                     try {
                                                         db.open();
                                                         // An entry is written only if isAgencySet returns
                                                         // false for its id; otherwise its map image and row
                                                         // are skipped.
                                                         if(!db.isAgencySet(obj.getInt("id"))){
                                                             // The map image uses the same last-segment naming
                                                             // and the same temp-to-final copy as the product
                                                             // files.
                                                             String imageNameSplited[] = obj.getString("map_image").split("/");
                                                             mapFile  = new File(G.DIR_APP + "/" + imageNameSplited[imageNameSplited.length-1]);
                                                             if (!mapFile.exists()) {

                                                                 donwloadCompleteListener = new OnDownloadCompleteListener() {
                                                                     @Override
                                                                     public void onDownloadComplete(String url, final String localPath) {
                                                                         G.copyFile(localPath,localPath.replace("/temp/", "/"));
                                                                         new File(localPath).delete();
                                                                     }

                                                                     @Override
                                                                     public void onProgressDownload(int progress) {

                                                                     }
                                                                 };

                                                                 DownloadManager.addToDownloadList(obj.getString("map_image"), donwloadCompleteListener);

                                                             }
                                                             String lat,lg;
                                                             // org.json returns the text "null" from getString
                                                             // for a JSON null, so this check catches missing
                                                             // coordinates and stores fixed fallback values. For
                                                             // example, a null latitude is stored as "37.853626".
                                                             if(obj.getString("latitude").equals("null")){
                                                                 lat = "37.853626";
                                                             }
                                                             else{
                                                                 lat = obj.getString("latitude");
                                                             }

                                                             if(obj.getString("longitude").equals("null")){
                                                                 lg = "45.921590";
                                                             }
                                                             else{
                                                                 lg = obj.getString("longitude");
                                                             }

                                                             // Coordinates are passed as strings, either the
                                                             // server text or the fallback. The map path is
                                                             // stored whether or not its download has finished.
                                                             db.insert_agency(obj.getInt("id"), obj.getString("title")
                                                                                            , obj.getString("owner"), obj.getInt("cgrp")
                                                                                            , obj.getString("address"), obj.getString("phone"), obj.getString("mobile")
                                                                                            , obj.getString("fax"), G.DIR_APP+"/"+imageNameSplited[imageNameSplited.length-1], lat
                                                                                            , lg, obj.getString("city_name"), obj.getString("state_name"));

                                                         }
                                                     } catch (SQLiteException e) {
                                                         // A database error skips this one agency; a JSON
                                                         // error escapes to the outer catch and ends the
                                                         // loop, as in productRequest.
                                                         e.printStackTrace();
                                                     } finally {
                                                         db.close();
                                                     }
                                                 }
                                             } catch (JSONException e) {
                                                 e.printStackTrace();
                                             } finally {
                                                 // after request was completed
                                                 if(!appStatus){
                                                     try {
                                                         db.open();
                                                         db.insert_app_status();
                                                         db.close();

                                                     } catch (SQLiteException e) {
                                                         e.printStackTrace();
                                                     }
                                                 }
                                             }
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                             // Shown only when the whole body is not a JSON array.
                                             G.msgInThread("خطا در دریافت اطلاعات");
                                         }
                                     } else {
                                         // The same immediate, unbounded retry on the
                                         // "<HTML></HTML>" marker as in productRequest.
                                         resellerRequest();
                                     }
                                 }
                             };
                             t.start();
                         }
                     }
                        ,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                G.msgInThread("خطا در دریافت اطلاعات");
                            }
                        },
                        url,
                        postParam
                );
                return null;
            }
        };
        wb.execute();

    }
}
