/*
 * Draws a row of equal-width titles with an underline indicator and turns taps into a selected
 * index. The constructor reads the titles, selects tab 0 when there is at least one, and fixes
 * colours and sizes. setTabIndex is the one place that changes the selection. It updates index at
 * once, then either jumps the indicator or runs a ValueAnimator that feeds indicatorFraction to
 * onDraw on every frame. onTouchEvent maps a lifted finger to a tab and goes through the same
 * setTabIndex, so taps and calls from code notify the listener alike.
 */
package com.lanredor.arktrader.view.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanredor.arktrader.R;

/**
 * A segmented tab strip: the titles share the width evenly, the selected one is drawn in the
 * active colour with an indicator line under it that slides to a newly chosen tab. A tap selects
 * the tab under it. The listener hears onStartTabSelected when a selection starts (before the
 * indicator moves) and onEndTabSelected when the indicator has arrived.
 * Titles come from the nts_titles string-array attribute, else from nts_default_titles.
 */
public class NavigationTabStrip extends View {

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    /**
     * Length in milliseconds of the indicator slide from one tab to another.
     */
    private static final long ANIMATION_DURATION = 250L;

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];
    /**
     * Selected tab, or -1 only while there are no titles; it changes before the slide starts, so
     * the title colour switches at once.
     */
    private int index = -1;
    /**
     * Indicator position in tab units, not pixels: 0 is under the first tab, and 1.5 sits halfway
     * between the second and third.
     */
    private float indicatorFraction = 0f;
    private final float indicatorHeight;
    private final int activeColor;
    private final int inactiveColor;
    private ValueAnimator animator;
    @Nullable
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationTabStrip, defStyleAttr, 0);
        CharSequence[] values = a.getTextArray(R.styleable.NavigationTabStrip_nts_titles);
        // The styled attributes are recycled as soon as the titles are read; nothing else is taken
        // from them.
        a.recycle();
        if (values == null) {
            values = context.getResources().getTextArray(R.array.nts_default_titles);
        }
        titles = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            titles[i] = values[i].toString();
        }
        activeColor = context.getColor(R.color.light_blue);
        inactiveColor = Color.GRAY;
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(activeColor);
        setClickable(true);
        // With no titles index stays -1; otherwise tab 0 is selected and indicatorFraction, still
        // 0, already points at it.
        if (titles.length > 0) {
            index = 0;
        }
    }

    public void setOnTabStripSelectedIndexListener(@Nullable OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    public int getTabIndex() {
        return index;
    }

    /** Selects a tab with the sliding indicator; selecting the current tab again does nothing. */
    public void setTabIndex(int tabIndex) {
        setTabIndex(tabIndex, false);
    }

    /**
     * Selects a tab. With force the indicator jumps there at once and the listener hears the
     * selection even when the tab was already selected.
     */
    public void setTabIndex(int tabIndex, boolean force) {
        if (tabIndex < 0 || tabIndex >= titles.length) {
            return;
        }
        if (tabIndex == index && !force) {
            return;
        }
        // Before any selection the slide would start and end at the requested tab, so the jump
        // branch below is taken.
        final int from = index < 0 ? tabIndex : index;
        index = tabIndex;
        final String title = titles[tabIndex];
        if (listener != null) {
            listener.onStartTabSelected(title, tabIndex);
        }
        // A running slide is cancelled, and the new one starts from wherever the old one stopped,
        // because indicatorFraction still holds its last frame.
        if (animator != null) {
            animator.cancel();
        }
        if (force || from == tabIndex) {
            indicatorFraction = tabIndex;
            invalidate();
            if (listener != null) {
                listener.onEndTabSelected(title, tabIndex);
            }
            return;
        }
        animator = ValueAnimator.ofFloat(indicatorFraction, tabIndex);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            indicatorFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android still calls onAnimationEnd after a cancel, so this flag keeps a replaced
            // slide from reporting an end for a tab that is no longer being selected.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onEndTabSelected(title, tabIndex);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (titles.length == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float tabWidth = (float) getWidth() / titles.length;
            // tabWidth is 0 before layout, and the tap would map to no real tab; the lift is then
            // only passed on as a click.
            if (tabWidth > 0) {
                // With three tabs on a 300 px view each tab is 100 px wide: a lift at x = 250
                // gives tab 2, and x = 300 gives 3, which is clamped to 2.
                int tapped = (int) (event.getX() / tabWidth);
                setTabIndex(Math.max(0, Math.min(titles.length - 1, tapped)));
            }
            performClick();
            return true;
        }
        // Returning true for ACTION_DOWN keeps the following events, including ACTION_UP, coming
        // to this view.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / titles.length;
        // Centres the text vertically. Ascent is negative, so with height 48, ascent -13 and
        // descent 3 the baseline is 24 + 5 = 29.
        float baseline = getHeight() / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2f;
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == index ? activeColor : inactiveColor);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2f, baseline, titlePaint);
        }
        if (index >= 0) {
            // At fraction 1.5 with tabs 100 px wide the bar runs from 150 to 250, straddling tabs
            // 1 and 2 (counting from 0) mid-slide.
            float left = tabWidth * indicatorFraction;
            canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicatorPaint);
        }
    }
}
