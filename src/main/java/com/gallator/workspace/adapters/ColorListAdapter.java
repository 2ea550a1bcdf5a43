/*
 * Adapts a list of ColorLookUp entries to rows from row_color_list. The swatch background comes
 * from parsing the entry's colour text, and the label is shown beside it. A tap anywhere on the
 * row's parent layout reports the bound position and entry to the listener given through
 * setOnClickListener.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.gallator.workspace.model.ColorLookUp;

import java.util.List;

/**
 * Shows each colour look-up as a swatch of its colour next to its label. A null list shows no
 * rows. Color.parseColor throws on a colour text it cannot parse.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.MyViewHolder> {
    private List<ColorLookUp> colorLookUps;
    private Context context;
    private OnClickListener onClickListener;

    public ColorListAdapter(List<ColorLookUp> colorLookUps, Context context) {
        this.colorLookUps = colorLookUps;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.colorItemParent)
        LinearLayout colorItemParent;
        @BindView(R.id.colorSwatch)
        View colorSwatch;
        @BindView(R.id.colorLabel)
        TextView colorLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_color_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final ColorLookUp colorLookUp = colorLookUps.get(position);
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and some colour names. For
        // example, "#FF0000" gives opaque red.
        holder.colorSwatch.setBackgroundColor(Color.parseColor(colorLookUp.getColor()));
        holder.colorLabel.setText(colorLookUp.getLabel());
        // The listener sits on colorItemParent, so taps on the swatch or the label reach it unless
        // those views handle clicks themselves. onClickListener is read when the tap happens and
        // must be set before the first tap.
        holder.colorItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickListener(position, colorLookUp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorLookUps == null ? 0 : colorLookUps.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClickListener(int position, ColorLookUp value);
    }
}
