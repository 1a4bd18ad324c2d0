// Stand-in for the SlidingMenu library, written for this project (only the members it calls).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content and keeps a menu behind it. While the menu shows, the content is
 * moved aside so that only a strip of behindOffset pixels of it stays visible; a tap on that
 * strip hides the menu again.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout menuHolder;
    private final FrameLayout contentHolder;

    private int mode = LEFT;
    private int behindOffset;

    public SlidingMenu(Activity activity) {
        super(activity);
        // The menu is added first so that the content is drawn above it.
        menuHolder = new FrameLayout(activity);
        menuHolder.setClickable(true);
        menuHolder.setVisibility(GONE);
        addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentHolder = new FrameLayout(activity);
        addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    // Touch mode, shadow and fade only change the look of the slide; this stand-in keeps none.
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setShadowWidth(int pixels) {
    }

    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        requestLayout();
    }

    public void setFadeDegree(float degree) {
    }

    /** Moves the children of the activity's content frame into this view, then puts this view there. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            contentHolder.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        menuHolder.removeAllViews();
        menuHolder.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        menuHolder.setVisibility(VISIBLE);
        updateContentOffset();
        requestLayout();
    }

    public boolean isMenuShowing() {
        return menuHolder.getVisibility() == VISIBLE;
    }

    private void hideMenu() {
        menuHolder.setVisibility(GONE);
        updateContentOffset();
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void updateContentOffset() {
        float offset = 0;
        if (isMenuShowing()) {
            // The content slides away from the menu's side.
            offset = mode == RIGHT ? -menuWidth() : menuWidth();
        }
        contentHolder.setTranslationX(offset);
    }

    private boolean isOnContentStrip(MotionEvent event) {
        float left = contentHolder.getLeft() + contentHolder.getTranslationX();
        float x = event.getX();
        return x >= left && x < left + contentHolder.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) menuHolder.getLayoutParams();
        lp.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateContentOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the menu shows, a touch on the visible strip of content goes to this view.
        return isMenuShowing() && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && isOnContentStrip(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isMenuShowing()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isOnContentStrip(event)) {
            hideMenu();
        }
        return true;
    }
}
