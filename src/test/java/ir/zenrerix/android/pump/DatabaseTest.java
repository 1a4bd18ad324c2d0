/*
 * Checks the Database wrapper against the fixture that TestSupport seeds. Before each test the
 * process state is reset, the fixture is seeded, and then the shared Database is opened; it is
 * closed after the test. Reseller lookups return rows of backtick-separated fields, each row
 * ending in "~". A lookup that finds nothing returns the literal text "null", while a list read
 * from an empty table returns "". The upgrade is reached through the private helper by reflection,
 * and pump searches are compared after sorting on their distance field.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteOpenHelper;

import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.struct.StructPumps;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reseller searches, the "null" and empty results, the upgrade, isUsageHasRecord and the selector's searches. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Built once per test instance but opened only in setUp, after the seed, so every query sees
     * that test's freshly seeded rows.
     */
    private final Database db = new Database(G.context);

    @Before
    public void setUp() {
        // The order matters: reset first, then seed, then open, so that the seed writes into
        // cleared state before the connection exists.
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void citySearchMatchesPartOfTheNameAndEmptyResultsAreTheTextNull() {
        // "abri" matches only part of "Tabriz". Both matching rows end in "~", and String.split
        // drops the trailing empty piece, so two rows give a length of 2.
        String tabriz = db.get_agency_by_city("abri");
        assertEquals(2, tabriz.split("~").length);
        // The text search's row has two empty fields between the phone and the province. The
        // city-id lookup below has only one empty field there.
        assertTrue(tabriz.startsWith("Bazaar Water`11`Bazaar 7`04133330003```East Azerbaijan`Tabriz`"));
        assertTrue(tabriz.contains("~Tabriz Pump Center`11`"));
        assertFalse(tabriz.contains("Isfahan"));
        // The numeric city id 11 returns both Tabriz rows, each with an image path under
        // G.DIR_APP, with Bazaar Water listed before Tabriz Pump Center.
        assertEquals("Bazaar Water`11`Bazaar 7`04133330003``East Azerbaijan`Tabriz`" + G.DIR_APP + "/m2.png~"
                + "Tabriz Pump Center`11`Street 1`04133330001`04133330002`East Azerbaijan`Tabriz`" + G.DIR_APP + "/m1.png~",
                db.get_agency_by_city(11));
        // A search with no match gives the four-letter string "null", not a null reference and not
        // an empty string.
        assertEquals("null", db.get_agency_by_city("Shiraz"));
        assertEquals("null", db.get_product_by_title("XYZ"));
        // Once the reseller table is cleared, the read of the whole table also gives "null".
        db.delete_reseller();
        assertEquals("null", db.get_agency());
    }

    @Test
    public void listsOfEmptyTablesAreEmptyText() {
        // Unlike the reseller and product lookups, these list getters return an empty string when
        // their table is empty.
        db.delete_usage();
        db.delete_category();
        assertEquals("", db.get_usage());
        assertEquals("", db.get_category());
    }

    @Test
    public void anUpgradeRebuildsEveryTableEmpty() throws Exception {
        // The helper is a private field, so reflection is used to call onUpgrade directly from
        // version 1 to version 2.
        Field helperField = Database.class.getDeclaredField("helper");
        helperField.setAccessible(true);
        SQLiteOpenHelper helper = (SQLiteOpenHelper) helperField.get(db);
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertFalse(db.isUsageSet());
        assertFalse(db.isAppStatusSet());
        assertEquals("null", db.get_agency());
        assertEquals("null", db.get_product_by_title("PK"));
        // The rebuilt category table accepts a new row, and the insert returns the same 2 that was
        // passed as its id.
        assertEquals(2, db.insert_category(2, "Centrifugal", "none"));
    }

    @Test
    public void usageHasRecordOnlyWithProducts() {
        // In the seed, usages 2 and 3 both have products linked to them.
        assertTrue(db.isUsageHasRecord("2"));
        assertTrue(db.isUsageHasRecord("3"));
        // usage 4 is in tbl_usage but has no product
        assertFalse(db.isUsageHasRecord("4"));
    }

    /**
     * Sorts a copy of the list by distance, so the check does not depend on the order the search
     * returns. It prints "id:distance" with four decimals, separated by spaces, and trims the
     * trailing space; for example, pump 1 at 5.0 becomes "1:5.0000".
     */
    private static String byDistance(List<StructPumps> pumps) {
        List<StructPumps> sorted = new ArrayList<>(pumps);
        sorted.sort(Comparator.comparingDouble(p -> p.distance));
        StringBuilder sb = new StringBuilder();
        for (StructPumps p : sorted) {
            sb.append(p.id).append(':').append(String.format("%.4f", p.distance)).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * The expected distances are plain Euclidean ones. From (17, 26) to (20, 30) the differences
     * are 3 and 4, giving 5. To (30, 38) they are 13 and 12, giving √313.
     */
    @Test
    public void pumpsAboveAndBelowCarryTheirEuclideanDistance() {
        // above (17, 26) in usage 2: PK-50 at (20, 30) and PK-65 at (30, 38)
        assertEquals("1:5.0000 3:" + String.format("%.4f", Math.sqrt(13 * 13 + 12 * 12)),
                byDistance(db.searchPumpUpArray(1, 1, "17", "26", "2")));
        // below (12, 37): PK-50 at (10, 36), PK-32 at (5, 22), (0, 24) and (10, 18)
        String below = byDistance(db.searchPumpDownArray(1, 1, "12", "37", "3", "2"));
        // From (12, 37): to (10, 36) is 2²+1² = 5, to (5, 22) is 7²+15² = 274, to (0, 24) is
        // 12²+13² = 313, and to (10, 18) is 2²+19² = 365.
        assertEquals(String.format("1:%.4f 2:%.4f 2:%.4f 2:%.4f", Math.sqrt(5), Math.sqrt(274), Math.sqrt(313),
                Math.sqrt(365)), below);
        // Changing the fifth argument from "3" to "1" removes only pump 1's entry, leaving the
        // three PK-32 points in the same order. The last check wraps the id array that
        // searchPumpUp returns so it can be compared as a list.
        assertEquals(below.substring(below.indexOf(' ') + 1),
                byDistance(db.searchPumpDownArray(1, 1, "12", "37", "1", "2")));
        // the category's pumps at or above (20, 30) in both
        assertEquals(List.of("1", "3"), List.of(db.searchPumpUp(1, 1, "20", "30", "2")));
    }
}
