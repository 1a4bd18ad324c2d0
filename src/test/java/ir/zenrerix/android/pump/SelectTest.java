/*
 * Drives the Select activity on the seeded database; setUp builds the screen and keeps references
 * to its Q and H fields. The tests cover the range hints for each usage group, the unit toggles
 * that convert the typed value, and the RPM/phase filter cycles. They also cover the validation
 * toasts and the Chart intent, sent by the button or the keyboard's search action. That intent's q
 * and h extras hold the typed values converted into the group's stored units, and its q_type and
 * h_type extras hold the units as typed.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rey.material.widget.Spinner;

import ir.zenrerix.android.pump.activity.Chart;
import ir.zenrerix.android.pump.activity.Select;
import ir.zenrerix.android.pump.global.G;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The selector's usage group, unit toggles, checks and the search that opens Chart. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    private Select screen;
    private EditText edtQ, edtH;

    @Before
    public void setUp() {
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
        screen = Robolectric.buildActivity(Select.class).setup().get();
        edtQ = screen.findViewById(R.id.edtQ);
        edtH = screen.findViewById(R.id.edtH);
    }

    /**
     * Spinner row 0 is the placeholder; row n is the nth usage group.
     */
    private void choose(int usageRow) {
        ((Spinner) screen.findViewById(R.id.spnCategory)).setSelection(usageRow);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void searchOpensChartWithTheValuesInTheGroupsStoredUnits() {
        // Spinner row 2 sends category_id "3". One btnQ click switches Q from m³/h to ltr/s, and
        // one btnH click switches H from meter to foot.
        choose(2);
        click(R.id.btnQ);
        click(R.id.btnH);
        edtQ.setText("5");
        edtH.setText("100");
        click(R.id.btnSearch);
        Intent byButton = shadowOf(screen).getNextStartedActivity();
        assertEquals(Chart.class.getName(), byButton.getComponent().getClassName());
        // 5 L/s × 3.6 gives 18.0 m³/h, and 100 ft × 0.3048 gives 30.48 m.
        assertEquals("18.0", byButton.getStringExtra("q"));
        assertEquals("30.48", byButton.getStringExtra("h"));
        assertEquals("ltr/s", byButton.getStringExtra("q_type"));
        assertEquals("foot", byButton.getStringExtra("h_type"));
        assertEquals("3", byButton.getStringExtra("category_id"));

        // The keyboard's search action on H must produce exactly the same extras as the button.
        edtH.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent byKeyboard = shadowOf(screen).getNextStartedActivity();
        assertEquals(Chart.class.getName(), byKeyboard.getComponent().getClassName());
        for (String key : new String[]{"q", "h", "q_type", "h_type", "category_id"}) {
            assertEquals(byButton.getStringExtra(key), byKeyboard.getStringExtra(key));
        }

        // gpm into m³/h, meter as typed
        click(R.id.txtQ);
        // Clicking the labels also advances the units: Q moves from ltr/s to gpm, and H moves from
        // foot back to meter. 100 gpm is 22.71247 m³/h, sent as "22.71", while 25 in meters is
        // sent as typed.
        click(R.id.txtH);
        edtQ.setText("100");
        edtH.setText("25");
        click(R.id.btnSearch);
        Intent gpm = shadowOf(screen).getNextStartedActivity();
        assertEquals("22.71", gpm.getStringExtra("q"));
        assertEquals("25", gpm.getStringExtra("h"));
        assertEquals("gpm", gpm.getStringExtra("q_type"));
        assertEquals("meter", gpm.getStringExtra("h_type"));
    }

    @Test
    public void usageGroupSetsTheRangeHintsOrSaysItHasNoProducts() {
        // Row 1's group spans 0–30 for Q and 12–50 for H. These bounds are stored in G and
        // appended to each field's hint.
        choose(1);
        assertEquals(0.0, G.lowestQ, 0);
        assertEquals(30.0, G.highestQ, 0);
        assertEquals(12.0, G.lowestH, 0);
        assertEquals(50.0, G.highestH, 0);
        assertEquals("دبی پمپ : 0.0 تا 30.0", edtQ.getHint().toString());
        assertEquals("هد پمپ : 12.0 تا 50.0", edtH.getHint().toString());

        // A group without products raises a toast, and the hints fall back to their bare labels.
        choose(3);
        assertEquals("محصولی در این گروه وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertEquals("دبی پمپ", edtQ.getHint().toString());
        assertEquals("هد پمپ", edtH.getHint().toString());
    }

    @Test
    public void emptyValuesOrNoGroupShowTheirMessageAndOpenNothing() {
        // Missing data is reported before a missing group. Choosing a group and then the
        // placeholder again counts as no group. A Q of a single space counts as empty. None of
        // these cases starts an activity.
        edtQ.setText("10");
        click(R.id.btnSearch);
        assertEquals("لطفا داده ها را وارد نمایید", ShadowToast.getTextOfLatestToast());
        edtH.setText("20");
        edtH.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("لطفا گروه محصولات را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        choose(1);
        choose(0);
        click(R.id.btnSearch);
        assertEquals("لطفا گروه محصولات را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        edtQ.setText(" ");
        edtH.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("لطفا داده ها را وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unitTogglesConvertTheTypedValueAndTheFilterTogglesCycle() {
        // Each toggle converts the value currently in the field. 36 m³/h becomes 10.0 L/s, which
        // becomes about 158.50 gpm (shown as 158.5), and that converts back to 36.0.
        edtQ.setText("36");
        String[][] q = {{"ltr/s", "10.0"}, {"gpm", "158.5"}, {"m³/h", "36.0"}};
        for (String[] step : q) {
            click(R.id.btnQ);
            assertEquals(step[0], text(R.id.txtQ));
            assertEquals(step[1], edtQ.getText().toString());
        }
        edtH.setText("10");
        // 10 m is 32.808 ft, shown as 32.81; converting back gives 10.0.
        click(R.id.txtH);
        assertEquals("foot", text(R.id.txtH));
        assertEquals("32.81", edtH.getText().toString());
        click(R.id.btnH);
        assertEquals("meter", text(R.id.txtH));
        assertEquals("10.0", edtH.getText().toString());

        String[] rpm = {"1450", "2900", "all"};
        String[] faz = {"1PH", "3PH", "all"};
        // Each pass clicks both toggles once. On the third pass G holds "all", while both labels
        // show the Persian word instead.
        for (int i = 0; i < 3; i++) {
            click(R.id.liniRPM);
            click(R.id.liniFAZ);
            assertEquals(rpm[i], G.productRPM);
            assertEquals(faz[i], G.productFAZ);
            assertEquals(i < 2 ? rpm[i] : "همه", text(R.id.txtRPM));
            assertEquals(i < 2 ? faz[i] : "همه", text(R.id.txtFAZ));
        }
    }
}
