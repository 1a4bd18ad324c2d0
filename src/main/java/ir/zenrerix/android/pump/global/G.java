/*
 * Created before any screen, this Application fills static fields the whole process shares in
 * onCreate: context, inflater, a main-thread handler, the text font, the web service settings and
 * the app folders. The helpers that use context, handler or font need onCreate to have run first.
 * Screens read and write these fields directly, so a filter set on one screen is seen by all of
 * them. The remaining members are helpers for network state, file copying, Persian digits, toasts,
 * rounding and unit conversion.
 */
package ir.zenrerix.android.pump.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.struct.StructAgency;
import ir.zenrerix.android.pump.struct.StructProducts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Application class: the state the screens share, the web service settings and small helpers.
 */
public class G extends Application {
    public static Context context;
    /**
     * ActivityEnhanced sets it in onCreate and onResume, so it holds the screen last created or
     * resumed.
     */
    public static Activity currentActivity;
    public static LayoutInflater inflater;
    public static Typeface font;
    /**
     * Bound to the main looper, so runnables posted here from worker threads run on the UI thread.
     */
    public static Handler handler;

    public static String DIR_APP;
    public static String DIR_APP_TEMP;

    /**
     * Read from string resources; FileDownloader sends apiKey as the apikey request header.
     */
    public static String apiUrl;
    public static String apiKey;

    public static boolean appLounched = false;
    public static boolean appUpdate = false;
    public static String appUpdateUrl = "";
    public static String appUpdateVersion = "";
    public static boolean requestDone = false;
    public static boolean netStatus = false;

    /**
     * Speed and phase filters read by the database pump searches; "all" disables a filter, and
     * "2900" with "3PH" keeps only pumps matching both.
     */
    public static String productRPM = "all";
    public static String productFAZ = "all";

    public static double lowestQ, highestQ, lowestH, highestH;

    public static ArrayList<StructAgency> netAgency = new ArrayList<>();
    public static ArrayList<StructProducts> netProducts = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        font = Typeface.createFromAsset(getAssets(), "fonts/IranSans.ttf");

        apiUrl = getString(R.string.api_url);
        apiKey = getString(R.string.api_key);

        // mkdirs makes the temp folder and any missing parent in one call, and returns false
        // rather than throwing if it cannot.
        DIR_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pump";
        DIR_APP_TEMP = DIR_APP + "/temp";
        new File(DIR_APP_TEMP).mkdirs();
    }

    /**
     * True when the phone has a connected network.
     */
    public static boolean netStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Stores the current network state in netStatus.
     */
    public static void internetStatus() {
        netStatus = netStatus();
    }

    /**
     * Copies in 8 KB chunks; an IOException is printed and not rethrown.
     */
    public static void copyFile(String source, String destination) {
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the digits of a text as Persian digits, e.g. "Tel 12" gives "Tel ۱۲".
     */
    public static String format_num(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Each ASCII digit is offset from U+06F0, so '7' becomes U+06F7; any other character
            // is kept, and a null text throws NullPointerException.
            sb.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + (c - '0')) : c);
        }
        return sb.toString();
    }

    public static void msg(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message from any thread, on the main thread.
     */
    public static void msgInThread(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                msg(text);
            }
        });
    }

    /**
     * Rounds half up to the given decimal places, e.g. round(2.345, 2) gives 2.35.
     */
    public static double round(double value, int places) {
        // String.valueOf rounds the double's shortest decimal form: new BigDecimal(2.345) would
        // sit just below 2.345 and give 2.34. HALF_UP moves halves away from zero, so -2.345 gives
        // -2.35.
        return new BigDecimal(String.valueOf(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    // flow: 1 l/s = 3.6 m³/h, 1 US gpm = 0.2271247 m³/h; head: 1 foot = 0.3048 meter

    public static double LtrsToM3h(double value) {
        // E.g. 5 l/s is 18 m³/h.
        return value * 3.6;
    }

    public static double M3hToLtrs(double value) {
        return value / 3.6;
    }

    public static double GpmToM3h(double value) {
        // E.g. 100 gpm is about 22.71 m³/h.
        return value * 0.2271247;
    }

    public static double M3hToGpm(double value) {
        return value / 0.2271247;
    }

    /**
     * Goes through m³/h: 100 gpm is 22.71247 m³/h, which is about 6.31 l/s.
     */
    public static double GpmToLtrs(double value) {
        return value * 0.2271247 / 3.6;
    }

    public static double LtrsToGpm(double value) {
        return value * 3.6 / 0.2271247;
    }

    /**
     * E.g. 10 feet is 3.048 meters; MeterToFoot(1) is about 3.281.
     */
    public static double FootToMeter(double value) {
        return value * 0.3048;
    }

    public static double MeterToFoot(double value) {
        return value / 0.3048;
    }
}
