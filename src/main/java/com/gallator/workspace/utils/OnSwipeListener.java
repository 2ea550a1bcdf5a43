/*
 * Callbacks for swipe gestures on RecyclerView items: while an item is dragged, once it is swiped,
 * and when the swipe is cleared.
 */
package com.gallator.workspace.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeListener<T> {

    void onSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dX, int direction);
    void onSwipedClear();
}
