/*
 * Starts Map with title, address and coordinate extras, runs only its create step, and checks that
 * it has already started a geo view intent and is finishing.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ir.zenrerix.android.pump.activity.Map;
import ir.zenrerix.android.pump.global.G;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Map hands the location to the phone's map app and closes. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void opensGeoUriOfTheGivenPointAndFinishes() {
        Intent intent = new Intent(G.context, Map.class)
                .putExtra("title", "Bazaar Water")
                .putExtra("address", "Bazaar 7")
                .putExtra("latitude", "38.07")
                .putExtra("longitude", "46.30");
        // Only create() is run, so the view intent is started and the activity finished inside
        // onCreate.
        Map map = Robolectric.buildActivity(Map.class, intent).create().get();
        Intent view = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI has the form geo:lat,lon?q=lat,lon(title), with the space in the title encoded
        // as %20; the address extra does not appear in it.
        assertEquals("geo:38.07,46.30?q=38.07,46.30(Bazaar%20Water)", view.getData().toString());
        assertTrue(map.isFinishing());
    }
}
