// Stand-in for the WheelView library, written for this project (only the members it calls).
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

/**
 * Draws the adapter's drawables evenly on a circle, item 0 at the top and the rest clockwise.
 * The wheel does not turn: a tap on an item reports it to the listener.
 */
public class WheelView extends View {

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnWheelItemClickListener listener;
    private int wheelItemCount;
    private int selectedPosition;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setColor(Color.argb(60, 0, 0, 0));
    }

    public void setWheelItemCount(int count) {
        wheelItemCount = count;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Slots on the circle: the wheel item count, or more if the adapter holds more items. */
    private int slotCount() {
        return Math.max(1, Math.max(wheelItemCount, itemCount()));
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Radius of the circle that one item is drawn in; neighbouring items do not overlap. */
    private float itemRadius() {
        int slots = slotCount();
        float wheelRadius = wheelRadius();
        if (slots < 3) {
            return wheelRadius / 3f;
        }
        double sin = Math.sin(Math.PI / slots);
        return (float) Math.min(wheelRadius * sin / (1 + sin), wheelRadius / 3f);
    }

    /** Centre of the item at this position, in view coordinates. */
    public PointF getItemCenter(int position) {
        double angle = -Math.PI / 2 + 2 * Math.PI * position / slotCount();
        float distance = wheelRadius() - itemRadius();
        return new PointF(getWidth() / 2f + (float) (distance * Math.cos(angle)),
                getHeight() / 2f + (float) (distance * Math.sin(angle)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        float radius = itemRadius();
        for (int i = 0; i < count; i++) {
            PointF center = getItemCenter(i);
            if (i == selectedPosition) {
                canvas.drawCircle(center.x, center.y, radius, selectionPaint);
            }
            Drawable drawable = adapter.getDrawable(i);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(Math.round(center.x - radius), Math.round(center.y - radius),
                    Math.round(center.x + radius), Math.round(center.y + radius));
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int position = itemAt(event.getX(), event.getY());
            if (position >= 0 && listener != null) {
                listener.onWheelItemClick(this, position, position == selectedPosition);
            }
        }
        return true;
    }

    /** The item whose circle holds the point, or -1. */
    private int itemAt(float x, float y) {
        float radius = itemRadius();
        if (radius <= 0) {
            return -1;
        }
        for (int i = 0; i < itemCount(); i++) {
            PointF center = getItemCenter(i);
            if (Math.hypot(x - center.x, y - center.y) <= radius) {
                return i;
            }
        }
        return -1;
    }
}
