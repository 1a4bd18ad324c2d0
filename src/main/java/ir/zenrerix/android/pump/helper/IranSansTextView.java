package ir.zenrerix.android.pump.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the font assets/fonts/IranSans.ttf.
 */
public class IranSansTextView extends TextView {
    private static Typeface typeface;

    public IranSansTextView(Context context) {
        super(context);
        init();
    }

    public IranSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IranSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/IranSans.ttf");
        }
        setTypeface(typeface);
    }
}
