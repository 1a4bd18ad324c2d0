/*
 * Drives the Main activity through Robolectric on the seeded database. The click helper builds a
 * fresh Main, clicks one view, requires Main to be finishing, and returns the intent it started.
 * The tests check the target class and the "search" extra, then build each target screen from that
 * intent to confirm it stays open. Separate tests cover the drawer icon and the search view's
 * submit path.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import ir.zenrerix.android.pump.activity.About;
import ir.zenrerix.android.pump.activity.Agency;
import ir.zenrerix.android.pump.activity.Contact;
import ir.zenrerix.android.pump.activity.Main;
import ir.zenrerix.android.pump.activity.ProductList;
import ir.zenrerix.android.pump.activity.Select;
import ir.zenrerix.android.pump.global.G;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home screen, its menu, buttons and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.resetProcessState();
        // the sync and the version check are covered by StartupTest
        G.appLounched = true;
        // Seeding happens after the reset and after the flag is set, so every Main built below
        // starts on the same fixture.
        TestSupport.seed(G.context);
    }

    /**
     * Each call runs create, start and resume on a brand-new activity, so no click sees the state
     * left by an earlier one.
     */
    private Main main() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Fails unless the click also finishes Main. A view that only starts an activity would not
     * pass this check.
     */
    private Intent click(int id) {
        Main main = main();
        main.getWindow().getDecorView().findViewById(id).performClick();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The sliding menu is expected to be the first child of the content frame.
     */
    private static SlidingMenu menuOf(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return (SlidingMenu) ((android.view.ViewGroup) content).getChildAt(0);
    }

    @Test
    public void drawerIconShowsTheMenu() {
        Main main = main();
        SlidingMenu menu = menuOf(main);
        // The menu starts closed and is opened only by the drawer icon's click.
        assertTrue(!menu.isMenuShowing());
        main.findViewById(R.id.liniDrawerIcon).performClick();
        assertTrue(menu.isMenuShowing());
    }

    @Test
    public void menuEntriesAndButtonsOpenTheirScreens() {
        Intent products = click(R.id.liniProducts);
        assertEquals(ProductList.class.getName(), products.getComponent().getClassName());
        // The menu's products entry sends an empty search extra, while the product-list button
        // below sends none at all. ProductList treats these two cases differently.
        assertEquals("", products.getStringExtra("search"));
        assertEquals(Select.class.getName(), click(R.id.liniSelect).getComponent().getClassName());
        assertEquals(Agency.class.getName(), click(R.id.liniAgency).getComponent().getClassName());
        assertEquals(Contact.class.getName(), click(R.id.liniContact).getComponent().getClassName());
        assertEquals(About.class.getName(), click(R.id.liniAbout).getComponent().getClassName());
        Intent list = click(R.id.btnProductList);
        assertEquals(ProductList.class.getName(), list.getComponent().getClassName());
        assertNull(list.getStringExtra("search"));
        assertEquals(Select.class.getName(), click(R.id.btnSelect).getComponent().getClassName());
    }

    @Test
    public void eachMenuScreenOpensOnTheSeededDatabase() {
        // Each intent comes from its own fresh Main. Each target screen must finish setup on the
        // seeded data without finishing itself.
        for (Intent intent : new Intent[]{click(R.id.liniProducts), click(R.id.btnProductList), click(R.id.liniSelect),
                click(R.id.liniAgency), click(R.id.liniContact), click(R.id.liniAbout)}) {
            ActivityController<?> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
            assertTrue(!screen.get().isFinishing());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchSubmitsTheQueryToProductList() {
        Main main = main();
        main.findViewById(R.id.liniDrawerSearch).performClick();
        MaterialSearchView search = main.findViewById(R.id.search_view);
        assertTrue(search.isSearchOpen());
        // The search view's first child is taken to be its text field.
        EditText field = (EditText) search.getChildAt(0);

        // Submitting an empty query starts nothing and leaves Main open.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!main.isFinishing());

        // With "PK" typed, the submit passes the query unchanged as the "search" extra and
        // finishes Main.
        search.showSearch();
        field.setText("PK");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductList.class.getName(), started.getComponent().getClassName());
        assertEquals("PK", started.getStringExtra("search"));
        assertTrue(main.isFinishing());
    }
}
