/*
 * Shows a zoomable catalog image whose file path and title arrive as intent extras, with back,
 * share and map actions. onCreate installs the toolbar, then xmlInit binds the views and
 * activitySet wires the listeners and loads the extras. The order matters because activitySet uses
 * the views that xmlInit finds. Share sends the catalog file through a system chooser. Map opens
 * the Agency screen and closes this one.
 */
package ir.zenrerix.android.pump.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.rey.material.widget.LinearLayout;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.IranSansTextView;

import java.io.File;

public class Catalog extends ActivityEnhanced implements View.OnClickListener {

    private Intent start;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private Bundle extras;
    private IranSansTextView txtTitle;
    private LinearLayout btnBack,btnMap,btnShare;
    private SubsamplingScaleImageView imgCatalog;
    private File catalogFile;
    /**
     * Both default to empty so the checks in activitySet skip them when there are no extras;
     * Bundle.getString returns null for an absent key, which is why those checks also test for
     * null.
     */
    private String title = "",catalog = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);
        // The toolbar has to be installed first so that getSupportActionBar returns the action bar
        // backed by it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        // xmlInit must run before activitySet, which calls methods on the views it looks up.
        xmlInit();
        activitySet();
    }

    private void xmlInit() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        imgCatalog = (SubsamplingScaleImageView) findViewById(R.id.imgCatalog);
        txtTitle = (IranSansTextView) findViewById(R.id.txtTitle);
        btnShare = (LinearLayout) findViewById(R.id.btnShare);
        btnMap = (LinearLayout) findViewById(R.id.btnMap);
    }

    private void activitySet() {
        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        extras = getIntent().getExtras();
        if (extras != null){
            title = extras.getString("title");
            catalog = extras.getString("catalog");
        }
        // The image is loaded only when the path is non-empty and the file exists; otherwise the
        // view stays blank and nothing is reported.
        if(catalog != null && !catalog.equals("")){
            catalogFile = new File(catalog);
            if(catalogFile.exists()){
                // SubsamplingScaleImageView decodes the image in tiles as the user zooms, so large
                // catalog scans can be shown without loading them whole.
                imgCatalog.setImage(ImageSource.uri(catalogFile.getPath()));
            }
        }
        if(title != null && !title.equals("")){
            txtTitle.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.btnShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                String imagePath = catalog;
                File imageFileToShare = new File(imagePath);
                Uri uri = Uri.fromFile(imageFileToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser is started from the activity held in G.currentActivity rather than
                // from this one.
                G.currentActivity.startActivity(Intent.createChooser(shareIntent , "اشتراک گذاری یا چاپ کاتالوگ پمپ"));
                break;
            case R.id.btnMap:
                // Finishing after starting Agency means Back from the map screen will not return
                // here.
                start = new Intent(Catalog.this, Agency.class);
                startActivity(start);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, so the user returns to whatever activity lies below it
        // in the task.
        this.finish();
    }
}
