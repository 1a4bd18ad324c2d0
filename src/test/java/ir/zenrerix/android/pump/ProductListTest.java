/*
 * Drives ProductList on the seeded database in two modes, chosen by the "search" extra. An empty
 * extra shows the category chooser, where the spinner, wheel and RPM/phase toggles pick and filter
 * products; a non-empty extra lists the titles that match it. Results are read from the static
 * G.netProducts and cross-checked against the adapter of the static ProductList.lst_products and
 * against view visibility. An empty result shows the not-found text and toast. Back steps from a
 * list to the placeholder and then out to Main.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lukedeighton.wheelview.WheelView;
import com.rey.material.widget.Spinner;

import ir.zenrerix.android.pump.activity.Main;
import ir.zenrerix.android.pump.activity.ProductList;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.struct.StructProducts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product list by category (spinner, wheel, RPM and phase filters) and by search. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * Compared verbatim with the on-screen text and toasts. NOT_FOUND follows an empty result, and
     * CHOOSE is the placeholder shown before any category is chosen.
     */
    private static final String NOT_FOUND = "محصولی یافته نشد";
    private static final String CHOOSE = "گروه محصولات را انتخاب کنید";

    @Before
    public void setUp() {
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
    }

    /**
     * An empty string opens the category chooser; any other value opens search mode for that text.
     */
    private static ProductList open(String search) {
        return Robolectric.buildActivity(ProductList.class,
                new Intent(G.context, ProductList.class).putExtra("search", search)).setup().get();
    }

    /** The titles listed, checked against the list view's adapter too. */
    private static List<String> listed(ProductList screen) {
        // Reads the static list the screen fills, so it reflects only the most recent choice. The
        // adapter must hold the same number of rows, and the list view must be visible.
        List<String> titles = new ArrayList<>();
        for (StructProducts product : G.netProducts) {
            titles.add(product.title);
        }
        assertEquals(titles.size(), ProductList.lst_products.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lst_products).getVisibility());
        return titles;
    }

    private static String text(ProductList screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void spinnerChoiceListsTheCategoryWithTheFiltersOfTheTogglesAndBackGoesToThePlaceholderThenMain() {
        G.requestDone = true;
        ProductList screen = open("");
        Spinner spinner = screen.findViewById(R.id.spnCategory);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.liniCategorySelect).getVisibility());
        assertEquals(CHOOSE, text(screen, R.id.txtEmpty));

        // Spinner row 0 is the placeholder, so row 1 is the first category.
        spinner.setSelection(1);
        assertEquals(List.of("PK-32", "PK-50"), listed(screen));
        // a toggle filters the next choice only
        screen.findViewById(R.id.liniRPM).performClick();
        // The RPM toggle cycles through 1450, 2900 and all. A toggle leaves the current list alone
        // and applies from the next spinner choice onward.
        assertEquals("1450", text(screen, R.id.txtRPM));
        assertEquals(List.of("PK-32", "PK-50"), listed(screen));
        // At 1450 rpm, category 3 lists only SB-150.
        spinner.setSelection(3);
        assertEquals(List.of("SB-150"), listed(screen));

        screen.findViewById(R.id.liniRPM).performClick();
        screen.findViewById(R.id.liniFAZ).performClick();
        assertEquals("2900", text(screen, R.id.txtRPM));
        assertEquals("1PH", text(screen, R.id.txtFAZ));
        spinner.setSelection(1);
        // At 2900 rpm and single phase, category 1 narrows to PK-50.
        assertEquals(List.of("PK-50"), listed(screen));

        // Category 2 has nothing under these filters, so the empty panel replaces the list, and
        // the text and the toast both say not found.
        spinner.setSelection(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.liniEmpty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lst_products).getVisibility());
        assertEquals(NOT_FOUND, text(screen, R.id.txtEmpty));
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());

        // These clicks move RPM to all and phase to 3PH; the label shows the word for "all" when
        // the value is all. Category 1 then lists only PK-32.
        screen.findViewById(R.id.liniRPM).performClick();
        screen.findViewById(R.id.liniFAZ).performClick();
        assertEquals("همه", text(screen, R.id.txtRPM));
        assertEquals("3PH", text(screen, R.id.txtFAZ));
        spinner.setSelection(1);
        assertEquals(List.of("PK-32"), listed(screen));
        screen.findViewById(R.id.liniFAZ).performClick();
        assertEquals("همه", text(screen, R.id.txtFAZ));
        // The label shows the Persian word while G.productFAZ holds the plain value "all".
        assertEquals("all", G.productFAZ);

        // The first back press only returns to the placeholder, without starting anything; the
        // second one starts Main and finishes the screen.
        screen.onBackPressed();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(View.GONE, screen.findViewById(R.id.lst_products).getVisibility());
        assertEquals(CHOOSE, text(screen, R.id.txtEmpty));
        screen.onBackPressed();
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aResultOfOnlyUnlistedProductsEmptiesTheListView() {
        ProductList screen = open("");
        Spinner spinner = screen.findViewById(R.id.spnCategory);
        // Two RPM clicks reach 2900 and two phase clicks reach 3PH.
        for (int id : new int[]{R.id.liniRPM, R.id.liniRPM, R.id.liniFAZ, R.id.liniFAZ}) {
            screen.findViewById(id).performClick();
        }
        spinner.setSelection(3);
        assertEquals(List.of("SB-100"), listed(screen));
        // at 2900 rpm and 3PH the group holds only PK-65, whose display is 2
        spinner.setSelection(1);
        // The list is checked directly on the ListView instead of through listed, because listed
        // requires the list view to be visible.
        assertTrue(G.netProducts.isEmpty());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lst_products)).getCount());
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASearchExtraBackLeavesForMain() {
        // An empty Bundle means there is no search extra at all, and back then leaves straight for
        // Main.
        ProductList screen = Robolectric.buildActivity(ProductList.class,
                new Intent(G.context, ProductList.class).putExtras(new Bundle())).setup().get();
        screen.onBackPressed();
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wheelTapSelectsThatCategoryAndListsIt() {
        ProductList screen = open("");
        WheelView wheel = screen.findViewById(R.id.wheelView);
        // Idling lets the wheel lay out; getItemCenter needs a real size.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wheel.getWidth() > 0);

        PointF center = wheel.getItemCenter(2);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at item 2's center counts as a tap. Because the spinner's placeholder
        // takes row 0, wheel position 2 maps to spinner row 3.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, center.x, center.y, 0));
        assertEquals(2, wheel.getSelectedPosition());
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spnCategory)).getSelectedItemPosition());
        // The category lists SB-150 before SB-100, and the empty panel is hidden.
        assertEquals(List.of("SB-150", "SB-100"), listed(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.liniEmpty).getVisibility());
    }

    @Test
    public void searchModeListsTheMatchingTitlesOrTheNotFoundTextAndBackGoesToMain() {
        // Search mode hides the category chooser and lists the titles containing "PK".
        ProductList screen = open("PK");
        assertEquals(View.GONE, screen.findViewById(R.id.liniCategorySelect).getVisibility());
        assertEquals(List.of("PK-32", "PK-50"), listed(screen));
        screen.onBackPressed();
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A query with no match stays on the screen, showing the not-found panel instead of
        // leaving.
        screen = open("XY");
        assertTrue(G.netProducts.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.liniEmpty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lst_products).getVisibility());
        assertEquals(NOT_FOUND, text(screen, R.id.txtEmpty));
        assertFalse(screen.isFinishing());
    }
}
