// Stand-in for the charting library's LineChart, written for this project (only the members it calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as straight segments in its colour, all sets scaled together to fill the
 * view less a small padding, with circles at the points of sets that ask for them. It shows no
 * description and does not move: those setters change nothing in this stand-in.
 */
public class LineChart extends View implements LineDataProvider {
    private static final float PADDING_DP = 12f;

    private final YAxis axisRight = new YAxis();
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private boolean drawGridBackground;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(Color.rgb(240, 240, 240));
        linePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The library draws this axis with its labels unless it is disabled; this stub keeps the flag
     * but never draws an axis.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The library draws this text on the chart.
     */
    public void setDescription(String description) {
    }

    /**
     * In the library, these setters let the user drag, scale and pinch-zoom the chart by touch.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** Redraws with the range that the data last worked out. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float pad = PADDING_DP * density;
        float left = pad;
        float top = pad;
        float right = getWidth() - pad;
        float bottom = getHeight() - pad;
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            canvas.drawRect(left, top, right, bottom, gridPaint);
        }
        if (data == null || !data.hasEntries()) {
            return;
        }

        float xMin = data.getXMin();
        float xMax = data.getXMax();
        float yMin = data.getYMin();
        float yMax = data.getYMax();
        // A single value spans nothing, so widen it to keep the point in the middle.
        if (xMax == xMin) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMax == yMin) {
            yMin -= 1;
            yMax += 1;
        }
        float scaleX = (right - left) / (xMax - xMin);
        float scaleY = (bottom - top) / (yMax - yMin);

        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            path.reset();
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float px = left + (entry.getX() - xMin) * scaleX;
                float py = bottom - (entry.getY() - yMin) * scaleY;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);

            if (set.isDrawCirclesEnabled()) {
                circlePaint.setColor(set.getCircleColor());
                float radius = set.getCircleRadius() * density;
                for (int i = 0; i < count; i++) {
                    Entry entry = set.getEntryForIndex(i);
                    canvas.drawCircle(left + (entry.getX() - xMin) * scaleX,
                            bottom - (entry.getY() - yMin) * scaleY, radius, circlePaint);
                }
            }
        }
    }
}
