/*
 * Binds a list of AccessSetting entries to rows from row_access_setting, showing each user's name
 * and three checkboxes for rights. The isOwner and ownerId values given to the constructor decide,
 * row by row, whether the checkboxes are enabled. Each checkbox click writes its new state back
 * into the bound AccessSetting, so afterwards the caller reads the edited list itself.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.AccessSetting;

import java.util.List;

/**
 * Shows each user's record access: name and the create, edit and delete rights. Only the record's
 * owner may change them, and not on the owner's own row; a tick is written straight into the
 * AccessSetting shown.
 */
public class RecordAccessSettingAdapter extends RecyclerView.Adapter<RecordAccessSettingAdapter.MyViewHolder> {
    private Context context;
    private List<AccessSetting> accessSettingList;
    /**
     * If false, every row's checkboxes are disabled.
     */
    private boolean isOwner;
    /**
     * Compared, ignoring case, with each entry's user ID to lock the owner's own row.
     */
    private String ownerId;

    public RecordAccessSettingAdapter(Context context, List<AccessSetting> accessSettingList, boolean isOwner, String ownerId) {
        this.context = context;
        this.accessSettingList = accessSettingList;
        this.isOwner = isOwner;
        this.ownerId = ownerId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.accessUserName)
        TextView accessUserName;
        @BindView(R.id.canCreateCheckbox)
        CheckBox canCreateCheckbox;
        @BindView(R.id.canEditCheckbox)
        CheckBox canEditCheckbox;
        @BindView(R.id.canDeleteCheckbox)
        CheckBox canDeleteCheckbox;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_access_setting, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AccessSetting accessSetting = accessSettingList.get(position);
        holder.accessUserName.setText(accessSetting.getName());
        // setChecked does not fire an OnClickListener. So when a recycled row gets its checked
        // state set, the listener left over from its previous entry does not write that state.
        holder.canCreateCheckbox.setChecked(accessSetting.isCanCreate());
        holder.canEditCheckbox.setChecked(accessSetting.isCanEdit());
        holder.canDeleteCheckbox.setChecked(accessSetting.isCanDelete());

        // For example, with isOwner true and ownerId "u1", a row with user ID "U1" gives false and
        // a row with "u2" gives true. getUserId must not return null here.
        boolean isEditable = isOwner && !accessSetting.getUserId().equalsIgnoreCase(ownerId);
        holder.canCreateCheckbox.setEnabled(isEditable);
        holder.canEditCheckbox.setEnabled(isEditable);
        holder.canDeleteCheckbox.setEnabled(isEditable);

        // OnClickListener fires after the box has toggled, so isChecked gives the new value. A
        // disabled box does not respond to taps, so rows that cannot be edited do not write
        // through here.
        holder.canCreateCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessSetting.setCanCreate(((CheckBox) view).isChecked());
            }
        });
        holder.canEditCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessSetting.setCanEdit(((CheckBox) view).isChecked());
            }
        });
        holder.canDeleteCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessSetting.setCanDelete(((CheckBox) view).isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return accessSettingList.size();
    }
}
