/*
 * Shows records, each a HashMap of field values, as list rows or grid cards in a RecyclerView. A
 * ResponsiveView names the fields that give each row's title, subtitle and image. getDisplayData
 * turns raw checkbox values into option labels using the form's Controls. One layout type, chosen
 * by setViewType, applies to all rows. Binding fills the texts, loads the image with Glide,
 * reports taps to OnRecordFormClickListener and tells OnRequestBottomReachedListener when the last
 * row is bound.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallator.workspace.R;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.ResponsiveView;
import com.gallator.workspace.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class RecordtemAdapter extends RecyclerView.Adapter<RecordtemAdapter.MyViewHolder> {

    /**
     * Each map holds one record's values keyed by field name; getDisplayDate also reads its
     * "dateModified" and "dateCreated" keys.
     */
    public List<HashMap> recordManagementFormList;
    public Context context;
    private OnRecordFormClickListener onClickListener;
    private OnRequestBottomReachedListener onRequestBottomReachedListener;
    /**
     * When null, every row shows "Not set", "-" and the default icon.
     */
    private ResponsiveView responsiveView;
    private List<Controls> controls;
    /**
     * 0 selects the list row and 1 the grid card. getItemViewType returns this value for every
     * position.
     */
    private int viewType = 0;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public RecordtemAdapter(Context context, List<HashMap> recordManagementFormList,ResponsiveView responsiveView,List<Controls> controls) {
        this.context = context;
        this.recordManagementFormList = recordManagementFormList;
        this.responsiveView = responsiveView;
        this.controls = controls;
    }

    public class ListViewHolder extends MyViewHolder {
        @BindView(R.id.card_icon)
        ImageView featuredImage;

        @BindView(R.id.subcategoryTitle)
        TextView subcategoryTitle;

        @BindView(R.id.subcategorySubTitle)
        TextView subcategorySubTitle;

        @BindView(R.id.viewForeground)
        public LinearLayout viewForeground;

        @BindView(R.id.subCategoryParent)
        CardView parent;

        @BindView(R.id.lastUpdateLabel)
        TextView lastUpdateLabel;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class GridViewHolder extends MyViewHolder {
        @BindView(R.id.card_icon)
        ImageView featuredImage;

        @BindView(R.id.subcategoryTitle)
        TextView subcategoryTitle;

        @BindView(R.id.subcategorySubTitle)
        TextView subcategorySubTitle;

        @BindView(R.id.viewForeground)
        public ConstraintLayout viewForeground;

        @BindView(R.id.subCategoryParent)
        CardView parent;

        @BindView(R.id.lastUpdateLabel)
        TextView lastUpdateLabel;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Common base so onCreateViewHolder can return either holder; it binds no views itself.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);

        }

    }


    /**
     * viewType 0 inflates row_record_item into a ListViewHolder, and 1 inflates
     * row_record_item_grid_view into a GridViewHolder.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder myViewHolder = null;
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.row_record_item, parent, false);
                myViewHolder = new ListViewHolder(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.row_record_item_grid_view, parent, false);
                myViewHolder = new GridViewHolder(itemView);
                break;
        }

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holderMain, final int position) {

        // The type is read from the holder, not the field, so the cast below matches the layout
        // this holder was inflated with even after setViewType changes.
        int viewType = holderMain.getItemViewType();
        String Title = "";
        String subTitle = "";
        String keyTitle = "";
        String catalogImage = "";
        if (responsiveView != null) {
            // Title and subtitle come from the fields named by the primary and secondary keys,
            // passed through getDisplayData. A missing field gives "".
            Title = recordManagementFormList.get(position).get(responsiveView.getPrimary()) != null ? getDisplayData(Objects.requireNonNull(recordManagementFormList.get(position).get(responsiveView.getPrimary())).toString(), responsiveView.getPrimary()) : "";
            subTitle = recordManagementFormList.get(position).get(responsiveView.getSecondary()) != null ? getDisplayData(Objects.requireNonNull(recordManagementFormList.get(position).get(responsiveView.getSecondary())).toString(), responsiveView.getSecondary()) : "";
            catalogImage = recordManagementFormList.get(position).get(responsiveView.getCatalogImage()) != null ? Objects.requireNonNull(recordManagementFormList.get(position).get(responsiveView.getCatalogImage())).toString() : "";
            keyTitle = responsiveView.getPrimary().toString();
        }
        // A subtitle that DateUtils.formatDateYYYYMMDD turns into a non-empty string is shown in
        // that form; any other subtitle stays as it is.
        if (!DateUtils.formatDateYYYYMMDD(subTitle).equals("")) {
            subTitle = DateUtils.formatDateYYYYMMDD(subTitle);
        }
        // The final copies exist so the anonymous click listeners below can capture them.
        String finalTitle = Title.equals("") ? "Not set" : Title;
        String finalSubtitle = subTitle.equals("") ? "-" : subTitle;
        String finalKeyTitle = keyTitle;
        switch (viewType) {
            case 0:
                ListViewHolder holder = (ListViewHolder) holderMain;
                holder.subcategoryTitle.setText(finalTitle);
                holder.subcategorySubTitle.setText(finalSubtitle);
                holder.lastUpdateLabel.setText(getDisplayDate(position));
                setFeaturedImage(holder.featuredImage, catalogImage);
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap reports the row's map, the position captured at bind time, the
                        // texts as shown and the primary field name. setOnClickListener must have
                        // been called first, because the listener is used without a null check.
                        onClickListener.onRecordItemClick(recordManagementFormList.get(position), position, finalTitle, finalSubtitle, finalKeyTitle);
                    }
                });

                // Fires each time the last row is bound. With 20 records, binding index 19 calls
                // onRequestBottomReached(19), and scrolling back to the end fires it again.
                // setOnBottomReachedListener must have been called beforehand.
                if (recordManagementFormList != null && holderMain.getAdapterPosition() == recordManagementFormList.size() - 1) {
                    onRequestBottomReachedListener.onRequestBottomReached(holderMain.getAdapterPosition());
                }
                break;
            case 1:
                GridViewHolder gridViewHolder = (GridViewHolder) holderMain;
                gridViewHolder.subcategoryTitle.setText(finalTitle);
                gridViewHolder.subcategorySubTitle.setText(finalSubtitle);
                gridViewHolder.lastUpdateLabel.setText(getDisplayDate(position));
                setFeaturedImage(gridViewHolder.featuredImage, catalogImage);
                gridViewHolder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onRecordItemClick(recordManagementFormList.get(position), position, finalTitle, finalSubtitle, finalKeyTitle);
                    }
                });

                if (recordManagementFormList != null && holderMain.getAdapterPosition() == recordManagementFormList.size() - 1) {
                    onRequestBottomReachedListener.onRequestBottomReached(holderMain.getAdapterPosition());
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recordManagementFormList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType();
    }

    public void setOnClickListener(OnRecordFormClickListener listener) {

        onClickListener = listener;
    }

    public void setOnBottomReachedListener(OnRequestBottomReachedListener onRequestBottomReachedListener) {
        this.onRequestBottomReachedListener = onRequestBottomReachedListener;
    }

    /**
     * A non-empty value is loaded with the record icon as placeholder and with memory and disk
     * caching off, so each bind fetches it again. An empty value first clears any pending request
     * on this recycled view, so an earlier row's image cannot arrive later over the default icon.
     */
    private void setFeaturedImage(ImageView imageView, String featuredImage) {
        if (!featuredImage.isEmpty()) {
            Glide.with(context).load(featuredImage).placeholder(R.drawable.ic_dashboard_record_icon).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(imageView);
        } else {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.ic_dashboard_record_icon);
        }
    }


    public interface OnRecordFormClickListener {

        void onRecordItemClick(HashMap recordManagementForm, int position, String primaryText, String secondaryText, String keyText);
    }

    public interface OnRequestBottomReachedListener {

        void onRequestBottomReached(int position);
    }

    /**
     * get display data
     *
     * @param value single or multi optional value id string
     * @param name name of control
     * @return data label
     */
    private String getDisplayData(String value, String name) {
        StringBuilder displayData = new StringBuilder();
        String optionsId = value;
        optionsId = optionsId.replace("{", "");
        optionsId = optionsId.replace("}", "");
        // Braces are stripped and the rest is split on commas, one piece per option, matched to
        // options by index. Take a checkbox with keys k1 and k2 labelled Red and Blue, and the
        // value "{k1=true, k2=false}". It yields "k1=true" and " k2=false", giving "Red\n-". A
        // piece containing "true" and its option's key adds the label and a newline; any other
        // adds "-".
        String[] list = optionsId.split(",");
        //Find Matching name
        for (int index = 0; index < controls.size(); index++) {
            if (controls.get(index).getName().equals(name)) {
                if (controls.get(index).getType().equals("checkbox")) {
                    for (int optionIndex = 0; optionIndex < controls.get(index).getOptions().size(); optionIndex++) {
                        if (list[optionIndex].contains("true") && list[optionIndex].contains(controls.get(index).getOptions().get(optionIndex).getKey())) {
                            displayData.append(controls.get(index).getOptions().get(optionIndex).getValue());
                            displayData.append("\n");
                        } else {
                            displayData.append("-");
                        }

                    }
                } else {
                    // Other control types show the value with braces removed, so "{abc}" becomes
                    // "abc".
                    displayData = new StringBuilder(optionsId);
                }

                break;
            }
        }
        // When no control has this name the result is empty, which onBindViewHolder turns into
        // "Not set" or "-".
        return displayData.toString();
    }


    private String getDisplayDate(int position) {
        // Prefers dateModified over dateCreated and formats whichever exists after "Last Update:
        // ". It returns "Not Applicable" when the record has neither.
        return recordManagementFormList.get(position).get("dateModified") != null ? "Last Update: " + DateUtils.formatRecordsDate(String.valueOf(recordManagementFormList.get(position).get("dateModified"))) : recordManagementFormList.get(position).get("dateCreated") != null ? "Last Update: " + DateUtils.formatRecordsDate(String.valueOf(recordManagementFormList.get(position).get("dateCreated"))) : "Not Applicable";

    }

}
