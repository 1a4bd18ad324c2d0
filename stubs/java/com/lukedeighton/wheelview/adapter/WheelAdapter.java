// Stand-in for the WheelView library's adapter, written for this project (only the members it calls).
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {
    Drawable getDrawable(int position);

    int getCount();

    Object getItem(int position);
}
