/*
 * Shows the company contact details, lets the user dial numbers, open the Telegram and web links,
 * or view the factory location, and provides a right-side sliding navigation drawer. onCreate
 * installs the toolbar, xmlInit binds the contact views, and activitySet builds the drawer through
 * menu_init before it wires the listeners and fills the texts. One onClick handles both the page's
 * own controls and the drawer items. Navigating to another main screen starts it and finishes this
 * one. Back and the back button both lead to Main.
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

public class Contact extends ActivityEnhanced implements View.OnClickListener {
    private Intent start;
    /**
     * These two fields are static, so every Contact instance shares them and each onCreate
     * overwrites them.
     */
    private static ActionBar actionBar;
    private static Toolbar toolbar;
    private LinearLayout btnBack;
    private IranSansButton btnMap;
    /**
     * Two LinearLayout types are in use: the plain android.widget one for the contact rows and the
     * material library one for the buttons and drawer items. Each cast must match the type
     * declared in the layout.
     */
    private android.widget.LinearLayout liniCall1, liniCall2, liniCall3, liniTelegram, liniSite;
    private LinearLayout liniHome, liniProducts, liniSelect, liniAgency, liniContact, liniAbout;
    private LinearLayout liniDrawerIcon;
    private IranSansTextView txtContactAddress, txtContactEmail, txtContactPhone, txtContactPhoneSell, txtContactPhoneAfter, txtContactFax, txtContactSite, txtTelegram;
    private IranSansTextView txtHome, txtProducts, txtSelect, txtAgency, txtContact, txtAbout;
    private SimpleLineIconsTextView iconHome, iconProducts, iconSelect, iconAgency, iconContact, iconAbout;
    private SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        // xmlInit must run before activitySet, which calls methods on the views it finds.
        xmlInit();
        activitySet();
    }

    private void xmlInit() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        liniDrawerIcon = (LinearLayout) findViewById(R.id.liniDrawerIcon);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        txtContactAddress = (IranSansTextView) findViewById(R.id.txtContactAddress);
        txtContactEmail = (IranSansTextView) findViewById(R.id.txtContactEmail);
        txtContactPhone = (IranSansTextView) findViewById(R.id.txtContactPhone);
        txtContactPhoneSell = (IranSansTextView) findViewById(R.id.txtContactPhoneSell);
        txtContactPhoneAfter = (IranSansTextView) findViewById(R.id.txtContactPhoneAfter);
        txtContactFax = (IranSansTextView) findViewById(R.id.txtContactFax);
        txtContactSite = (IranSansTextView) findViewById(R.id.txtContactSite);
        txtTelegram = (IranSansTextView) findViewById(R.id.txtTelegram);
        liniTelegram = (android.widget.LinearLayout) findViewById(R.id.liniTelegram);
        liniSite = (android.widget.LinearLayout) findViewById(R.id.liniSite);
        liniCall1 = (android.widget.LinearLayout) findViewById(R.id.liniCall1);
        liniCall2 = (android.widget.LinearLayout) findViewById(R.id.liniCall2);
        liniCall3 = (android.widget.LinearLayout) findViewById(R.id.liniCall3);
        btnMap = (IranSansButton) findViewById(R.id.btnMap);
    }

    private void activitySet() {
        // The drawer is built first because the drawer icon's click handler calls menu.showMenu,
        // which needs menu to exist.
        menu_init();
        liniDrawerIcon.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        liniTelegram.setOnClickListener(this);
        liniSite.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        liniCall1.setOnClickListener(this);
        liniCall2.setOnClickListener(this);
        liniCall3.setOnClickListener(this);
        // Each resource string passes through G.format_num before display, and the map extra uses
        // the same formatting for the address.
        txtContactAddress.setText(G.format_num(getResources().getString(R.string.address)));
        txtContactEmail.setText(G.format_num(getResources().getString(R.string.email)));
        txtContactPhone.setText(G.format_num(getResources().getString(R.string.tel)));
        txtContactPhoneSell.setText(G.format_num(getResources().getString(R.string.tel1)));
        txtContactPhoneAfter.setText(G.format_num(getResources().getString(R.string.tel2)));
        txtContactFax.setText(G.format_num(getResources().getString(R.string.fax)));
        txtTelegram.setText(G.format_num(getResources().getString(R.string.telegram)));
        txtContactSite.setText(G.format_num(getResources().getString(R.string.site)));
    }

    private void menu_init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The behind offset is 20% of the screen width, truncated to an int. For example, a 1080
        // px wide screen gives 216, so 216 px of the page stays visible when the drawer is open.
        double getWidth = dm.widthPixels * 0.20;
        int width = (int) getWidth;
        menu = new SlidingMenu(this);
        // RIGHT mode makes the drawer slide in from the right edge.
        menu.setMode(SlidingMenu.RIGHT);
        // TOUCHMODE_FULLSCREEN lets a swipe anywhere on the page open the drawer, not just a swipe
        // from the edge.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(15);
        menu.setBehindOffset(width);
        menu.setFadeDegree(0.35f);
        // The menu is attached in content-sliding mode, so only the content area moves when the
        // drawer opens.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The drawer layout is inflated with the shared G.inflater and no parent; SlidingMenu then
        // hosts it.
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

        // liniContact gets no listener, so tapping the current screen's own entry does nothing; it
        // is highlighted below instead.
        liniHome.setOnClickListener(this);
        liniProducts.setOnClickListener(this);
        liniSelect.setOnClickListener(this);
        liniAgency.setOnClickListener(this);
        liniAbout.setOnClickListener(this);
        // Every entry is white except Contact, which gets the accent colour to mark the current
        // screen.
        txtHome.setTextColor(Color.WHITE);
        iconHome.setTextColor(Color.WHITE);
        txtProducts.setTextColor(Color.WHITE);
        iconProducts.setTextColor(Color.WHITE);
        txtSelect.setTextColor(Color.WHITE);
        iconSelect.setTextColor(Color.WHITE);
        txtAgency.setTextColor(Color.WHITE);
        iconAgency.setTextColor(Color.WHITE);
        txtContact.setTextColor(Color.parseColor("#cf3a40"));
        iconContact.setTextColor(Color.parseColor("#cf3a40"));
        txtAbout.setTextColor(Color.WHITE);
        iconAbout.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // The back button explicitly starts Main and finishes, the same as onBackPressed,
                // rather than returning to the previous activity.
                start = new Intent(Contact.this, Main.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniDrawerIcon:
                menu.showMenu();
                break;
            case R.id.btnMap:
                // Map is started without finishing this screen, so Back from the map returns here.
                // The title, the formatted address and the coordinates are all passed as strings.
                start = new Intent(G.currentActivity, Map.class);
                start.putExtra("title", "آدرس کارخانه");
                start.putExtra("address", G.format_num(getResources().getString(R.string.address)));
                start.putExtra("latitude", "37.853626");
                start.putExtra("longitude", "45.921590");
                G.currentActivity.startActivity(start);
                break;
            case R.id.liniCall1:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so it needs no call permission.
                start = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "04100000001", null));
                startActivity(start);
                break;
            case R.id.liniCall2:
                start = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "02100000002", null));
                startActivity(start);
                break;
            case R.id.liniCall3:
                start = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "02100000003", null));
                startActivity(start);
                break;
            case R.id.liniTelegram:
                // ACTION_VIEW with a web URI lets the system choose an app that can handle the
                // link.
                start = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://telegram.me/examplepumpco"));
                startActivity(start);
                break;
            case R.id.liniSite:
                start = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.pumpco.example"));
                startActivity(start);
                break;
            case R.id.liniHome:
                // Each drawer destination starts its screen and finishes this one, so moving
                // through the menu does not stack up screens.
                start = new Intent(Contact.this, Main.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniProducts:
                start = new Intent(Contact.this, ProductList.class);
                // ProductList receives an empty search extra.
                start.putExtra("search", "");
                startActivity(start);
                finish();
                break;
            case R.id.liniSelect:
                start = new Intent(Contact.this, Select.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniAgency:
                start = new Intent(Contact.this, Agency.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniAbout:
                start = new Intent(Contact.this, About.class);
                startActivity(start);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always lands on a fresh Main, whatever screen opened Contact.
        start = new Intent(Contact.this, Main.class);
        startActivity(start);
        finish();
    }
}
