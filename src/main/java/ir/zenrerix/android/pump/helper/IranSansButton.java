package ir.zenrerix.android.pump.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the font assets/fonts/IranSans.ttf.
 */
public class IranSansButton extends Button {
    private static Typeface typeface;

    public IranSansButton(Context context) {
        super(context);
        init();
    }

    public IranSansButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IranSansButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
