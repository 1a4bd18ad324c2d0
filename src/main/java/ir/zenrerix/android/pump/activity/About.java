/*
 * Shows the about screen: two text blocks from string resources, a button that opens a map, two
 * rows that open external links, and a right-side sliding menu for moving to the other screens.
 * onCreate sets the layout and toolbar, then xmlInit binds the layout's views and activitySet
 * builds the menu, wires the listeners and fills the texts. Every click, from the screen or the
 * menu, lands in the one onClick, which switches on the view id. Moving to another screen starts
 * it and finishes this one, so About is not kept behind it.
 */
package ir.zenrerix.android.pump.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rey.material.widget.LinearLayout;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.IranSansButton;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.helper.SimpleLineIconsTextView;

public class About extends ActivityEnhanced implements View.OnClickListener {

    /**
     * Both static bars are shared by every About instance, and each new onCreate or xmlInit
     * overwrites them.
     */
    private static ActionBar actionBar;
    private static Toolbar toolbar;
    private LinearLayout liniDrawerIcon, btnBack;
    private LinearLayout liniHome, liniProducts, liniSelect, liniAgency, liniContact, liniAbout;
    private IranSansTextView txtHome, txtProducts, txtSelect, txtAgency, txtContact, txtAbout;
    private SimpleLineIconsTextView iconHome, iconProducts, iconSelect, iconAgency, iconContact, iconAbout;
    private SlidingMenu menu;
    /**
     * Reused for every Intent this screen builds, so it only ever holds the most recent one.
     */
    private Intent start;
    private android.widget.LinearLayout liniSite, liniTelegram;
    private IranSansTextView txt1, txt2;
    private IranSansButton btnMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // setSupportActionBar must run first, or getSupportActionBar would not return the bar for
        // this toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();

        // xmlInit must come before activitySet, which dereferences the views it assigns and would
        // otherwise meet null fields.
        xmlInit();
        activitySet();

    }

    /**
     * Binds only views from activity_about; the menu's views live in a separately inflated layout
     * and are bound in menu_init.
     */
    private void xmlInit() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        liniDrawerIcon = (LinearLayout) findViewById(R.id.liniDrawerIcon);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        txt1 = (IranSansTextView) findViewById(R.id.txt1);
        txt2 = (IranSansTextView) findViewById(R.id.txt2);
        liniTelegram = (android.widget.LinearLayout) findViewById(R.id.liniTelegram);
        liniSite = (android.widget.LinearLayout) findViewById(R.id.liniSite);
        btnMap = (IranSansButton) findViewById(R.id.btnMap);

    }

    /**
     * menu_init runs before the drawer icon gets its listener, so menu is already set when that
     * click calls showMenu.
     */
    private void activitySet() {
        menu_init();
        liniDrawerIcon.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        liniTelegram.setOnClickListener(this);
        liniSite.setOnClickListener(this);
        btnMap.setOnClickListener(this);

        txt1.setText(G.format_num(getResources().getString(R.string.txt1)));
        txt2.setText(G.format_num(getResources().getString(R.string.txt2)));

    }

    /**
     * Builds the right-side menu. The behind offset is 20 percent of the screen width, truncated
     * to int: on a display 1080 pixels wide, 1080 * 0.2 = 216.0 becomes 216, so 216 pixels of
     * content stay visible while the menu is open.
     */
    private void menu_init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double width = dm.widthPixels * 0.2;
        int iWidth = (int) width;

        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(15);
        menu.setBehindOffset(iWidth);
        menu.setFadeDegree(0.35f);
        // SLIDING_CONTENT makes the menu slide the activity's content area.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // The menu layout is inflated with no parent and handed to the menu, so its entries are
        // looked up on this view.
        View view = G.inflater.inflate(R.layout.menu, null);
        menu.setMenu(view);

        liniHome = (LinearLayout) view.findViewById(R.id.liniHome);
        liniProducts = (LinearLayout) view.findViewById(R.id.liniProducts);
        liniSelect = (LinearLayout) view.findViewById(R.id.liniSelect);
        liniAgency = (LinearLayout) view.findViewById(R.id.liniAgency);
        liniContact = (LinearLayout) view.findViewById(R.id.liniContact);
        liniAbout = (LinearLayout) view.findViewById(R.id.liniAbout);

        txtHome = (IranSansTextView) view.findViewById(R.id.txtHome);
        txtProducts = (IranSansTextView) view.findViewById(R.id.txtProducts);
        txtSelect = (IranSansTextView) view.findViewById(R.id.txtSelect);
        txtAgency = (IranSansTextView) view.findViewById(R.id.txtAgency);
        txtContact = (IranSansTextView) view.findViewById(R.id.txtContact);
        txtAbout = (IranSansTextView) view.findViewById(R.id.txtAbout);

        iconHome = (SimpleLineIconsTextView) view.findViewById(R.id.iconHome);
        iconProducts = (SimpleLineIconsTextView) view.findViewById(R.id.iconProducts);
        iconSelect = (SimpleLineIconsTextView) view.findViewById(R.id.iconSelect);
        iconAgency = (SimpleLineIconsTextView) view.findViewById(R.id.iconAgency);
        iconContact = (SimpleLineIconsTextView) view.findViewById(R.id.iconContact);
        iconAbout = (SimpleLineIconsTextView) view.findViewById(R.id.iconAbout);

        // The About entry gets no listener, so tapping it on this screen does nothing.
        liniHome.setOnClickListener(this);
        liniProducts.setOnClickListener(this);
        liniSelect.setOnClickListener(this);
        liniAgency.setOnClickListener(this);
        liniContact.setOnClickListener(this);

        // Every entry is white except About, which is drawn in #cf3a40 and so stands apart as the
        // screen being shown.
        txtHome.setTextColor(Color.WHITE);
        iconHome.setTextColor(Color.WHITE);
        txtProducts.setTextColor(Color.WHITE);
        iconProducts.setTextColor(Color.WHITE);
        txtSelect.setTextColor(Color.WHITE);
        iconSelect.setTextColor(Color.WHITE);
        txtAgency.setTextColor(Color.WHITE);
        iconAgency.setTextColor(Color.WHITE);
        txtContact.setTextColor(Color.WHITE);
        iconContact.setTextColor(Color.WHITE);
        txtAbout.setTextColor(Color.parseColor("#cf3a40"));
        iconAbout.setTextColor(Color.parseColor("#cf3a40"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liniDrawerIcon:
                menu.showMenu();
                break;
            // Back starts Main anew and finishes this screen, the same path as onBackPressed.
            case R.id.btnBack:
                start = new Intent(this, Main.class);
                startActivity(start);
                finish();
                break;
            case R.id.btnMap:
                // The map screen is started through G.currentActivity, not this. It receives a
                // title, the address resource after G.format_num, and latitude and longitude as
                // strings rather than numbers.
                start = new Intent(G.currentActivity, Map.class);
                start.putExtra("title", "آدرس کارخانه");
                start.putExtra("address", G.format_num(getResources().getString(R.string.address)));
                start.putExtra("latitude", "37.853626");
                start.putExtra("longitude", "45.921590");

                G.currentActivity.startActivity(start);
                break;
            // ACTION_VIEW lets the system choose an app that can handle the parsed URI.
            case R.id.liniTelegram:
                start = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_factory"));
                startActivity(start);
                break;
            case R.id.liniSite:
                start = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.factory.example"));
                startActivity(start);
                break;

            case R.id.liniHome:
                start = new Intent(this, Main.class);
                startActivity(start);
                finish();
                break;
            // Products opens ProductList with an empty search extra.
            case R.id.liniProducts:
                start = new Intent(this, ProductList.class);
                start.putExtra("search", "");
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
            default:
                break;
        }

    }

    /**
     * Does not call super, so the default return to the previous screen is replaced by starting
     * Main and finishing this one.
     */
    @Override
    public void onBackPressed() {
        start = new Intent(this, Main.class);
        startActivity(start);
        finish();

    }


}
