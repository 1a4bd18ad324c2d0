/*
 * Lists agencies, with a city search box and the same right-side sliding menu as the other
 * screens. Data comes from Database as one delimited string and goes through parsAgency into
 * G.netAgency, the list that the AdapterAgency built in activitySet wraps. parsAgency refills that
 * list in place and then calls notifyDataSetChanged, so the adapter must exist before any parse.
 * On start the screen shows whatever G.netAgency already holds and then reloads every agency from
 * the database. The keyboard search action and the search button both run searchCity.
 */
package ir.zenrerix.android.pump.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rey.material.widget.LinearLayout;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.adapter.AdapterAgency;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.helper.SimpleLineIconsTextView;
import ir.zenrerix.android.pump.struct.StructAgency;

public class Agency extends ActivityEnhanced implements View.OnClickListener {
    private static ActionBar actionBar;
    /**
     * Public and static, so the list and adapter can be reached without an instance; each new
     * onCreate replaces both.
     */
    public static ListView lst_agency;
    public static ArrayAdapter adapter;
    private static Toolbar toolbar;
    private LinearLayout btnBack;
    private LinearLayout liniDrawerIcon;
    private android.widget.LinearLayout liniEmpty;
    private LinearLayout liniHome, liniProducts, liniSelect, liniAgency, liniContact, liniAbout;
    private IranSansTextView txtHome, txtProducts, txtSelect, txtAgency, txtContact, txtAbout;
    private SimpleLineIconsTextView iconHome, iconProducts, iconSelect, iconAgency, iconContact, iconAbout;
    private SlidingMenu menu;
    private Intent start;
    private EditText edtAgentSearch;
    private LinearLayout btnAgentSearch;
    /**
     * Built at field initialization with this as context, before onCreate runs. Every use opens it
     * and closes it in a finally around a single query.
     */
    private Database db = new Database(this);

    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agency);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();

        xmlInit();
        activitySet();

    }

    private void xmlInit() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        liniDrawerIcon = (LinearLayout) findViewById(R.id.liniDrawerIcon);
        btnAgentSearch = (LinearLayout) findViewById(R.id.btnAgentSearch);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        lst_agency = (ListView) findViewById(R.id.lst_agency);
        liniEmpty = (android.widget.LinearLayout) findViewById(R.id.liniEmpty);
        edtAgentSearch = (EditText) findViewById(R.id.edtAgentSearch);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }


    /**
     * Visibility is decided from the current G.netAgency before the reload at the end: entries
     * show the list, none shows the placeholder.
     */
    private void activitySet() {
        menu_init();
        liniDrawerIcon.setOnClickListener(this);
        btnAgentSearch.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        if (G.netAgency.size() > 0) {
            liniEmpty.setVisibility(View.GONE);
            lst_agency.setVisibility(View.VISIBLE);
        } else {
            liniEmpty.setVisibility(View.VISIBLE);
            lst_agency.setVisibility(View.GONE);
        }

        // The adapter wraps G.netAgency itself, so parsAgency's in-place changes reach the list
        // once it notifies the adapter.
        adapter = new AdapterAgency(G.netAgency);
        lst_agency.setAdapter(adapter);

        edtAgentSearch.setTypeface(G.font);
        // keyboard search button click action
        edtAgentSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed. Any other action returns false,
                // so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchCity(edtAgentSearch.getText().toString().trim());

                    // toggleSoftInput flips the keyboard's state, whereas the search button hides
                    // it with hideSoftInputFromWindow on the field's window.
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    return true;
                }
                return false;
            }
        });


        // Loads the full list. If open or get_agency throws SQLiteException, parsAgency is skipped
        // and the list keeps its earlier contents, and close still runs.
        try {
            db.open();
            parsAgency(db.get_agency());

        } catch (SQLiteException e) {
            e.printStackTrace();
            G.msg(e.toString());
        } finally {
            db.close();
        }
    }

    /**
     * Same menu setup as the other screens: behind offset of 20 percent of screen width, for
     * example 216 pixels on a 1080-pixel display.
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
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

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

        // The Agency entry gets no listener, so choosing it on its own screen does nothing.
        liniHome.setOnClickListener(this);
        liniProducts.setOnClickListener(this);
        liniSelect.setOnClickListener(this);
        liniContact.setOnClickListener(this);
        liniAbout.setOnClickListener(this);

        txtHome.setTextColor(Color.WHITE);
        iconHome.setTextColor(Color.WHITE);
        txtProducts.setTextColor(Color.WHITE);
        iconProducts.setTextColor(Color.WHITE);
        txtSelect.setTextColor(Color.WHITE);
        iconSelect.setTextColor(Color.WHITE);
        // Only the Agency entry is drawn in #cf3a40; all the others are white.
        txtAgency.setTextColor(Color.parseColor("#cf3a40"));
        iconAgency.setTextColor(Color.parseColor("#cf3a40"));
        txtContact.setTextColor(Color.WHITE);
        iconContact.setTextColor(Color.WHITE);
        txtAbout.setTextColor(Color.WHITE);
        iconAbout.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liniDrawerIcon:
                menu.showMenu();
                break;

            case R.id.btnBack:
                start = new Intent(this, Main.class);
                startActivity(start);
                finish();
                break;

            // Runs the same search as the keyboard action, then hides the keyboard for the search
            // field's window.
            case R.id.btnAgentSearch:
                searchCity(edtAgentSearch.getText().toString().trim());
                imm.hideSoftInputFromWindow(edtAgentSearch.getWindowToken(), 0);
                break;

            case R.id.liniHome:
                start = new Intent(this, Main.class);
                startActivity(start);
                finish();
                break;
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
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Does not call super: Main is started anew and this screen is finished.
        start = new Intent(this, Main.class);
        startActivity(start);
        finish();

    }

    /**
     * Loads agencies for one city. The string "null" from get_agency_by_city means no match. With
     * an empty query that falls back to the full list. With a non-empty query it shows a message
     * and leaves the list unchanged. If the first query throws, agencyResult stays "", and
     * parsAgency("") changes no data.
     */
    private void searchCity(String city) {
        // Starts as "", so if the city query throws, the checks below see "" and hand it to
        // parsAgency, which changes no data.
        String agencyResult = "";
        // The outer finally runs the result handling even if something other than SQLiteException
        // escapes the inner block; that exception then propagates after the handling.
        try {

            try {
                db.open();
                agencyResult = db.get_agency_by_city(city);
            } catch (SQLiteException e) {
                e.printStackTrace();
                G.msg(e.toString());
            } finally {
                db.close();
            }
        } finally {
            if (agencyResult.equals("null")) {
                // Re-reads the field instead of using city. Both are the trimmed text, so "   "
                // becomes "", and a query with no match falls back to the full list.
                if (edtAgentSearch.getText().toString().trim().equals("")) {
                    try {
                        db.open();
                        agencyResult = db.get_agency();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        G.msg(e.toString());
                    } finally {
                        db.close();
                        // parsAgency sits in the finally, so it runs whether or not get_agency
                        // succeeded.
                        parsAgency(agencyResult);
                    }
                } else
                    G.msg("نماینده ای در این شهر وجود ندارد");
            } else
                parsAgency(agencyResult);
        }

    }

    /**
     * Each record is separated by "~" and holds twelve backtick-separated fields in a fixed order,
     * title through longitude. For example, two records produce two StructAgency entries.
     * G.netAgency is cleared before the loop, so a bad record keeps only the records read before
     * it. The catch logs the error, and the finally still shows the list and notifies the adapter.
     */
    private void parsAgency(String st) {
        if (!st.equals("")) {
            try {
                String[] agencyArr = st.split("~");
                Log.d("reseler", st);
                G.netAgency.clear();
                for (int i = 0; i < agencyArr.length; i++) {
                    StructAgency c = new StructAgency();

                    String[] element = agencyArr[i].split("`");
                    c.title = element[0];
                    // city_id must parse as an integer; otherwise NumberFormatException ends the
                    // loop and is caught below. A record with fewer than twelve fields ends it the
                    // same way, with an index error.
                    c.city_id = Integer.valueOf(element[1]);
                    c.address = element[2];
                    c.phone = element[3];
                    c.mobile = element[4];
                    c.fax = element[5];
                    c.state_name = element[6];
                    c.city_name = element[7];
                    c.map_image = element[8];
                    c.owner = element[9];
                    c.latitude = element[10];
                    c.longitude = element[11];
                    G.netAgency.add(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lst_agency.setVisibility(View.VISIBLE);
                liniEmpty.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } else {
            lst_agency.setVisibility(View.VISIBLE);
            liniEmpty.setVisibility(View.GONE);
        }
    }

}
