/*
 * Shows a list of Category items as rows with their names and passes the tapped Category to a
 * listener. onCreateViewHolder inflates row_category and MyViewHolder binds its views.
 * onBindViewHolder then sets the label text and a click handler. The list is held by reference and
 * read on every bind and every count, so a caller that changes it must notify the adapter.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.Category;

import java.util.List;

public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.MyViewHolder> {

    public List<Category> categories;
    public Context context;
    private OnClickListener onClickListener;

    public SearchCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
        return new SearchCategoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // A recycled holder gets its text replaced here on every bind.
        holder.categoryLabel.setText(categories.get(position).getName());

        // Only the label reacts to taps, not the surrounding card. The handler reads the list at
        // the bind-time position when tapped. The listener must already be set through
        // setOnClickListener, because it is called without a null check.
        holder.categoryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(categories.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {

        return categories.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.category_label)
        TextView categoryLabel;

        @BindView(R.id.category_card_parent)
        CardView category_card_parent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(Category data);
    }

}
