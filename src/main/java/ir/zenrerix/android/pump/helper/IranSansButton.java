/*
 * Button that takes the shared G.font in each constructor, so G.onCreate must have loaded the font
 * before any layout inflates it.
 */
package ir.zenrerix.android.pump.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ir.zenrerix.android.pump.global.G;

/**
 * A Button in the font assets/fonts/IranSans.ttf, which G loads at start.
 */
public class IranSansButton extends Button {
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

    /**
     * Reads G.font at construction only; later changes to the field leave existing buttons as they
     * are.
     */
    private void init() {
        setTypeface(G.font);
    }
}
