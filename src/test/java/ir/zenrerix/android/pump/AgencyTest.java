/*
 * Robolectric tests of the Agency screen over the seeded resellers. One checks how the city
 * search, from the button or the keyboard, narrows the list; the other checks a row's texts and
 * the intents its map and call areas start. The list is read through the static Agency.adapter and
 * Agency.lst_agency, which the activity fills while it is built.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ir.zenrerix.android.pump.activity.Agency;
import ir.zenrerix.android.pump.activity.Map;
import ir.zenrerix.android.pump.global.G;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reseller list, its city search and its rows' map and call actions. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

    private Agency agency;
    private EditText field;

    @Before
    public void setUp() {
        // Seeding runs before the activity is built, because the full list is expected as soon as
        // setup returns.
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
        agency = Robolectric.buildActivity(Agency.class).setup().get();
        field = agency.findViewById(R.id.edtAgentSearch);
    }

    /**
     * Joins the first getCount titles of G.netAgency, so it relies on the adapter listing
     * G.netAgency in order and on the search rewriting that list.
     */
    private String titles() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Agency.adapter.getCount(); i++) {
            sb.append(G.netAgency.get(i).title).append(';');
        }
        return sb.toString();
    }

    @Test
    public void citySearchFiltersTheStoredResellers() {
        assertEquals("Isfahan Irrigation;Bazaar Water;Tabriz Pump Center;", titles());

        field.setText("Tabriz");
        agency.findViewById(R.id.btnAgentSearch).performClick();
        // Two resellers match "Tabriz" though only one has it in its title, so the search looks at
        // more than the title.
        assertEquals("Bazaar Water;Tabriz Pump Center;", titles());

        // Surrounding spaces don't stop the match, and the keyboard's search action runs the same
        // search as the button.
        field.setText(" Isfahan ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Isfahan Irrigation;", titles());

        field.setText("Shiraz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A city with no reseller shows this toast and keeps the previous result.
        assertEquals("نماینده ای در این شهر وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertEquals("Isfahan Irrigation;", titles());

        // An empty search brings back all three resellers.
        field.setText("");
        agency.findViewById(R.id.btnAgentSearch).performClick();
        assertEquals(3, Agency.lst_agency.getAdapter().getCount());
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row.
        return Agency.adapter.getView(position, null, Agency.lst_agency);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsItsTextsAndOpensMapAndDialer() {
        View full = row(2);
        assertEquals("Tabriz Pump Center - Ali", text(full, R.id.txtName));
        assertEquals("East Azerbaijan - Tabriz", text(full, R.id.txtCity));
        // Shown texts have Persian digits, while the map and dial intents below carry the plain
        // digits.
        assertEquals("Street ۱", text(full, R.id.txtAddress));
        assertEquals("۰۴۱۳۳۳۳۰۰۰۱", text(full, R.id.txtPhone));
        assertEquals("۰۹۱۴۰۰۰۰۰۰۱", text(full, R.id.txtMobile));
        assertEquals("۰۴۱۳۳۳۳۰۰۰۲", text(full, R.id.txtFax));
        assertEquals(View.VISIBLE, full.findViewById(R.id.liniFax).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.liniMobile).getVisibility());

        View bare = row(1);
        // Row 1 hides both lines while row 2 shows them, so visibility follows each row's own
        // data.
        assertEquals(View.GONE, bare.findViewById(R.id.liniFax).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.liniMobile).getVisibility());

        full.findViewById(R.id.liniMap).performClick();
        Intent map = shadowOf(agency).getNextStartedActivity();
        assertEquals(Map.class.getName(), map.getComponent().getClassName());
        assertEquals("Tabriz Pump Center", map.getStringExtra("title"));
        assertEquals("Street 1", map.getStringExtra("address"));
        assertEquals("38.08", map.getStringExtra("latitude"));
        assertEquals("46.29", map.getStringExtra("longitude"));

        full.findViewById(R.id.liniCall).performClick();
        Intent dial = shadowOf(agency).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04133330001", dial.getData().toString());
    }
}
