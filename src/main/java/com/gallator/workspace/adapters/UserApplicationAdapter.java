/*
 * Adapts a list of strings to a RecyclerView, one row_text_item row each. onCreateViewHolder
 * inflates the row, ButterKnife fills itemText, and onBindViewHolder writes the string at the
 * bound position. The list is read live on each call, so it must be non-null and any change to it
 * needs a notify.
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

import java.util.List;

/**
 * Shows the user's applications (their states) one per line. The rows take no taps.
 */
public class UserApplicationAdapter extends RecyclerView.Adapter<UserApplicationAdapter.MyViewHolder> {
    private Context context;
    private List<String> userApplications;

    public UserApplicationAdapter(Context context, List<String> userApplications) {
        this.context = context;
        this.userApplications = userApplications;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemText)
        TextView itemText;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills itemText through the matching binding class; a layout without itemText makes
            // this throw.
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent only gives layout params here; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_text_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.itemText.setText(userApplications.get(position));
    }

    @Override
    public int getItemCount() {
        return userApplications.size();
    }
}
