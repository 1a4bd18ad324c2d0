/*
 * Collects a pump search: the user picks a usage category from a spinner, types a flow (Q) and a
 * head (H) in a unit they choose, and can narrow by RPM and phase. Choosing a category reads from
 * Database that category's base Q and H unit codes and its lowest and highest Q and H, stores the
 * bounds in G, and shows them as input hints. A search, started either by the button or by the
 * keyboard's search action on the H box, validates the input, converts Q and H into the category's
 * base units and starts Chart with them as Intent extras. The RPM and phase choices are not put in
 * the Intent; they are written to G.productRPM and G.productFAZ. A right-side sliding menu and the
 * back key move to other screens and finish this one.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rey.material.widget.LinearLayout;
import com.rey.material.widget.Spinner;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.FontAwesomTextView;
import ir.zenrerix.android.pump.helper.IranSansButton;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.helper.SimpleLineIconsTextView;

import java.util.HashMap;

/**
 * Every clickable view on the screen and in the sliding menu uses this activity as its listener,
 * and onClick tells them apart by view id.
 */
public class Select extends ActivityEnhanced implements View.OnClickListener {

    private static ActionBar actionBar;
    private static Toolbar toolbar;
    private LinearLayout btnBack;
    private EditText edtQ, edtH;
    private LinearLayout liniDrawerIcon;
    private InputMethodManager imm;
    private SlidingMenu menu;
    private LinearLayout liniHome, liniProducts, liniSelect, liniContact, liniAgency, liniAbout;
    private SimpleLineIconsTextView iconHome, iconProducts, iconSelect, iconContact, iconAgency, iconAbout;
    private IranSansTextView txtAgency, txtContact, txtAbout;
    private IranSansTextView txtHome, txtProducts, txtSelect;
    private Intent start;
    /**
     * Cycle positions for the unit toggles. After every toggle qStep equals selected_q_type and
     * hStep equals selected_h_type, and all four start at 1, which the toggles treat as m³/h and
     * meter.
     */
    private int qStep = 1, hStep = 1;
    private TextView txtQ, txtH;
    private FontAwesomTextView btnQ, btnH;
    private IranSansButton btnSearch;
    /**
     * Maps each category name shown in the spinner to its id. If two entries share a name, the
     * later put wins, so both rows resolve to the last id.
     */
    private HashMap<String, String> spinnerMapCategory = null;
    private Database db = new Database(this);
    /**
     * Base unit codes of the selected category, read from the database. They stay 0 until a
     * category with records is read, and with 0 the search passes Q and H through as typed.
     */
    private int q_type, h_type;
    /**
     * Empty until a spinner selection resolves an id. Both "" and "1" make the search refuse to
     * start.
     */
    private String category_id = "";
    private Spinner spnCategory;
    private int selected_q_type = 1, selected_h_type = 1;
    private android.widget.LinearLayout liniQ, liniH, liniRPM, liniFAZ;
    private IranSansTextView txtRPM, txtFAZ;
    /**
     * RPM and phase filter positions: 1 is all, 2 is 1450 or 1PH, 3 is 2900 or 3PH.
     */
    private int rpmStep = 1, fazStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Toolbar has to be set as the support action bar before getSupportActionBar can
        // return it. xmlInit then has to run before activitySet, because activitySet attaches
        // listeners and an adapter to the views that xmlInit looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();

        xmlInit();
        activitySet();

    }

    private void xmlInit() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        liniDrawerIcon = (LinearLayout) findViewById(R.id.liniDrawerIcon);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnSearch = (IranSansButton) findViewById(R.id.btnSearch);
        edtQ = (EditText) findViewById(R.id.edtQ);
        edtH = (EditText) findViewById(R.id.edtH);
        txtQ = (TextView) findViewById(R.id.txtQ);
        txtH = (TextView) findViewById(R.id.txtH);
        btnQ = (FontAwesomTextView) findViewById(R.id.btnQ);
        btnH = (FontAwesomTextView) findViewById(R.id.btnH);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        spnCategory = (Spinner) findViewById(R.id.spnCategory);
        liniQ = (android.widget.LinearLayout) findViewById(R.id.liniQ);
        liniH = (android.widget.LinearLayout) findViewById(R.id.liniH);
        liniRPM = (android.widget.LinearLayout) findViewById(R.id.liniRPM);
        liniFAZ = (android.widget.LinearLayout) findViewById(R.id.liniFAZ);
        txtRPM = (IranSansTextView) findViewById(R.id.txtRPM);
        txtFAZ = (IranSansTextView) findViewById(R.id.txtFAZ);
    }

    private void activitySet() {

        // The menu is built first so its entries are in place before any other setup.
        menu_init();
        // G is shared across screens, so the filters are reset to "all" here to match rpmStep and
        // fazStep starting at 1. Without this, a filter left from an earlier visit would still
        // apply while the label shows the start state.
        G.productRPM = "all";
        G.productFAZ = "all";

        liniDrawerIcon.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnQ.setOnClickListener(this);
        btnH.setOnClickListener(this);
        txtQ.setOnClickListener(this);
        txtH.setOnClickListener(this);
        liniRPM.setOnClickListener(this);
        liniFAZ.setOnClickListener(this);

        edtQ.setTypeface(G.font);
        edtH.setTypeface(G.font);

        // The Q and H bounds are reset to zero so a hint built before any category's bounds are
        // read does not show values left from an earlier screen.
        G.lowestQ = 0;
        G.highestQ = 0;
        G.lowestH = 0;
        G.highestH = 0;

        // The database is opened only around each read and closed right after. The selection
        // listener below follows the same pattern.
        db.open();
        String[] arr_category = db.get_usage().split("~");
        db.close();
        // The display array runs parallel to arr_category: index i shows the name part of entry i.
        String[] spinnerArrayCategory = new String[arr_category.length];
        spinnerMapCategory = new HashMap<String, String>();

        // each entry is "id/name"; the map resolves a shown name back to its id
        String[] arr_category_items;
        for (int i = 0; i < arr_category.length; i++) {
            arr_category_items = arr_category[i].split("/");
            spinnerMapCategory.put(arr_category_items[1], arr_category_items[0]);
            spinnerArrayCategory[i] = arr_category_items[1];
        }
        ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(this, R.layout.spinner, spinnerArrayCategory);
        adapterCategory.setDropDownViewResource(R.layout.spinner_dropdown);
        spnCategory.setAdapter(adapterCategory);
        // On each selection the shown name is mapped back to its id, and get_usage_id turns that
        // id into the category_id used for every later query and for the Chart extra.
        spnCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spnCategory, View v, int position, long id) {
                String selected_name = spnCategory.getSelectedItem().toString();
                String selected_id = spinnerMapCategory.get(selected_name);
                boolean result = false;
                try {
                    db.open();
                    category_id = db.get_usage_id(Integer.valueOf(selected_id));
                    db.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }


                // A category_id of "1" skips the record check. Only the hints are reset; the
                // bounds and unit codes from the last real category stay as they were.
                if (!category_id.equals("1")) {
                    try {
                        db.open();
                        result = db.isUsageHasRecord(category_id);
                        db.close();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    } finally {
                        // Only a category that has records shows the Q and H rows and loads its
                        // base units and value range.
                        if (result) {
                            liniQ.setVisibility(View.VISIBLE);
                            liniH.setVisibility(View.VISIBLE);
                            try {
                                db.open();
                                q_type = db.get_q_type(category_id);
                                h_type = db.get_h_type(category_id);
                                G.lowestQ = Double.parseDouble(db.get_lowest_q(category_id));
                                G.lowestH = Double.parseDouble(db.get_lowest_h(category_id));
                                G.highestQ = Double.parseDouble(db.get_highest_q(category_id));
                                G.highestH = Double.parseDouble(db.get_highest_h(category_id));
                                db.close();
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                            } finally {
                                edtQ.setHint("دبی پمپ : " + G.lowestQ + " تا " + G.highestQ);
                                edtH.setHint("هد پمپ : " + G.lowestH + " تا " + G.highestH);
                            }
                        } else {
                            edtQ.setHint("دبی پمپ");
                            edtH.setHint("هد پمپ");
                            G.msg("محصولی در این گروه وجود ندارد");
                        }
                    }
                } else {
                    edtQ.setHint("دبی پمپ");
                    edtH.setHint("هد پمپ");
                }
            }
        });
        // The keyboard's search action on the H box runs the same checks and conversions as the
        // search button in onClick.
        edtH.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true. Other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Both boxes are trimmed, so text that is only spaces counts as empty.
                    if (edtQ.getText().toString().trim().equals("") || edtH.getText().toString().trim().equals("")) {
                        G.msg("لطفا داده ها را وارد نمایید");
                    } else if (category_id.equals("") || category_id.equals("1")) {
                        G.msg("لطفا گروه محصولات را انتخاب کنید");
                    } else {
                        start = new Intent(Select.this, Chart.class);
                        // Q is converted from the unit the user chose into the category's base
                        // unit, then passed through G.round with 2 and stored as a string. For
                        // example, with q_type 1 and gpm chosen (selected_q_type 3), GpmToM3h is
                        // applied to the typed value.
                        if (q_type == 1 && selected_q_type != 1) {    // base m3/h
                            if (selected_q_type == 2) {       // l/s
                                start.putExtra("q", String.valueOf(G.round(G.LtrsToM3h(Double.parseDouble(edtQ.getText().toString())), 2)));
                            } else if (selected_q_type == 3) { // gpm
                                start.putExtra("q", String.valueOf(G.round(G.GpmToM3h(Double.parseDouble(edtQ.getText().toString())), 2)));
                            }
                        } else if (q_type == 2 && selected_q_type != 2) { // base l/s
                            if (selected_q_type == 1) {       // m3/h
                                start.putExtra("q", String.valueOf(G.round(G.M3hToLtrs(Double.parseDouble(edtQ.getText().toString())), 2)));
                            } else if (selected_q_type == 3) { // gpm
                                start.putExtra("q", String.valueOf(G.round(G.GpmToLtrs(Double.parseDouble(edtQ.getText().toString())), 2)));
                            }
                        } else if (q_type == 3 && selected_q_type != 3) { // base gpm
                            if (selected_q_type == 1) {       // m3/h
                                start.putExtra("q", String.valueOf(G.round(G.M3hToGpm(Double.parseDouble(edtQ.getText().toString())), 2)));
                            } else if (selected_q_type == 2) { // l/s
                                start.putExtra("q", String.valueOf(G.round(G.LtrsToGpm(Double.parseDouble(edtQ.getText().toString())), 2)));
                            }
                        } else {
                            // This branch covers both a chosen unit that matches the base unit and
                            // a q_type outside 1 to 3, such as the initial 0. In both cases the
                            // trimmed text goes through unchanged.
                            start.putExtra("q", edtQ.getText().toString().trim());
                        }
                        // Head has only two units, 1 for meter and 2 for foot. With a meter base
                        // and foot chosen, the value goes through FootToMeter.
                        if (h_type == 1 && selected_h_type != 1) {    // base meter
                            start.putExtra("h", String.valueOf(G.round(G.FootToMeter(Double.parseDouble(edtH.getText().toString())), 2)));
                        } else if (h_type == 2 && selected_h_type != 2) {
                            start.putExtra("h", String.valueOf(G.round(G.MeterToFoot(Double.parseDouble(edtH.getText().toString())), 2)));
                        } else {
                            start.putExtra("h", edtH.getText().toString().trim());
                        }
                        // The unit extras carry the label text shown in txtQ and txtH, such as
                        // "gpm", not the numeric base codes used for the conversion above.
                        start.putExtra("q_type", txtQ.getText().toString());
                        start.putExtra("h_type", txtH.getText().toString());
                        start.putExtra("category_id", category_id);
                        startActivity(start);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Attaches a right-side sliding menu. The behind offset is 20% of the screen width, so on a
     * 1080 px wide screen the offset is 216 px and the menu is 864 px wide.
     */
    private void menu_init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double widthDouble = dm.widthPixels * 0.20;
        int width = (int) widthDouble;
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(15);
        menu.setBehindOffset(width);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(Select.this, SlidingMenu.SLIDING_CONTENT);
        // The menu layout is inflated through the shared G.inflater with no parent and then handed
        // to SlidingMenu.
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

        // liniSelect gets no listener, so tapping the entry for this screen does nothing. Below,
        // it is drawn in the accent colour while every other entry is white.
        liniHome.setOnClickListener(this);
        liniProducts.setOnClickListener(this);
        liniAgency.setOnClickListener(this);
        liniContact.setOnClickListener(this);
        liniAbout.setOnClickListener(this);

        txtHome.setTextColor(Color.WHITE);
        iconHome.setTextColor(Color.WHITE);
        txtProducts.setTextColor(Color.WHITE);
        iconProducts.setTextColor(Color.WHITE);
        txtSelect.setTextColor(Color.parseColor("#cf3a40"));
        iconSelect.setTextColor(Color.parseColor("#cf3a40"));
        txtAgency.setTextColor(Color.WHITE);
        iconAgency.setTextColor(Color.WHITE);
        txtContact.setTextColor(Color.WHITE);
        iconContact.setTextColor(Color.WHITE);
        txtAbout.setTextColor(Color.WHITE);
        iconAbout.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar back button behaves the same as onBackPressed: it opens Main and
            // finishes this screen.
            case R.id.btnBack:
                start = new Intent(this, Main.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniDrawerIcon:
                menu.showMenu();
                break;
            case R.id.liniFAZ:
                toggleFAZ();
                break;
            case R.id.liniRPM:
                toggleRPM();
                break;
            // The arrow button and the unit label both advance the same unit cycle.
            case R.id.btnQ:
                toggleQ();
                break;
            case R.id.txtQ:
                toggleQ();
                break;
            case R.id.btnH:
                toggleH();
                break;
            case R.id.txtH:
                toggleH();
                break;
            // These are the same validation and conversion steps as the keyboard search action in
            // activitySet.
            case R.id.btnSearch:
                if (edtQ.getText().toString().trim().equals("") || edtH.getText().toString().trim().equals("")) {
                    G.msg("لطفا داده ها را وارد نمایید");
                } else if (category_id.equals("") || category_id.equals("1")) {
                    G.msg("لطفا گروه محصولات را انتخاب کنید");
                } else {
                    // This activity is not finished here, so backing out of Chart returns to the
                    // filled-in form.
                    start = new Intent(Select.this, Chart.class);
                    if (q_type == 1 && selected_q_type != 1) {    // base m3/h
                        if (selected_q_type == 2) {       // l/s
                            start.putExtra("q", String.valueOf(G.round(G.LtrsToM3h(Double.parseDouble(edtQ.getText().toString())), 2)));
                        } else if (selected_q_type == 3) { // gpm
                            start.putExtra("q", String.valueOf(G.round(G.GpmToM3h(Double.parseDouble(edtQ.getText().toString())), 2)));
                        }
                    } else if (q_type == 2 && selected_q_type != 2) { // base l/s
                        if (selected_q_type == 1) {       // m3/h
                            start.putExtra("q", String.valueOf(G.round(G.M3hToLtrs(Double.parseDouble(edtQ.getText().toString())), 2)));
                        } else if (selected_q_type == 3) { // gpm
                            start.putExtra("q", String.valueOf(G.round(G.GpmToLtrs(Double.parseDouble(edtQ.getText().toString())), 2)));
                        }
                    } else if (q_type == 3 && selected_q_type != 3) { // base gpm
                        if (selected_q_type == 1) {       // m3/h
                            start.putExtra("q", String.valueOf(G.round(G.M3hToGpm(Double.parseDouble(edtQ.getText().toString())), 2)));
                        } else if (selected_q_type == 2) { // l/s
                            start.putExtra("q", String.valueOf(G.round(G.LtrsToGpm(Double.parseDouble(edtQ.getText().toString())), 2)));
                        }
                    } else {
                        start.putExtra("q", edtQ.getText().toString().trim());
                    }
                    if (h_type == 1 && selected_h_type != 1) {    // base meter
                        start.putExtra("h", String.valueOf(G.round(G.FootToMeter(Double.parseDouble(edtH.getText().toString())), 2)));
                    } else if (h_type == 2 && selected_h_type != 2) {
                        start.putExtra("h", String.valueOf(G.round(G.MeterToFoot(Double.parseDouble(edtH.getText().toString())), 2)));
                    } else {
                        start.putExtra("h", edtH.getText().toString().trim());
                    }
                    start.putExtra("q_type", txtQ.getText().toString());
                    start.putExtra("h_type", txtH.getText().toString());
                    start.putExtra("category_id", category_id);
                    startActivity(start);
                }
                break;
            // Each menu destination finishes this activity after starting the next one, so this
            // screen does not stay on the back stack.
            case R.id.liniHome:
                start = new Intent(this, Main.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniProducts:
                start = new Intent(this, ProductList.class);
                // ProductList is started with an empty "search" extra.
                start.putExtra("search", "");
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
        }
    }

    /**
     * Cycles m³/h → ltr/s → gpm → m³/h and converts the box contents from the previous unit into
     * the new one, so the typed amount keeps its meaning. Each step passes the result through
     * G.round with 2. An empty box only changes the label and the selected type.
     */
    private void toggleQ() {
        if (qStep == 1) {
            txtQ.setText("ltr/s");
            selected_q_type = 2;
            qStep = 2;
            if (!edtQ.getText().toString().equals("")) {
                edtQ.setText(String.valueOf(G.round(G.M3hToLtrs(Double.parseDouble(edtQ.getText().toString())), 2)));
            }
        } else if (qStep == 2) {
            txtQ.setText("gpm");
            selected_q_type = 3;
            qStep = 3;
            if (!edtQ.getText().toString().equals("")) {
                edtQ.setText(String.valueOf(G.round(G.LtrsToGpm(Double.parseDouble(edtQ.getText().toString())), 2)));
            }
        } else if (qStep == 3) {
            txtQ.setText("m³/h");
            selected_q_type = 1;
            qStep = 1;
            if (!edtQ.getText().toString().equals("")) {
                edtQ.setText(String.valueOf(G.round(G.GpmToM3h(Double.parseDouble(edtQ.getText().toString())), 2)));
            }
        }
    }

    /**
     * Toggles between meter and foot and converts any value already in the box. hStep and
     * selected_h_type always move together.
     */
    private void toggleH() {
        if (hStep == 1) {
            txtH.setText("foot");
            selected_h_type = 2;
            hStep = 2;
            if (!edtH.getText().toString().equals("")) {
                edtH.setText(String.valueOf(G.round(G.MeterToFoot(Double.parseDouble(edtH.getText().toString())), 2)));
            }
        } else if (hStep == 2) {
            txtH.setText("meter");
            selected_h_type = 1;
            hStep = 1;
            if (!edtH.getText().toString().equals("")) {
                edtH.setText(String.valueOf(G.round(G.FootToMeter(Double.parseDouble(edtH.getText().toString())), 2)));
            }
        }
    }

    /**
     * Changes only the label and G.productRPM. The search Intent carries no RPM value; whatever
     * reads G.productRPM sees the change.
     */
    private void toggleRPM() {
        if (rpmStep == 1) {
            txtRPM.setText("1450");
            G.productRPM = "1450";
            rpmStep = 2;
        } else if (rpmStep == 2) {
            txtRPM.setText("2900");
            G.productRPM = "2900";
            rpmStep = 3;
        } else if (rpmStep == 3) {
            txtRPM.setText("همه");
            G.productRPM = "all";
            rpmStep = 1;
        }
    }

    /**
     * Phase filter, built the same way as toggleRPM: it changes only the label and G.productFAZ,
     * which the search Intent does not carry.
     */
    private void toggleFAZ() {
        if (fazStep == 1) {
            txtFAZ.setText("1PH");
            G.productFAZ = "1PH";
            fazStep = 2;
        } else if (fazStep == 2) {
            txtFAZ.setText("3PH");
            G.productFAZ = "3PH";
            fazStep = 3;
        } else if (fazStep == 3) {
            txtFAZ.setText("همه");
            G.productFAZ = "all";
            fazStep = 1;
        }
    }

    /**
     * Back always leads to Main and finishes this screen, instead of returning to whatever screen
     * opened it.
     */
    @Override
    public void onBackPressed() {
        start = new Intent(this, Main.class);
        startActivity(start);
        finish();
    }
}
