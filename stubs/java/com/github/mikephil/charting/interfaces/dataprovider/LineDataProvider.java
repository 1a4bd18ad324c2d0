// Stand-in for the charting library's LineDataProvider, written for this project (only the members it calls).
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
