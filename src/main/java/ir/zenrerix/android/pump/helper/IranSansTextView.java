/*
 * TextView that takes the shared G.font in each constructor rather than loading the asset itself,
 * relying on G.onCreate having run first.
 */
package ir.zenrerix.android.pump.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.zenrerix.android.pump.global.G;

/**
 * A TextView in the font assets/fonts/IranSans.ttf, which G loads at start.
 */
public class IranSansTextView extends TextView {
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

    /**
     * Reads G.font once at construction; later changes to the field don't reach existing views.
     */
    private void init() {
        setTypeface(G.font);
    }
}
