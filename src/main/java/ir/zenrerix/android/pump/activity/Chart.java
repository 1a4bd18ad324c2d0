/*
 * Draws a pump performance chart from the flow (q), head (h), their units and a category id passed
 * in the launching intent. The units become numeric codes, and the Database is searched for a pump
 * matching the entered duty point. On an exact match that pump's q/h curve is plotted alone.
 * Otherwise the nearest candidates above and below the point are found and plotted with the
 * entered point as a third dataset. Loader methods fill the StructSpecs lists and the title fields
 * first; setData or setDataFound then turns them into chart entries. Leaving the screen reloads
 * the category's q/h bounds into G.
 */
package ir.zenrerix.android.pump.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.rey.material.widget.LinearLayout;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.struct.StructPumps;
import ir.zenrerix.android.pump.struct.StructSpecs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click listener, so both the back button and the recommendation button are
 * handled in onClick by view id.
 */
public class Chart extends ActivityEnhanced implements View.OnClickListener {
    private static ActionBar actionBar;
    private static Toolbar toolbar;

    private LinearLayout btnBack;

    private Intent start;

    private LineChart chart;
    private LineDataSet set1, set2, set3;

    /**
     * Built once at field initialisation with this activity; every query below opens it, runs one
     * call and closes it again.
     */
    private Database db = new Database(this);

    /**
     * Chart entries use x = q and y = h. yVals holds the first (upper or exact) curve, yVals2 the
     * second (lower or next) curve, and yVals3 only the single entered point.
     */
    private ArrayList<Entry> yVals = new ArrayList<Entry>();
    private ArrayList<Entry> yVals2 = new ArrayList<Entry>();
    private ArrayList<Entry> yVals3 = new ArrayList<Entry>();

    /**
     * Candidates above and below the entered point, each sorted by its distance field so index 0
     * is the closest.
     */
    private ArrayList<StructPumps> upList = new ArrayList<>();
    private ArrayList<StructPumps> downList = new ArrayList<>();

    private Bundle extras;

    /**
     * Defaults are empty strings so that, without extras, the completeness check in activitySet
     * fails and no search runs.
     */
    private String q_type = "";
    private String h_type = "";
    private String q = "";
    private String h = "";
    private String category_id = "";

    private boolean qSt = false;
    /**
     * Unit codes passed to every search call; they stay 0 when the unit string matches none of the
     * known ones.
     */
    private int qTypeValue = 0;
    private int hTypeValue = 0;

    /**
     * Fields without a suffix describe the first product (exact, upper or current); the fields
     * ending in 1 describe the second (lower or next) product.
     */
    private String searchedProductTitle = "";
    private String searchedProductCategoryId = "";
    private String searchedProductId = "";

    private String searchedProductTitle1 = "";
    private String searchedProductCategoryId1 = "";
    private String searchedProductId1 = "";

    /**
     * searchProductList feeds set1 and searchProductList2 feeds set2, through setDataFound or
     * setData.
     */
    ArrayList<StructSpecs> searchProductList = new ArrayList<>();
    ArrayList<StructSpecs> searchProductList2 = new ArrayList<>();

    private android.widget.LinearLayout btnRecommended;
    private IranSansTextView txtRecommend;

    /**
     * Set by getPumpUp and getPumpDown; setData reads them to decide which datasets exist, and
     * onClick reads them to choose which title to search for.
     */
    private boolean upChartSt = false;
    private boolean downChartSt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();

        // Views must be looked up before activitySet attaches listeners and configures the chart,
        // so the order of these two calls matters.
        xmlInit();

        activitySet();
    }

    private void xmlInit() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        chart = (LineChart) findViewById(R.id.chart);

        txtRecommend = (IranSansTextView) findViewById(R.id.txtRecommend);
        btnRecommended = (android.widget.LinearLayout) findViewById(R.id.btnRecommended);
    }

    private void activitySet() {
        btnBack.setOnClickListener(this);
        btnRecommended.setOnClickListener(this);

        // Only the left Y axis is shown, so head values are read against a single scale.
        chart.getAxisRight().setEnabled(false);

        chart.setDescription("");
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(true);

        chart.invalidate();

        extras = getIntent().getExtras();

        // With no extras every field keeps its empty default and the check below skips the search,
        // leaving the chart empty.
        if (extras != null) {
            q_type = extras.getString("q_type");
            h_type = extras.getString("h_type");
            q = extras.getString("q");
            h = extras.getString("h");
            category_id = extras.getString("category_id");
        }

        // All five values must be non-empty before any search runs.
        if (!q_type.equals("") && !h_type.equals("") && !q.equals("") && !h.equals("") && !category_id.equals("")) {

            // Example: "ltr/s" gives qTypeValue 2 and "foot" gives hTypeValue 2; an unrecognised
            // unit leaves the code at 0.
            if (q_type.equals("m³/h")) {
                qTypeValue = 1;
            } else if (q_type.equals("ltr/s")) {
                qTypeValue = 2;
            } else if (q_type.equals("gpm")) {
                qTypeValue = 3;
            }

            if (h_type.equals("meter")) {
                hTypeValue = 1;
            } else if (h_type.equals("foot")) {
                hTypeValue = 2;
            }

            // Runs on the UI thread, so every database call and parse in the search chain happens
            // before onCreate returns.
            pumpSearch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish does not end this method, so setCategory still runs after it and refreshes
            // the global q/h bounds for the category.
            case R.id.btnBack:
                finish();
                setCategory();
                break;

            case R.id.btnRecommended:
                start = new Intent(Chart.this, ProductList.class);
                // Uses the upper title when the upper curve loaded and otherwise the lower one. On
                // the exact-match path neither flag is set, so the else branch sends the matched
                // product's title.
                if (upChartSt) {
                    start.putExtra("search", searchedProductTitle);
                } else if (downChartSt) {
                    start.putExtra("search", searchedProductTitle1);
                } else {
                    start.putExtra("search", searchedProductTitle);
                }
                startActivity(start);
                // Closes the chart screen so that returning from the product list skips it.
                finish();
                break;
        }
    }

    /**
     * searchResult1 starts as an empty array, so if the query throws, the finally block sees
     * length 0 and falls through to the nearest-neighbour search instead of failing.
     */
    private void pumpSearch() {
        String[] searchResult1 = new String[0];

        try {
            db.open();

            searchResult1 = db.searchPump(qTypeValue, hTypeValue, q, h, category_id);

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (searchResult1.length > 0) {
                // Only the first id returned by the exact search is charted.
                getPump(searchResult1[0]);
            } else {
                // These stay 0 when a side has no candidate, and 0 is then passed on to
                // searchPumpDownArray and to the product lookups.
                int upProductId = 0;
                int downProductId = 0;

                boolean upSt=false, downSt=false;
                StructPumps upFirst, downFirst;

                try {
                    db.open();

                    upList = db.searchPumpUpArray(qTypeValue, hTypeValue, q, h, category_id);

                    db.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (upList.size() > 0) {
                        upSt = true;
                        // Ascending by distance. Example: distances 3.5, 1.2 and 2.0 sort to 1.2,
                        // 2.0, 3.5, so get(0) is the candidate at 1.2.
                        Collections.sort(upList, new Comparator<StructPumps>() {
                            @Override
                            public int compare(StructPumps pump1, StructPumps pump2) {
                                if (pump1.distance < pump2.distance) {
                                    return -1;
                                } else if (pump1.distance > pump2.distance) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });

                        upFirst = upList.get(0);
                        upProductId = upFirst.id;
                    }
                }

                try {
                    db.open();

                    // The chosen upper product's id goes in as a string, "0" when no upper
                    // candidate was found.
                    downList = db.searchPumpDownArray(qTypeValue, hTypeValue, q, h, String.valueOf(upProductId), category_id);

                    db.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (downList.size() > 0) {
                        downSt = true;
                        Collections.sort(downList, new Comparator<StructPumps>() {
                            @Override
                            public int compare(StructPumps pump1, StructPumps pump2) {
                                if (pump1.distance < pump2.distance) {
                                    return -1;
                                } else if (pump1.distance > pump2.distance) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });

                        downFirst = downList.get(0);
                        downProductId = downFirst.id;
                    }
                }

                // When at least one side has a candidate, both loaders run, and a side without one
                // is looked up with id 0. getPumpUp must come first because getPumpDown ends by
                // calling setData, which reads upChartSt.
                if (upSt || downSt) {
                    getPumpUp(upProductId);
                    getPumpDown(downProductId);
                } else {
                    chart.setVisibility(View.GONE);
                    txtRecommend.setText("محصولی یافته نشد");
                }
            }
        }
    }

    /**
     * Loads one product's curve points, sorts them and plots them as the only dataset.
     */
    private void getPump(String key) {
        String pumpResult = "";

        try {
            db.open();

            // The id arrives as text from the search result and is parsed to an int here.
            pumpResult = db.get_product_by_id(Integer.valueOf(key));

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // rows are separated by '~', fields by '`': id, title, category id, q, h
            String[] productArr = pumpResult.split("~");

            // Each row overwrites the id, title and category fields, so the values left behind
            // come from the last row.
            for (int k = 0; k < productArr.length; k++) {
                StructSpecs structSpecs = new StructSpecs();
                String[] productArrDetail = productArr[k].split("`");
                searchedProductId = productArrDetail[0];
                searchedProductTitle = productArrDetail[1];
                searchedProductCategoryId = productArrDetail[2];
                structSpecs.q = Float.valueOf(productArrDetail[3]);
                structSpecs.h = Float.valueOf(productArrDetail[4]);

                searchProductList.add(structSpecs);
            }

            // Two passes: by h first, then by q. Collections.sort is stable, so points with equal
            // q keep their h order. Example: (2,5), (1,9), (2,3) become (2,3), (2,5), (1,9) after
            // the h pass and (1,9), (2,3), (2,5) after the q pass.
            Collections.sort(searchProductList, new Comparator<StructSpecs>() {
                @Override
                public int compare(StructSpecs point1, StructSpecs point2) {
                    if (point1.h < point2.h) {
                        return -1;
                    } else if (point1.h > point2.h) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            Collections.sort(searchProductList, new Comparator<StructSpecs>() {
                @Override
                public int compare(StructSpecs point1, StructSpecs point2) {
                    if (point1.q < point2.q) {
                        return -1;
                    } else if (point1.q > point2.q) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // searchProductList is complete and sorted at this point, so setDataFound can turn it
            // straight into entries.
            setDataFound();
        }
    }

    /**
     * Loads the upper product's points into searchProductList, keeping only rows that have exactly
     * five fields. The chart is not drawn here; that happens at the end of getPumpDown.
     */
    private void getPumpUp(int key) {
        String pumpResult1 = "";

        try {
            db.open();

            // With id 0 the returned text decides the outcome: an empty string splits into a
            // single one-field row, which fails the five-field check and leaves upChartSt false.
            pumpResult1 = db.get_product_by_id(key);

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            String[] productArr = pumpResult1.split("~");

            if (productArr.length > 0) {
                for (int k = 0; k < productArr.length; k++) {
                    StructSpecs structSpecs = new StructSpecs();
                    String[] productArrDetail = productArr[k].split("`");
                    // upChartSt is reassigned on every row, so after the loop it reflects only the
                    // last row.
                    if (productArrDetail.length == 5) {
                        searchedProductId = productArrDetail[0];
                        searchedProductTitle = productArrDetail[1];
                        searchedProductCategoryId = productArrDetail[2];
                        structSpecs.q = Float.valueOf(productArrDetail[3]);
                        structSpecs.h = Float.valueOf(productArrDetail[4]);

                        searchProductList.add(structSpecs);

                        upChartSt = true;
                    } else {
                        upChartSt = false;
                    }
                }

                // Only a q sort is done here, so points with equal q keep the order the database
                // returned.
                if (upChartSt) {

                    Collections.sort(searchProductList, new Comparator<StructSpecs>() {
                        @Override
                        public int compare(StructSpecs point1, StructSpecs point2) {
                            if (point1.q < point2.q) {
                                return -1;
                            } else if (point1.q > point2.q) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads the lower product's points into searchProductList2 and the suffix-1 title fields, then
     * decides between drawing the chart and showing the not-found message.
     */
    private void getPumpDown(int key) {
        String pumpResult2 = "";

        try {
            db.open();

            pumpResult2 = db.get_product_by_id(key);

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            String[] productArr = pumpResult2.split("~");

            if (productArr.length > 0) {
                for (int k = 0; k < productArr.length; k++) {
                    StructSpecs structSpecs = new StructSpecs();
                    String[] productArrDetail = productArr[k].split("`");
                    // Same five-field check as in getPumpUp. The chart is drawn when either
                    // curve was loaded; the not-found message is shown only when neither was.
                    if (productArrDetail.length == 5) {
                        searchedProductId1 = productArrDetail[0];
                        searchedProductTitle1 = productArrDetail[1];
                        searchedProductCategoryId1 = productArrDetail[2];
                        structSpecs.q = Float.valueOf(productArrDetail[3]);
                        structSpecs.h = Float.valueOf(productArrDetail[4]);

                        searchProductList2.add(structSpecs);

                        downChartSt = true;
                    } else {
                        downChartSt = false;
                    }
                }

                if(downChartSt || upChartSt) {
                    Collections.sort(searchProductList2, new Comparator<StructSpecs>() {
                        @Override
                        public int compare(StructSpecs point1, StructSpecs point2) {
                            if (point1.q < point2.q) {
                                return -1;
                            } else if (point1.q > point2.q) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    // setData reads both point lists, both flags and the entered q/h from extras.
                    setData();
                } else {
                    chart.setVisibility(View.GONE);
                    txtRecommend.setText("محصولی یافته نشد");
                }
            }
        }
    }

    /**
     * A second search chain: it matches on q and category first, then hands every matching id to
     * pumpSearch2 to narrow by h.
     */
    private void pumpSearch1() {
        String[] searchResult1 = new String[0];

        try {
            db.open();

            searchResult1 = db.searchPump1(qTypeValue, hTypeValue, q, category_id);

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Only a non-empty id list is passed on, which pumpSearch2 relies on when it trims the
            // trailing comma.
            if (searchResult1.length > 0) {
                pumpSearch2(searchResult1);
            } else {
                chart.setVisibility(View.GONE);
                txtRecommend.setText("محصولی یافته نشد");
            }
        }
    }

    /**
     * Joins the ids into a comma list for searchPump2. Example: ["4","9","12"] builds "4,9,12,"
     * and the substring drops the final comma to give "4,9,12".
     */
    private void pumpSearch2(String[] id) {
        String[] searchResult2 = new String[0];

        String str = "";

        for (int i = 0; i < id.length; i++) {
            str += id[i] + ",";
        }

        str = str.substring(0, str.length() - 1);

        try {
            db.open();
            searchResult2 = db.searchPump2(qTypeValue, hTypeValue, h, str);
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // When h narrows the list to a match, the first id is loaded and plotted the same way
            // getPump does it: an h pass, then a stable q pass, then setDataFound.
            if (searchResult2.length > 0) {
                String pumpResult = "";

                try {
                    db.open();

                    pumpResult = db.get_product_by_id(Integer.valueOf(searchResult2[0]));

                    db.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    String[] productArr = pumpResult.split("~");

                    for (int k = 0; k < productArr.length; k++) {
                        StructSpecs structSpecs = new StructSpecs();
                        String[] productArrDetail = productArr[k].split("`");
                        searchedProductId = productArrDetail[0];
                        searchedProductTitle = productArrDetail[1];
                        searchedProductCategoryId = productArrDetail[2];
                        structSpecs.q = Float.valueOf(productArrDetail[3]);
                        structSpecs.h = Float.valueOf(productArrDetail[4]);

                        searchProductList.add(structSpecs);
                    }

                    Collections.sort(searchProductList, new Comparator<StructSpecs>() {
                        @Override
                        public int compare(StructSpecs point1, StructSpecs point2) {
                            if (point1.h < point2.h) {
                                return -1;
                            } else if (point1.h > point2.h) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    Collections.sort(searchProductList, new Comparator<StructSpecs>() {
                        @Override
                        public int compare(StructSpecs point1, StructSpecs point2) {
                            if (point1.q < point2.q) {
                                return -1;
                            } else if (point1.q > point2.q) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    setDataFound();
                }
            } else {
                // With no h match, the original q-matched ids are handed on unchanged for the
                // current/next search.
                pumpSearch3(id);
            }
        }
    }

    /**
     * From the q-matched ids, searchPumpCurrent picks one product, which goes into
     * searchProductList. Its id is removed, searchPumpNext picks a second product from the rest
     * into searchProductList2, and setData plots them.
     */
    private void pumpSearch3(String[] idList) {
        String[] searchResultCurrent = new String[0];
        String[] searchResultNext = new String[0];

        String pumpResult1 = "";
        String pumpResult2 = "";

        String id = "";
        String str = "";

        String[] ids;
        String[] remainingIds;

        for (int i = 0; i < idList.length; i++) {
            id += idList[i] + ",";
        }

        // Same comma-join as pumpSearch2. idList is non-empty because pumpSearch1 only continues
        // when its result has entries.
        id = id.substring(0, id.length() - 1);

        try {
            db.open();

            searchResultCurrent = db.searchPumpCurrent(qTypeValue, hTypeValue, h, id);

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (searchResultCurrent.length > 0) {
                try {
                    db.open();

                    pumpResult1 = db.get_product_by_id(Integer.valueOf(searchResultCurrent[0]));

                    db.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    String[] productArr = pumpResult1.split("~");

                    for (int k = 0; k < productArr.length; k++) {
                        StructSpecs structSpecs = new StructSpecs();
                        String[] productArrDetail = productArr[k].split("`");
                        searchedProductId = productArrDetail[0];
                        searchedProductTitle = productArrDetail[1];
                        searchedProductCategoryId = productArrDetail[2];
                        structSpecs.q = Float.valueOf(productArrDetail[3]);
                        structSpecs.h = Float.valueOf(productArrDetail[4]);

                        searchProductList.add(structSpecs);
                    }

                    Collections.sort(searchProductList, new Comparator<StructSpecs>() {
                        @Override
                        public int compare(StructSpecs point1, StructSpecs point2) {
                            if (point1.q < point2.q) {
                                return -1;
                            } else if (point1.q > point2.q) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }

                // drop the current product from the id list before searching for the next one
                ids = id.split(",");
                List<String> numlist = new ArrayList<>();

                for (int i = 0; i < ids.length; i++) {
                    // Ids are compared as ints, so text differences such as leading zeros do not
                    // matter. Example: current "9" and list "4,9,12" leave ["4","12"], which is
                    // rejoined as "4,12".
                    if (Integer.valueOf(searchResultCurrent[0]) != Integer.parseInt(ids[i])) {
                        numlist.add(ids[i]);
                    }
                }

                remainingIds = numlist.toArray(new String[numlist.size()]);

                str = "";
                for (int i = 0; i < remainingIds.length; i++) {
                    str += remainingIds[i] + ",";
                }

                str = str.substring(0, str.length() - 1);

                try {
                    db.open();

                    searchResultNext = db.searchPumpNext(qTypeValue, hTypeValue, h, str);

                    db.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    // setData is reached only when a next product is found; without one, nothing
                    // is plotted on this path.
                    if (searchResultNext.length > 0) {
                        try {
                            db.open();

                            pumpResult2 = db.get_product_by_id(Integer.valueOf(searchResultNext[0]));

                            db.close();
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        } finally {
                            String[] productArr = pumpResult2.split("~");

                            for (int k = 0; k < productArr.length; k++) {
                                StructSpecs structSpecs = new StructSpecs();
                                String[] productArrDetail = productArr[k].split("`");
                                searchedProductId1 = productArrDetail[0];
                                searchedProductTitle1 = productArrDetail[1];
                                searchedProductCategoryId1 = productArrDetail[2];
                                structSpecs.q = Float.valueOf(productArrDetail[3]);
                                structSpecs.h = Float.valueOf(productArrDetail[4]);

                                searchProductList2.add(structSpecs);
                            }

                            Collections.sort(searchProductList2, new Comparator<StructSpecs>() {
                                @Override
                                public int compare(StructSpecs point1, StructSpecs point2) {
                                    if (point1.q < point2.q) {
                                        return -1;
                                    } else if (point1.q > point2.q) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });

                            // upChartSt is not set anywhere on this path, so setData adds set1
                            // only if the flag was already true.
                            setData();
                        }
                    }
                }
            } else {
                chart.setVisibility(View.GONE);
                txtRecommend.setText("محصولی یافته نشد");
            }
        }
    }

    /**
     * Plots searchProductList as the single dataset. If the chart already holds data, dataset 0
     * gets the new values in place; otherwise set1 is created and styled and becomes the chart's
     * only dataset.
     */
    private void setDataFound() {
        for (int i = 0; i < searchProductList.size(); i++) {
            StructSpecs structSpecs = searchProductList.get(i);
            // Entries are added in list order, which is why the lists are sorted by q first: the
            // line is drawn from left to right.
            yVals.add(new Entry(structSpecs.q, structSpecs.h));
        }

        // Both notify calls are needed after changing values in place: one recomputes the data's
        // min and max, the other lets the chart rescale to them.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            dataSetStyle1();

            ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

            sets.add(set1);

            // create a data object with the datasets
            LineData cd = new LineData(sets);

            chart.setData(cd);
        }
    }

    /**
     * Builds up to three datasets in this order: set1 (only when the upper curve loaded), set2 and
     * set3. yVals2 and yVals3 are always filled, so set2 and set3 are always present, while set1
     * may be missing.
     */
    private void setData() {
        if (upChartSt) {
            for (int i = 0; i < searchProductList.size(); i++) {
                StructSpecs structSpecs = searchProductList.get(i);
                yVals.add(new Entry(structSpecs.q, structSpecs.h));
            }
        }

        for (int i = 0; i < searchProductList2.size(); i++) {
            StructSpecs structSpecs = searchProductList2.get(i);
            yVals2.add(new Entry(structSpecs.q, structSpecs.h));
        }

        // The entered duty point is read again from extras and parsed as floats, giving one entry.
        // set3 draws circles, so it shows as a single visible dot.
        yVals3.add(new Entry(Float.valueOf(extras.getString("q")), Float.valueOf(extras.getString("h"))));

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {

            if (upChartSt) {
                // The in-place branch reads datasets by fixed positions 0, 1 and 2, so it relies
                // on the chart already holding three datasets in that order.
                set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
                set1.setValues(yVals);
            }

            set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            set2.setValues(yVals2);

            set3 = (LineDataSet) chart.getData().getDataSetByIndex(2);
            set3.setValues(yVals3);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create the datasets and give them a type

            if (upChartSt) {
                // Style methods build the datasets from the yVals lists, so the entries must be
                // filled before these calls.
                dataSetStyle1();
            }

            dataSetStyle2();
            dataSetStyle3();


            ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

            if (upChartSt) {
                sets.add(set1);
            }

            sets.add(set2);
            sets.add(set3);

            // create a data object with the datasets
            LineData cd = new LineData(sets);

            chart.setData(cd);
        }
    }

    /**
     * Builds set1 from yVals, labelled with the first product's title, and writes that title into
     * the recommendation text. It is drawn as a red cubic curve without point circles.
     */
    private void dataSetStyle1(){
        set1 = new LineDataSet(yVals, "model : " + searchedProductTitle);
        txtRecommend.setText("مدل پیشنهادی : " + searchedProductTitle);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // 0.2 sets how strongly the cubic Bezier bends between points; 0 would draw straight
        // segments.
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setCircleRadius(4f);
        set1.setCircleColor(Color.RED);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.RED);
        set1.setFillColor(Color.WHITE);
        set1.setFillAlpha(100);
        set1.setDrawHorizontalHighlightIndicator(false);
        // Fixes the fill boundary at y = -10 regardless of the data.
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet,
                                             LineDataProvider dataProvider) {
                return -10;
            }
        });
    }

    /**
     * Same as set1 but blue and labelled with the second product's title. It writes the
     * recommendation text only when there is no upper curve, so the upper product's title takes
     * precedence.
     */
    private void dataSetStyle2(){
        set2 = new LineDataSet(yVals2, "model : " + searchedProductTitle1);
        if(!upChartSt) {
            txtRecommend.setText("مدل پیشنهادی : " + searchedProductTitle1);
        }
        set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set2.setCubicIntensity(0.2f);
        set2.setDrawCircles(false);
        set2.setLineWidth(1.8f);
        set2.setCircleRadius(4f);
        set2.setCircleColor(Color.WHITE);
        set2.setHighLightColor(Color.rgb(244, 117, 117));
        set2.setColor(Color.BLUE);
        set2.setFillColor(Color.WHITE);
        set2.setFillAlpha(100);
        set2.setDrawHorizontalHighlightIndicator(false);
        set2.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet,
                                             LineDataProvider dataProvider) {
                return -10;
            }
        });
    }

    /**
     * Dataset for the entered point. Circles are enabled because a single entry draws no line
     * segment.
     */
    private void dataSetStyle3(){
        set3 = new LineDataSet(yVals3, "مشخصات وارد شده");
        set3.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set3.setCubicIntensity(0.2f);
        set3.setDrawCircles(true);
        set3.setLineWidth(1.8f);
        set3.setCircleRadius(4f);
        set3.setCircleColor(Color.BLACK);
        set3.setHighLightColor(Color.rgb(244, 117, 117));
        set3.setColor(Color.BLACK);
        set3.setFillColor(Color.WHITE);
        set3.setFillAlpha(100);
        set3.setDrawHorizontalHighlightIndicator(false);
        set3.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet,
                                             LineDataProvider dataProvider) {
                return -10;
            }
        });
    }

    /**
     * When the category has records, the lowest and highest q and h for it are loaded into the
     * static fields of G for use outside this screen. Only SQLiteException is caught; if the first
     * check fails, categoryResult stays false and G is left unchanged.
     */
    private void setCategory() {
        boolean categoryResult = false;

        try {
            db.open();

            categoryResult = db.isCategoryHasRecord(category_id);

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (categoryResult == true) {
                try {
                    db.open();

                    // Each bound comes back as text and is parsed with Double.parseDouble, so it
                    // must hold a number.
                    G.lowestQ = Double.parseDouble(db.get_lowest_q(category_id));
                    G.lowestH = Double.parseDouble(db.get_lowest_h(category_id));
                    G.highestQ = Double.parseDouble(db.get_highest_q(category_id));
                    G.highestH = Double.parseDouble(db.get_highest_h(category_id));

                    db.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        setCategory();
    }
}
