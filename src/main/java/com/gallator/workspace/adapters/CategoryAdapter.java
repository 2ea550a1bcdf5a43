/*
 * Shows a list of categories as rows that hold only a title, and passes the tapped category to a
 * registered listener. Each bound row hides its subcategory area and bottom line. The click
 * handler reads the list at the position captured when the row was bound.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    /**
     * Must be set through setOnClickListener before a row is tapped, because the click handler
     * calls it directly.
     */
    private OnClickListener onClickListener;
    public Context context;
    public List<Category> categoryList;

    public CategoryAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_category_with_subcategory, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Hidden on every bind, so rows show only the category title.
        holder.subCategoryParent.setVisibility(View.GONE);
        holder.lineBottom.setVisibility(View.GONE);
        holder.categoryTitle.setText(categoryList.get(position).getName());

        holder.categoryParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position passed to onBindViewHolder, not the holder's current position.
                onClickListener.onItemClick(categoryList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads categoryList directly, so changes to the list show only after the adapter is
        // notified.
        return categoryList.size();
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.categoryTitle) TextView categoryTitle;
        @BindView(R.id.categoryParent) LinearLayout categoryParent;
        @BindView(R.id.subCategoryParent) LinearLayout subCategoryParent;
        @BindView(R.id.lineBottom) View lineBottom;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener{
        void onItemClick(Category category);
    }
}
