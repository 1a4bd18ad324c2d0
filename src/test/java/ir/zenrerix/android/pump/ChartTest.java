/*
 * Robolectric tests of Chart, opened with the extras Select sends, over the seeded pumps. They
 * read back the LineChart's data sets and the recommendation text, and check that the recommend
 * button searches ProductList for the named model. Data set order carries meaning: an exact match
 * gives one curve; otherwise the pump above comes first, then the pump below, then the one-point
 * duty set. A last test calls the Database searches directly under each rpm and phase filter.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import ir.zenrerix.android.pump.activity.Chart;
import ir.zenrerix.android.pump.activity.ProductList;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.struct.StructPumps;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chart of the exact match, or of the nearest pumps above and below the duty point. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    @Before
    public void setUp() {
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
    }

    /** Chart opened with the extras that Select passes. */
    private static Chart open(String usage, String q, String h) {
        // Values are sent as strings in m³/h and meters, and category_id is the usage the search
        // looks in.
        Intent intent = new Intent(G.context, Chart.class).putExtra("q", q).putExtra("h", h)
                .putExtra("q_type", "m³/h").putExtra("h_type", "meter").putExtra("category_id", usage);
        return Robolectric.buildActivity(Chart.class, intent).setup().get();
    }

    private static LineData data(Chart chart) {
        return ((LineChart) chart.findViewById(R.id.chart)).getData();
    }

    private static String recommended(Chart chart) {
        return ((TextView) chart.findViewById(R.id.txtRecommend)).getText().toString();
    }

    /** The set's entries as "q,h" pairs. */
    private static List<String> points(ILineDataSet set) {
        // X and Y are cut to int, so fractional points compare truncated.
        List<String> points = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            points.add((int) set.getEntryForIndex(i).getX() + "," + (int) set.getEntryForIndex(i).getY());
        }
        return points;
    }

    /**
     * The button's ProductList search is the model alone, and Chart finishes as it leaves.
     */
    private static void assertButtonSearches(Chart chart, String model) {
        chart.findViewById(R.id.btnRecommended).performClick();
        Intent started = shadowOf(chart).getNextStartedActivity();
        assertEquals(ProductList.class.getName(), started.getComponent().getClassName());
        assertEquals(model, started.getStringExtra("search"));
        assertTrue(chart.isFinishing());
    }

    @Test
    public void exactMatchDrawsItsOneCurveAndNamesIt() {
        Chart chart = open("3", "20", "30");
        assertEquals(1, data(chart).getDataSetCount());
        // Only the curve of the pump passing exactly through (20, 30) is drawn, with no duty-point
        // set.
        assertEquals(List.of("0,42", "10,37", "20,30", "30,21"), points(data(chart).getDataSetByIndex(0)));
        assertEquals("مدل پیشنهادی : SB-100", recommended(chart));
        assertButtonSearches(chart, "SB-100");
    }

    @Test
    public void otherwiseDrawsTheNearestPumpsAboveAndBelowWithTheDutyPoint() {
        Chart chart = open("2", "15", "25");
        LineData data = data(chart);
        assertEquals(3, data.getDataSetCount());
        assertEquals("model : PK-50", data.getDataSetByIndex(0).getLabel());
        // PK-50 passes above (15, 25) between its points (10, 36) and (20, 30), and PK-32's (15,
        // 12) is below; the recommendation is the pump above.
        assertEquals(List.of("0,40", "10,36", "20,30", "30,22"), points(data.getDataSetByIndex(0)));
        assertEquals("model : PK-32", data.getDataSetByIndex(1).getLabel());
        assertEquals(List.of("0,24", "5,22", "10,18", "15,12"), points(data.getDataSetByIndex(1)));
        assertEquals(List.of("15,25"), points(data.getDataSetByIndex(2)));
        assertEquals("مدل پیشنهادی : PK-50", recommended(chart));
        assertButtonSearches(chart, "PK-50");
    }

    @Test
    public void withOnlyAPumpBelowItIsDrawnAndNamed() {
        // no point reaches q 500; the display 2 pump is the nearest below
        Chart chart = open("2", "500", "500");
        LineData data = data(chart);
        // With nothing above there are only two sets, the curve below and the duty point, and no
        // empty placeholder.
        assertEquals(2, data.getDataSetCount());
        assertEquals(List.of("0,50", "15,46", "30,38"), points(data.getDataSetByIndex(0)));
        assertEquals(List.of("500,500"), points(data.getDataSetByIndex(1)));
        assertEquals("مدل پیشنهادی : PK-65", recommended(chart));
        assertButtonSearches(chart, "PK-65");
    }

    @Test
    public void withOnlyAPumpAboveItIsDrawnAndNamed() {
        // nothing lies at or below (0, 10); PK-32's (10, 18) is the nearest above
        Chart chart = open("2", "0", "10");
        LineData data = data(chart);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.chart).getVisibility());
        assertEquals(3, data.getDataSetCount());
        assertEquals(List.of("0,24", "5,22", "10,18", "15,12"), points(data.getDataSetByIndex(0)));
        // With nothing below, an empty set keeps the duty point third, unlike the case with no
        // pump above.
        assertEquals(0, data.getDataSetByIndex(1).getEntryCount());
        assertEquals(List.of("0,10"), points(data.getDataSetByIndex(2)));
        assertEquals("مدل پیشنهادی : PK-32", recommended(chart));
        assertButtonSearches(chart, "PK-32");
    }

    @Test
    public void withNoPumpAboveOrBelowTheChartIsHidden() {
        Chart chart = open("2", "40", "5");
        // With nothing above or below, the chart is hidden and a fixed text takes the place of a
        // model.
        assertEquals(View.GONE, chart.findViewById(R.id.chart).getVisibility());
        assertEquals("محصولی یافته نشد", recommended(chart));
    }

    @Test
    public void theNearestByDistanceIsChosenNotTheFirstRow() {
        Database db = new Database(G.context);
        db.open();
        // These rows add two pumps whose points lie close to (15, 25).
        for (String[] p : new String[][]{{"6", "PK-40", "0", "30"}, {"6", "PK-40", "14", "24"}, {"6", "PK-40", "25", "10"},
                {"7", "PK-45", "0", "35"}, {"7", "PK-45", "16", "27"}, {"7", "PK-45", "30", "12"}}) {
            db.insert_product(Integer.parseInt(p[0]), p[1], 2, 2, "", "", 1, 1, p[2], p[3], 0, "2900", "1PH");
        }
        db.close();
        LineData data = data(open("2", "15", "25"));
        // PK-45's (16, 27) is 1 and 2 away in q and h, nearer than PK-50's (20, 30) at 5 and 5.
        // Below, PK-40's (14, 24) at 1 and 1 beats PK-32's (15, 12) at 0 and 13, so nearness
        // decides, not row order.
        assertEquals("model : PK-45", data.getDataSetByIndex(0).getLabel());
        assertEquals("model : PK-40", data.getDataSetByIndex(1).getLabel());
    }

    /**
     * A TreeSet sorts the ids and drops repeats, so each pump counts once however many rows it
     * returns.
     */
    private static TreeSet<Integer> ids(List<StructPumps> pumps) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (StructPumps pump : pumps) {
            ids.add(pump.id);
        }
        return ids;
    }

    @Test
    public void searchesApplyEachRpmAndPhaseFilterCombination() {
        // rpm, phase, then the ids above (0, 0) in usage 2, below (100, 100) in usage 2 other than 1,
        // and the exact match at (20, 30) in usage 3
        String[][] cases = {
                {"all", "all", "[1, 2, 3]", "[2, 3]", "1"},
                {"1450", "all", "[2]", "[2]", "0"},
                {"2900", "all", "[1, 3]", "[3]", "1"},
                {"all", "1PH", "[1]", "[]", "0"},
                {"all", "3PH", "[2, 3]", "[2, 3]", "1"},
                {"2900", "3PH", "[3]", "[3]", "1"},
                {"1450", "1PH", "[]", "[]", "0"}};
        Database db = new Database(G.context);
        db.open();
        for (String[] c : cases) {
            // The searches read these static filters at call time, so each case only has to set
            // them before querying.
            G.productRPM = c[0];
            G.productFAZ = c[1];
            // The filter pair labels a failing assertion.
            String filters = c[0] + "/" + c[1];
            assertEquals(filters, c[2], ids(db.searchPumpUpArray(1, 1, "0", "0", "2")).toString());
            assertEquals(filters, c[3], ids(db.searchPumpDownArray(1, 1, "100", "100", "1", "2")).toString());
            assertEquals(filters, Integer.parseInt(c[4]), db.searchPump(1, 1, "20", "30", "3").length);
        }
        // Restored to "all" so the check below, and any later code in this process, runs
        // unfiltered.
        G.productRPM = "all";
        G.productFAZ = "all";
        // display 1 stays out
        assertEquals("[4]", ids(db.searchPumpUpArray(1, 1, "0", "0", "3")).toString());
        db.close();
    }
}
