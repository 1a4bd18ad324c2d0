/*
 * Robolectric tests of the About screen: each builds the activity through setup, clicks views and
 * checks the intents Robolectric records as started, plus whether the screen finishes. One test
 * covers the formatted texts, the map, Telegram and site links and the sliding menu. The other
 * covers the two ways back to Main.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ir.zenrerix.android.pump.activity.About;
import ir.zenrerix.android.pump.activity.Main;
import ir.zenrerix.android.pump.activity.Map;
import ir.zenrerix.android.pump.global.G;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about texts, its map, Telegram and site actions, the menu and back. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        // Runs before any activity is built, so in each test G's static fields start from
        // TestSupport's reset.
        TestSupport.resetProcessState();
    }

    private About about() {
        return Robolectric.buildActivity(About.class).setup().get();
    }

    /**
     * Returns the intent the click started, or null if it started none, which makes the caller's
     * next getter throw.
     */
    private static Intent click(About about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void textsLinksMapAndMenu() {
        About about = about();
        // The expected text is the resource passed through format_num, so the screen must show its
        // digits in Persian form.
        assertEquals(G.format_num(about.getString(R.string.txt1)),
                ((TextView) about.findViewById(R.id.txt1)).getText().toString());
        assertEquals(G.format_num(about.getString(R.string.txt2)),
                ((TextView) about.findViewById(R.id.txt2)).getText().toString());

        Intent map = click(about, R.id.btnMap);
        assertEquals(Map.class.getName(), map.getComponent().getClassName());
        assertEquals("37.853626", map.getStringExtra("latitude"));
        assertEquals("45.921590", map.getStringExtra("longitude"));
        Intent telegram = click(about, R.id.liniTelegram);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://telegram.me/example_factory", telegram.getData().toString());
        Intent site = click(about, R.id.liniSite);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.factory.example", site.getData().toString());
        // Opening links and the map leaves About running; only the back paths finish it.
        assertFalse(about.isFinishing());

        // The sliding menu wraps the layout as the first child of the content frame, and clicking
        // the drawer icon opens it.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(menu.isMenuShowing());
        about.findViewById(R.id.liniDrawerIcon).performClick();
        assertTrue(menu.isMenuShowing());
    }

    @Test
    public void backAndBackButtonOpenMainAndFinish() {
        About pressed = about();
        pressed.onBackPressed();
        assertEquals(Main.class.getName(), shadowOf(pressed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pressed.isFinishing());

        About clicked = about();
        assertEquals(Main.class.getName(), click(clicked, R.id.btnBack).getComponent().getClassName());
        assertTrue(clicked.isFinishing());
    }
}
