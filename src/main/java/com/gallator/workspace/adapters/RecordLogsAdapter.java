/*
 * Shows activity log entries in a RecyclerView, one line of text per entry. Each row is inflated
 * from row_list, and ButterKnife binds its title view. The title is filled by joining the entry's
 * activity, user name and formatted date.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.Log;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.views.base.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class RecordLogsAdapter extends RecyclerView.Adapter<RecordLogsAdapter.MyViewHolder> {

    private List<Log> logList = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * once the adapter is notified.
     */
    public RecordLogsAdapter(Context context, List<Log> logList) {
        this.context = context;
        this.logList = logList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemTitle) CustomTextView itemTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the parent's layout params while RecyclerView
        // attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // For an entry with activity "Edited" and user name "admin", the text reads "Edited by
        // admin on " followed by what DateUtils.formatDateWithTime returns for its activity date.
        String Title = logList.get(position).getActivity() + " by " + logList.get(position).getUserName() + " on " +DateUtils.formatDateWithTime(logList.get(position).getActivityDate());

        holder.itemTitle.setText(Title);
    }

    @Override
    public int getItemCount() {
        return logList.size();
    }

}
