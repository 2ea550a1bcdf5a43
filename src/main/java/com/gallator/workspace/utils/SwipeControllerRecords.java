/*
 * ItemTouchHelper calls these overrides while a record row is swiped. Every drawing hook gets its
 * view from foreground(), which picks the list or the grid holder's viewForeground, so only that
 * view moves over the fixed views behind it. Each completed swipe is passed to the listener
 * together with the row's position.
 */
package com.gallator.workspace.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.workspace.adapters.RecordtemAdapter;

/**
 * Swipe on the record rows, list or grid: only the row's viewForeground slides, uncovering what
 * lies behind it, and a finished swipe is handed to the listener with the row's adapter position.
 */
public class SwipeControllerRecords extends ItemTouchHelper.SimpleCallback {
    private final RecyclerItemTouchHelperListener listener;

    public SwipeControllerRecords(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false means a drag never moves a row, even if dragDirs allows dragging.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row's place is not
        // settled as the swipe ends, so the listener must check it before using it as an index.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A null holder arrives when the swipe or drag is over, and there is no foreground to
        // select then.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(foreground(viewHolder));
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The helper offsets the chosen foreground by dX and dY, the finger's distance from where
        // the swipe began.
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground once the interaction and its animation end, so a reused holder
        // starts unshifted.
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    /**
     * The list and the grid holders each have their own viewForeground.
     */
    private View foreground(RecyclerView.ViewHolder viewHolder) {
        // Any holder that is not a GridViewHolder is treated as a ListViewHolder; a third holder
        // type would fail that cast.
        if (viewHolder instanceof RecordtemAdapter.GridViewHolder) {
            return ((RecordtemAdapter.GridViewHolder) viewHolder).viewForeground;
        }
        return ((RecordtemAdapter.ListViewHolder) viewHolder).viewForeground;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
