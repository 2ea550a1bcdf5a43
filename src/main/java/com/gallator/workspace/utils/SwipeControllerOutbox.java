/*
 * ItemTouchHelper calls these overrides while an outbox row is swiped. Every drawing hook hands
 * the default UI helper the holder's viewForeground instead of the whole item view, so the views
 * behind it stay put while the foreground moves. Each completed swipe goes to the listener with
 * the row's position. Every holder reaching this callback must be an OutboxAdapter.MyViewHolder,
 * or the casts fail.
 */
package com.gallator.workspace.utils;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.workspace.adapters.OutboxAdapter;

/**
 * Swipe on the outbox rows: only the row's viewForeground slides, uncovering what lies behind
 * it, and a finished swipe is handed to the listener with the row's adapter position.
 */
public class SwipeControllerOutbox extends ItemTouchHelper.SimpleCallback {
    private final RecyclerItemTouchHelperListener listener;

    public SwipeControllerOutbox(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false means a drag never reorders rows, whatever dragDirs the constructor was
        // given.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends; getAdapterPosition gives
        // RecyclerView.NO_POSITION (-1) when the row's place is not known at that moment, so the
        // listener has to check it before indexing its data.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the interaction ends, so only a real selection
        // reaches the helper.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(((OutboxAdapter.MyViewHolder) viewHolder).viewForeground);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX and dY are the finger's offset; the helper moves only the foreground by them.
        getDefaultUIUtil().onDraw(c, recyclerView, ((OutboxAdapter.MyViewHolder) viewHolder).viewForeground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, ((OutboxAdapter.MyViewHolder) viewHolder).viewForeground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Runs when the interaction and its animation are over, resetting the foreground so a
        // recycled holder starts unshifted.
        getDefaultUIUtil().clearView(((OutboxAdapter.MyViewHolder) viewHolder).viewForeground);
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
