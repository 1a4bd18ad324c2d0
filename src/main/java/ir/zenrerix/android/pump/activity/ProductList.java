/*
 * Shows a list of pump products, picked either by a search term passed in the starting intent or
 * by a category chosen from a spinner or an icon wheel. Each query to Database returns one
 * delimited string, which parsProduct splits into StructProducts objects inside the shared
 * G.netProducts list; AdapterProducts shows that list. Static G fields (netProducts, productRPM,
 * productFAZ, requestDone) carry state shared with the rest of the app. onCreate has to run
 * xmlInit before activitySet, because activitySet sets listeners and visibility on the views that
 * xmlInit looks up.
 */
package ir.zenrerix.android.pump.activity;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelAdapter;
import com.rey.material.widget.LinearLayout;
import com.rey.material.widget.Spinner;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.adapter.AdapterProducts;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.helper.SimpleLineIconsTextView;
import ir.zenrerix.android.pump.struct.StructProducts;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for the product list screen; it implements View.OnClickListener, so a single onClick
 * switch handles the toolbar buttons, the RPM and phase toggles and the sliding-menu entries.
 */
public class ProductList extends ActivityEnhanced implements View.OnClickListener {

    private static Toolbar toolbar;
    private static ActionBar actionBar;

    /**
     * The list view and its adapter are public static, so they can be reached without an instance;
     * each activitySet call replaces both.
     */
    public static ListView lst_products;

    public static ArrayAdapter adapter;

    private LinearLayout liniDrawerIcon, btnBack;

    private Intent start;

    /**
     * The Database is built when the field is initialised, before onCreate runs, and each query
     * opens and closes it around the call.
     */
    private Database db = new Database(this);

    private Bundle extras;
    /**
     * An empty or null search selects category mode; any other value selects search mode for the
     * whole life of the activity.
     */
    private String search = "";
    private android.widget.LinearLayout liniEmpty;
    private android.widget.LinearLayout liniCategorySelect, liniRPM, liniFAZ;
    private InputMethodManager imm;
    private Spinner spnCategory;
    private IranSansTextView txtEmpty, txtRPM, txtFAZ;
    /**
     * Maps each category name shown in the spinner to its id string; it is filled only in category
     * mode.
     */
    private HashMap<String, String> spinnerMapCategory = null;
    private WheelView wheelView;
    private ArrayList<Drawable> list;
    private File iconFile;
    /**
     * rpmStep and fazStep cycle 1, 2, 3 and back to 1. spnId holds the last selected category id,
     * where 1 is the placeholder group, and onBackPressed reads it.
     */
    private int rpmStep = 1, fazStep = 1, spnId = 1;

    private SlidingMenu menu;
    private LinearLayout liniHome, liniProducts, liniSelect, liniAgency, liniContact, liniAbout;
    private IranSansTextView txtHome, txtProducts, txtSelect, txtAgency, txtContact, txtAbout;
    private SimpleLineIconsTextView iconHome, iconProducts, iconSelect, iconAgency, iconContact, iconAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // The toolbar becomes the support action bar before xmlInit runs, so actionBar is already
        // set when the views are looked up.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();

        /*XML Initialization*/
        xmlInit();
        /*XML Initialization*/

        /*Activity Set*/
        activitySet();
        /*Activity Set*/
    }

    /*XML Initialization*/
    private void xmlInit() {
        // Only looks up views; activitySet needs every field set here, so it must run afterwards.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        liniDrawerIcon = (LinearLayout) findViewById(R.id.liniDrawerIcon);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);

        lst_products = (ListView) findViewById(R.id.lst_products);

        liniEmpty = (android.widget.LinearLayout) findViewById(R.id.liniEmpty);
        liniCategorySelect = (android.widget.LinearLayout) findViewById(R.id.liniCategorySelect);
        liniRPM = (android.widget.LinearLayout) findViewById(R.id.liniRPM);
        liniFAZ = (android.widget.LinearLayout) findViewById(R.id.liniFAZ);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        spnCategory = (Spinner) findViewById(R.id.spnCategory);

        txtEmpty = (IranSansTextView) findViewById(R.id.txtEmpty);
        txtRPM = (IranSansTextView) findViewById(R.id.txtRPM);
        txtFAZ = (IranSansTextView) findViewById(R.id.txtFAZ);

        wheelView = (WheelView) findViewById(R.id.wheelView);
    }
    /*XML Initialization*/

    /*Activity Set*/
    private void activitySet() {
        // The menu is built first, so it exists before the drawer icon listener can call
        // menu.showMenu.
        menu_init();

        // Clears the shared product list and resets both filters to "all", the value of each
        // toggle's third step, so nothing from an earlier visit carries over.
        G.netProducts.clear();
        G.productRPM = "all";
        G.productFAZ = "all";

        liniDrawerIcon.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        liniRPM.setOnClickListener(this);
        liniFAZ.setOnClickListener(this);

        // The adapter wraps G.netProducts itself, so parsProduct only has to refill that list and
        // notify the adapter.
        adapter = new AdapterProducts(G.netProducts);
        lst_products.setAdapter(adapter);

        /*Data Recieve*/
        extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and getString returns null
        // when the key is missing; both cases end up in category mode.
        if (extras != null)
            search = extras.getString("search");

        if (search == null || search.equals("")) {

            txtEmpty.setText("گروه محصولات را انتخاب کنید");
            liniCategorySelect.setVisibility(View.VISIBLE);

            db.open();
            // get_category returns records separated by "~", each in the form "id/name". For
            // "1/A~2/B" the map gets A→1 and B→2, and the spinner shows A and B in that order.
            String[] arr_category = db.get_category().split("~");
            db.close();

            String[] spinnerArrayCategory = new String[arr_category.length];

            spinnerMapCategory = new HashMap<>();

            // Spinner position i holds the name of record i, so spinner order follows record
            // order. If two records share a name, the later id overwrites the earlier one in the
            // map.
            for (int i = 0; i < arr_category.length; i++) {
                String[] arr_category_items = arr_category[i].split("/");
                spinnerMapCategory.put(arr_category_items[1], arr_category_items[0]);
                spinnerArrayCategory[i] = arr_category_items[1];
            }

            ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(
                    this,
                    R.layout.spinner,
                    spinnerArrayCategory);
            adapterCategory.setDropDownViewResource(R.layout.spinner_dropdown);
            spnCategory.setAdapter(adapterCategory);
        } else {
            // Search mode hides the category selector and runs a single title query.
            liniCategorySelect.setVisibility(View.GONE);

            String searchResult = "";

            try {
                db.open();
                searchResult = db.get_product_by_title(search);
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // The query gives the literal text "null" when nothing matched. The check sits in
                // finally, so visibility is always set. If the query threw, searchResult stays
                // empty, the list is shown, and parsProduct("") then shows the not-found message.
                if (searchResult.equals("null")) {
                    liniEmpty.setVisibility(View.VISIBLE);
                    lst_products.setVisibility(View.GONE);

                    txtEmpty.setText("محصولی یافته نشد");
                } else {
                    liniEmpty.setVisibility(View.GONE);
                    lst_products.setVisibility(View.VISIBLE);

                    parsProduct(searchResult);
                }
            }
        }
        /*-----Spinner-----*/

        spnCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int i, long l) {

                // The selected name is mapped back to its id; id "1" is the placeholder entry,
                // which shows the prompt instead of running a query.
                String name = spnCategory.getSelectedItem().toString();
                String id = spinnerMapCategory.get(name);

                // spnId is stored before the branch, so onBackPressed can tell whether a real
                // category is on screen.
                spnId = Integer.valueOf(id);

                if (id.equals("1")) { //گروه محصولات
                    liniEmpty.setVisibility(View.VISIBLE);
                    lst_products.setVisibility(View.GONE);

                    txtEmpty.setText("گروه محصولات را انتخاب کنید");
                } else {
                    /*Data Recieve*/
                    String searchResult = "";

                    try {
                        db.open();
                        searchResult = db.get_product_by_category(Integer.valueOf(id));
                        db.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (searchResult.equals("null")) {
                            liniEmpty.setVisibility(View.VISIBLE);
                            lst_products.setVisibility(View.GONE);

                            txtEmpty.setText("محصولی یافته نشد");

                            // G.requestDone decides which message appears: a plain not-found
                            // message once loading has finished, or otherwise a request to wait
                            // and pick the group again.
                            if (G.requestDone) {
                                txtEmpty.setText("محصولی یافته نشد");
                                G.msg("محصولی یافته نشد");
                            } else
                                G.msg("نرم افزار در حال دریافت محصولات می باشد. لطفا دوباره گروه محصولات را انتخاب نمایید");
                        } else {
                            liniEmpty.setVisibility(View.GONE);
                            lst_products.setVisibility(View.VISIBLE);

                            parsProduct(searchResult);
                        }
                    }
                }
            }
        });
        /*-----Spinner-----*/

        if (G.netProducts.size() > 0) {
            liniEmpty.setVisibility(View.GONE);
            lst_products.setVisibility(View.VISIBLE);
        } else {
            liniEmpty.setVisibility(View.VISIBLE);
            lst_products.setVisibility(View.GONE);
        }

        // Starts as an empty array, so a failed icon query leaves iconResult with zero entries.
        String[] iconResult = new String[0];

        try {
            db.open();
            iconResult = db.getCategoryIcons();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // Entry 0 of the icon array is skipped, so 5 entries give 4 wheel items.
        wheelView.setWheelItemCount(iconResult.length - 1);

        list = new ArrayList<>();

        for (int i = 1; i <= iconResult.length - 1; i++) {
            // Each entry is treated as a file path and decoded into a BitmapDrawable; wheel
            // position p shows iconResult[p + 1].
            Drawable myDrawable = new BitmapDrawable(getResources(), iconResult[i]);
            list.add(myDrawable);
        }

        // The wheel adapter serves drawables straight from list, so getCount always matches the
        // number of decoded icons.
        wheelView.setAdapter(new WheelAdapter() {

            @Override
            public Drawable getDrawable(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }
        });

        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {
                // Moves the wheel to the tapped item before the category query runs.
                wheelView.setPosition(position);

                String searchResult = "";

                // wheel items start from the second category
                int id = position + 2;

                // Spinner positions are id minus one, so wheel position 0 gives id 2 and spinner
                // position 1, which keeps the spinner label in step with the wheel.
                spnCategory.setSelection(id - 1);

                try {
                    db.open();
                    searchResult = db.get_product_by_category(id);
                    db.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (searchResult.equals("null")) {
                        liniEmpty.setVisibility(View.VISIBLE);
                        lst_products.setVisibility(View.GONE);

                        txtEmpty.setText("محصولی یافته نشد");

                        if (G.requestDone) {
                            txtEmpty.setText("محصولی یافته نشد");
                            G.msg("محصولی یافته نشد");
                        } else
                            G.msg("نرم افزار در حال دریافت محصولات می باشد. لطفا دوباره گروه محصولات را انتخاب نمایید");
                    } else {
                        liniEmpty.setVisibility(View.GONE);
                        lst_products.setVisibility(View.VISIBLE);

                        parsProduct(searchResult);
                    }
                }
            }
        });
    }
    /*Activity Set*/

    private void menu_init() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Leaves 20% of the screen width uncovered when the menu is open; on a 1080-pixel-wide
        // screen that is 216 pixels.
        double offset = metrics.widthPixels * 0.2;
        int behindOffset = (int) offset;

        menu = new SlidingMenu(this);
        // The menu slides in from the right edge, and touch anywhere on the content can drag it.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(15);
        menu.setBehindOffset(behindOffset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // The menu layout is inflated through the shared G.inflater with no parent, then handed to
        // the SlidingMenu.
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

        // liniProducts gets no listener, so tapping it does nothing.
        liniHome.setOnClickListener(this);
        liniSelect.setOnClickListener(this);
        liniAgency.setOnClickListener(this);
        liniContact.setOnClickListener(this);
        liniAbout.setOnClickListener(this);

        txtHome.setTextColor(Color.WHITE);
        iconHome.setTextColor(Color.WHITE);

        // The Products entry is drawn in the accent colour and every other entry in white.
        txtProducts.setTextColor(Color.parseColor("#cf3a40"));
        iconProducts.setTextColor(Color.parseColor("#cf3a40"));

        txtSelect.setTextColor(Color.WHITE);
        iconSelect.setTextColor(Color.WHITE);

        txtAgency.setTextColor(Color.WHITE);
        iconAgency.setTextColor(Color.WHITE);

        txtContact.setTextColor(Color.WHITE);
        iconContact.setTextColor(Color.WHITE);

        txtAbout.setTextColor(Color.WHITE);
        iconAbout.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        // Each navigation case starts its target and then calls finish, so this screen does not
        // stay on the back stack. btnBack and liniHome both go to Main.
        switch (view.getId()) {
            case R.id.btnBack:
                start = new Intent(ProductList.this, Main.class);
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
            case R.id.liniHome:
                start = new Intent(ProductList.this, Main.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniSelect:
                start = new Intent(ProductList.this, Select.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniAgency:
                start = new Intent(ProductList.this, Agency.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniContact:
                start = new Intent(ProductList.this, Contact.class);
                startActivity(start);
                finish();
                break;
            case R.id.liniAbout:
                start = new Intent(ProductList.this, About.class);
                startActivity(start);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (search == null || search.equals("")) {
            if (spnId!=1) {
                spnCategory.setSelection(0);
                liniEmpty.setVisibility(View.VISIBLE);
                lst_products.setVisibility(View.GONE);
                txtEmpty.setText("گروه محصولات را انتخاب کنید");
            } else {
                start = new Intent(ProductList.this, Main.class);
                startActivity(start);
                finish();
            }
        } else {
            start = new Intent(ProductList.this, Main.class);
            startActivity(start);
            finish();
        }
    }

    /**
     * Cycles the label and G.productRPM through all → 1450 → 2900 → all. It only updates shared
     * state and the label; no query runs here.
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
     * Cycles the label and G.productFAZ through all → 1PH → 3PH → all, the same way as toggleRPM.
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
     * Records are split on "~" and fields on "`", in this order: id, title, category, image,
     * catalog, q type, h type, q, h, display. For example, "5`Pump`3`a.png`c.pdf`1`2`10`20`1" adds
     * product 5 in category 3.
     */
    private void parsProduct(String st) {
        // Empty input leaves G.netProducts untouched and only shows the not-found message.
        if (!st.equals("")) {
            try {
                String[] productArr = st.split("~");

                // The list is cleared before parsing, so each result replaces the previous one. If
                // a record fails to parse, the records already added stay in the list.
                G.netProducts.clear();

                for (int i = 0; i < productArr.length; i++) {
                    StructProducts structProduct = new StructProducts();

                    String[] productArrDetail = productArr[i].split("`");

                    structProduct.product_id = Integer.valueOf(productArrDetail[0]);
                    structProduct.title = productArrDetail[1];
                    structProduct.category_id = Integer.valueOf(productArrDetail[2]);
                    structProduct.image = productArrDetail[3];
                    structProduct.catalog = productArrDetail[4];
                    structProduct.q_type = Integer.valueOf(productArrDetail[5]);
                    structProduct.h_type = Integer.valueOf(productArrDetail[6]);
                    structProduct.q = productArrDetail[7];
                    structProduct.h = productArrDetail[8];
                    structProduct.display = Integer.valueOf(productArrDetail[9]);

                    // Records whose display value is 2 are parsed but left out of the list.
                    if (structProduct.display != 2)
                        G.netProducts.add(structProduct);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The adapter is refreshed whenever the list was parsed, and the message is shown
                // when no product was kept.
                adapter.notifyDataSetChanged();
                if (G.netProducts.size() == 0)
                    G.msg("محصولی یافته نشد");
            }
        } else
            G.msg("محصولی یافته نشد");
    }
}
