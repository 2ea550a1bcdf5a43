package com.github.chuross.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the expandable-layout library's ExpandableLayout, which no package registry
 * serves. Written from this app's caller (WorkspaceFragment's collapsible list of the user's
 * requests) with only the members it uses: a container, expanded at first, whose height slides
 * to nothing on collapse() and back to its content's height on expand(). Its children keep their
 * own visibility. No resources.
 */
public class ExpandableLayout extends FrameLayout {

    private static final long DURATION_MS = 300;

    /** The shown share of the content's height: 1 expanded, 0 collapsed. */
    private float expansion = 1f;
    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        animateTo(1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            expansion = (float) animation.getAnimatedValue();
            requestLayout();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
