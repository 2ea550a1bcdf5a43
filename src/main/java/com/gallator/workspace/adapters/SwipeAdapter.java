/*
 * Adapts a list of Swipe items to a RecyclerView. onCreateViewHolder inflates a row_swipe_card
 * view per holder, ButterKnife fills the holder's title view, and onBindViewHolder writes the
 * title of the Swipe at the bound position. The list is read on every call, so it must be
 * non-null.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.Swipe;

import java.util.List;

/**
 * Shows each Swipe as a card of the swipe deck, with its title. The list is the caller's own, so
 * cards swiped away from it disappear after a notify.
 */
public class SwipeAdapter extends RecyclerView.Adapter<SwipeAdapter.MyViewHolder> {
    private Context context;
    private List<Swipe> swipeList;

    public SwipeAdapter(Context context, List<Swipe> swipeList) {
        this.context = context;
        this.swipeList = swipeList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.swipeCardTitle)
        TextView swipeCardTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills swipeCardTitle through the matching binding class; a layout without that view
            // makes this throw.
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_swipe_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position comes from RecyclerView and must be below swipeList.size(); a list shrunk
        // without a notify makes get throw.
        holder.swipeCardTitle.setText(swipeList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return swipeList.size();
    }
}
