/*
 * Shows category chips in a RecyclerView, giving each chip a selected or unselected layout based
 * on its ticked flag. getItemViewType maps each chip to 0 or 1. onCreateViewHolder inflates the
 * layout for that number, and onBindViewHolder casts the holder back using the same number. Only
 * unselected chips get a click handler, which reports the tapped position and currentFilter to the
 * listener passed to the constructor.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.CategoryChip;

import java.util.List;

public class CategoryChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter reads this list directly, so a caller that changes it has to notify the adapter
     * for rows to update.
     */
    public List<CategoryChip> categoryChipList;
    private OnClickListener onClickListener;
    /**
     * Passed unchanged as the second argument of every chip click; no code in this class writes
     * it.
     */
    public int currentFilter = 0;

    public interface OnClickListener {
        void onCategoryChipClick(int position, int selectedPosition);
    }

    public CategoryChipAdapter(Context context, List<CategoryChip> categoryChipList, OnClickListener onClickListener) {
        this.categoryChipList = categoryChipList;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 means an unticked chip. Any other type, which in practice is only 1, gets the
        // selected layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_category_chip_unselected, viewGroup, false);
            viewHolder = new UnselectedChipViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.row_category_chip_selected, viewGroup, false);
            viewHolder = new SelectedChipViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // A ticked chip yields 1, so chips [unticked, ticked] get types 0 then 1.
        if (categoryChipList.get(position).getIsTicked()) {
            viewType = 1;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CategoryChip categoryChipModel = categoryChipList.get(i);
        if (viewHolder.getItemViewType() == 0) {
            UnselectedChipViewHolder unselectedChipViewHolder = (UnselectedChipViewHolder) viewHolder;
            // The click handler is set again on each bind, so a recycled holder reports the
            // position i of the chip it now shows, not the chip it first held.
            unselectedChipViewHolder.categoryChipUnselectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onCategoryChipClick(i, currentFilter);
                }
            });
            unselectedChipViewHolder.categoryChipUnselectedButton.setText(categoryChipModel.getTitle());
        } else {
            // Selected chips only show their title. Tapping one reaches no listener here.
            SelectedChipViewHolder selectedChipViewHolder = (SelectedChipViewHolder) viewHolder;
            selectedChipViewHolder.categoryChipSelectedButton.setText(categoryChipModel.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return categoryChipList.size();
    }

    public class UnselectedChipViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.category_chip_button_unselected)
        Button categoryChipUnselectedButton;
        @BindView(R.id.category_chip_parent_unselected)
        LinearLayout categoryChipUnselectedParent;

        public UnselectedChipViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @BindView fields from itemView through the matching
            // ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public class SelectedChipViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.category_chip_button_selected)
        Button categoryChipSelectedButton;
        @BindView(R.id.category_chip_parent_selected)
        LinearLayout categoryChipSelectedParent;

        public SelectedChipViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
