/*
 * Binds a list of strings to text rows from row_text_item, one row per entry. A tap reports the
 * row's position through the OnClickListener given by setOnClickListener. The list is held by
 * reference, so the caller's edits show once the adapter is notified.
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
 * Shows each string as one line of text. A tap reports the row's index in the list.
 */
public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.MyViewHolder> {
    private Context context;
    private List<String> list;
    private OnClickListener onClickListener;

    public SimpleListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemText)
        TextView itemText;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_text_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.itemText.setText(list.get(position));
        // The position is captured when the row binds, while onClickListener is read when the tap
        // happens. The listener must be set before the first tap.
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onCLickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The index passed is the position the row was bound at.
     */
    public interface OnClickListener {
        void onCLickListener(int index);
    }
}
