/*
 * Robolectric tests of the Contact screen. One checks each contact text against its string
 * resource passed through format_num. The other clicks the three call lines, the Telegram and site
 * links and the map button, and checks each intent Robolectric records.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import ir.zenrerix.android.pump.activity.Contact;
import ir.zenrerix.android.pump.activity.Map;
import ir.zenrerix.android.pump.global.G;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contact texts, the call, Telegram, site and map actions. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private Contact contact;

    /**
     * A fresh Contact is built for each test, after the reset.
     */
    @Before
    public void setUp() {
        TestSupport.resetProcessState();
        contact = Robolectric.buildActivity(Contact.class).setup().get();
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private Intent click(int id) {
        contact.findViewById(id).performClick();
        return shadowOf(contact).getNextStartedActivity();
    }

    @Test
    public void showsTheContactTextsWithPersianDigits() {
        // Each pair is a view id and the string resource that view must show.
        int[][] pairs = {{R.id.txtContactAddress, R.string.address}, {R.id.txtContactEmail, R.string.email},
                {R.id.txtContactPhone, R.string.tel}, {R.id.txtContactPhoneSell, R.string.tel1},
                {R.id.txtContactPhoneAfter, R.string.tel2}, {R.id.txtContactFax, R.string.fax},
                {R.id.txtTelegram, R.string.telegram}, {R.id.txtContactSite, R.string.site}};
        for (int[] pair : pairs) {
            TextView view = contact.findViewById(pair[0]);
            assertEquals(G.format_num(contact.getString(pair[1])), view.getText().toString());
        }
        // Equality alone would pass for texts without digits, so the phone line is checked to hold
        // Persian zeros and no ASCII zero.
        String phone = ((TextView) contact.findViewById(R.id.txtContactPhone)).getText().toString();
        assertTrue(phone.contains("۰") && !phone.contains("0"));
    }

    @Test
    public void buttonsDialOpenLinksAndTheFactoryOnMap() {
        // Dial intents carry plain digits, while the texts above show Persian ones.
        String[] numbers = {"04100000001", "02100000002", "02100000003"};
        int[] calls = {R.id.liniCall1, R.id.liniCall2, R.id.liniCall3};
        for (int i = 0; i < 3; i++) {
            Intent dial = click(calls[i]);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + numbers[i], dial.getData().toString());
        }
        Intent telegram = click(R.id.liniTelegram);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://telegram.me/examplepumpco", telegram.getData().toString());
        Intent site = click(R.id.liniSite);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.pumpco.example", site.getData().toString());

        Intent map = click(R.id.btnMap);
        assertEquals(Map.class.getName(), map.getComponent().getClassName());
        assertEquals("37.853626", map.getStringExtra("latitude"));
        assertEquals("45.921590", map.getStringExtra("longitude"));
        // Unlike the Agency row's map extras, the address sent here already has Persian digits;
        // the title is a fixed text.
        assertEquals(G.format_num(contact.getString(R.string.address)), map.getStringExtra("address"));
        assertEquals("آدرس کارخانه", map.getStringExtra("title"));
    }
}
