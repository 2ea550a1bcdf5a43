/*
 * Binds a list of title strings to rows inflated from row_application, one row per entry. A tap on
 * a row's text goes to the OnClickListener given through setOnClickListener. The adapter holds the
 * caller's list by reference, so the caller's later edits show once the adapter is notified.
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
 * Shows the application (category) titles side by side. A tap reports the tapped title.
 */
public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.MyViewHolder> {
    private Context context;
    private List<String> applications;
    private OnClickListener onClickListener;

    public ApplicationAdapter(Context context, List<String> applications) {
        this.context = context;
        this.applications = applications;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemText)
        TextView itemText;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills itemText through the generated ApplicationAdapter$MyViewHolder_ViewBinding,
            // which throws if the row layout lacks a TextView with that ID.
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_application, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.itemText.setText(applications.get(position));
        // The click handler reads onClickListener when the tap happens, not when the row binds.
        // setOnClickListener may therefore come after binding, but it must come before the first
        // tap.
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickListener(applications.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClickListener(String title);
    }
}
