package com.gallator.workspace.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the first cards out as a stack, the first on top and each one below it a little smaller
 * and lower. Touching the top card hands it to the ItemTouchHelper to be swiped.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    private static final int SHOWN_CARDS = 3;
    private static final float SCALE_STEP = 0.05f;
    private static final int OFFSET_STEP = 30;
    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), SHOWN_CARDS);
        // Added from the bottom card up, so the top card is drawn last.
        for (int position = count - 1; position >= 0; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int left = (getWidth() - getDecoratedMeasuredWidth(card)) / 2;
            layoutDecoratedWithMargins(card, left, 0, left + getDecoratedMeasuredWidth(card), getDecoratedMeasuredHeight(card));
            card.setScaleX(1f - position * SCALE_STEP);
            card.setScaleY(1f - position * SCALE_STEP);
            card.setTranslationY(position * OFFSET_STEP);
            if (position == 0) {
                card.setOnTouchListener((view, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startSwipe(recyclerView.getChildViewHolder(view));
                    }
                    return false;
                });
            } else {
                card.setOnTouchListener(null);
            }
        }
    }
}
