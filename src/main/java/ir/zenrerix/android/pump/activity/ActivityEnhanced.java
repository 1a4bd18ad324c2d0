package ir.zenrerix.android.pump.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.zenrerix.android.pump.global.G;

/**
 * Base of the screens with a toolbar: keeps G.currentActivity on the screen in front, from
 * onCreate on, since the adapters use it while the screen is created.
 */
public class ActivityEnhanced extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        G.currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }
}
