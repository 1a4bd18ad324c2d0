package ir.zenrerix.android.pump.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the location in the extras (title, address, latitude, longitude) to the phone's map app
 * and closes.
 */
public class Map extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String location = extras.getString("latitude") + "," + extras.getString("longitude");
            Uri uri = Uri.parse("geo:" + location + "?q=" + location + "(" + Uri.encode(extras.getString("title")) + ")");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        finish();
    }
}
