/*
 * Shows a list of RequestDetail items as cards, one per row, and reports taps and reaching the
 * last row to callers. onCreateViewHolder inflates the row layout and MyViewholder binds its
 * views. onBindViewHolder then fills them from the item at the position: status text and colour
 * from the approval status, fallback text for blank fields, a tint on the arrow icon's background
 * and one on the SLA flag. Both listeners are stored through setters and are called without a null
 * check, so they must be set before rows are bound or tapped.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.utils.DateUtils;

import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MyViewholder> {


    private OnClickListener onClickListener;
    private OnRequestBottomReachedListener onRequestBottomReachedListener;

    public Context context;
    /**
     * Held by reference. getItemCount and every bind read it directly, so a caller that changes it
     * must notify the adapter.
     */
    public List<RequestDetail> requestList;

    public RequestAdapter(Context context, List<RequestDetail> requestList) {
        this.context = context;
        this.requestList = requestList;
    }

    @NonNull
    @Override
    public RequestAdapter.MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so the layout's own layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.row_my_request, parent, false);
        return new RequestAdapter.MyViewholder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(@NonNull final MyViewholder holder, final int position) {
        final RequestDetail requestDetail = requestList.get(position);
        // The approval status and the monitored state together pick the label in getStatus.
        holder.statusMr.setText(getStatus(Integer.valueOf(requestList.get(position).getTicketApprovalStatus()), requestList.get(position).getMonitoredState()));
        // The same status is turned into a string so that getTextColor can switch on "0" to "3".
        holder.statusMr.setTextColor(getTextColor(String.valueOf(requestList.get(position).getTicketApprovalStatus())));
        holder.requestDateTime.setText(DateUtils.formatDateWithTime(requestDetail.getModifieddate()));
        // Each text field below falls back to a fixed label when its value is null or empty. This
        // way a recycled row never keeps text from its previous item.
        if (requestList.get(position).getSourceName() != null && !requestList.get(position).getSourceName().equalsIgnoreCase("")) {
            holder.requestSubategory.setText(requestList.get(position).getSourceName());
        } else {
            holder.requestSubategory.setText("Subcategory Not Set");
        }

        if (requestList.get(position).getTicketSubject() != null && !requestList.get(position).getTicketSubject().equalsIgnoreCase("")) {
            holder.requestSubject.setText(requestList.get(position).getTicketSubject());
        } else {
            holder.requestSubject.setText("Subject Not Set");
        }

        // Only the name is checked here; getStatus() itself must not return null.
        if (requestList.get(position).getStatus().getName() != null && !requestList.get(position).getStatus().getName().equalsIgnoreCase("")) {
            holder.requestCategory.setText(requestList.get(position).getStatus().getName());
        } else {
            holder.requestCategory.setText("Category Not Set");
        }

        if (requestList.get(position).getTicketCode() != null && !requestList.get(position).getTicketCode().equalsIgnoreCase("")) {
            holder.requestCode.setText(requestList.get(position).getTicketCode());
        } else {
            holder.requestCode.setText("ID Not set");
        }

        // Recolours the arrow icon's background in place, whatever drawable type it has. A null or
        // empty ticket colour uses ticket_color_default. The string must be in a form
        // Color.parseColor accepts, such as "#RRGGBB", or it throws. A background of none of the
        // three types keeps its colour.
        if (requestDetail.getTicketColor() != null) {

            if (!requestDetail.getTicketColor().isEmpty()) {

                Drawable background = holder.icon.getBackground();

                if (background instanceof ShapeDrawable) {
                    ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(requestDetail.getTicketColor()));
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor(requestDetail.getTicketColor()));
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable) background).setColor(Color.parseColor(requestDetail.getTicketColor()));
                }
            } else {
                Drawable background = holder.icon.getBackground();

                if (background instanceof ShapeDrawable) {
                    ((ShapeDrawable) background).getPaint().setColor(context.getResources().getColor(R.color.ticket_color_default));
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(context.getResources().getColor(R.color.ticket_color_default));
                } else if (background instanceof ColorDrawable) {
                    ((ColorDrawable) background).setColor(context.getResources().getColor(R.color.ticket_color_default));
                }
            }
        } else {
            Drawable background = holder.icon.getBackground();

            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(context.getResources().getColor(R.color.ticket_color_default));
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(context.getResources().getColor(R.color.ticket_color_default));
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background).setColor(context.getResources().getColor(R.color.ticket_color_default));
            }
        }

        // Tints the SLA flag with a colour filter instead of changing its image. A missing SLA
        // object, a null flag colour and an empty one all fall back to sla_color_default.
        if (requestDetail.getTicketSLA() != null && requestDetail.getTicketSLA().getFlagColor() != null) {

            if (!requestDetail.getTicketSLA().getFlagColor().isEmpty()) {
                holder.sla_icon.setColorFilter(Color.parseColor(requestDetail.getTicketSLA().getFlagColor()));
            } else {
                holder.sla_icon.setColorFilter(context.getResources().getColor(R.color.sla_color_default));
            }
        } else {

            holder.sla_icon.setColorFilter(context.getResources().getColor(R.color.sla_color_default));
        }


        // The handler captures the bind-time position and looks the item up in the list only when
        // tapped.
        holder.requestItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(requestList.get(position));
            }
        });

        // Runs each time the last row is bound, including rebinds after scrolling back, so the
        // listener can get the same position more than once.
        if (requestList != null && holder.getAdapterPosition() == requestList.size() - 1) {
            onRequestBottomReachedListener.onRequestBottomReached(holder.getAdapterPosition());
        }
    }

    @ColorInt
    private int getTextColor(String status) {
        // A status outside "0" to "3" keeps 0. As a colour int, 0 is fully transparent, so the
        // text does not show.
        int color = 0;
        switch (status) {
            case "0":
                color = ContextCompat.getColor(context, R.color.green_text);
                break;

            case "1":
                color = ContextCompat.getColor(context, R.color.orange_text);
                break;

            case "2":
                color = ContextCompat.getColor(context, R.color.red_text);
                break;

            case "3":
                color = ContextCompat.getColor(context, R.color.blue_text);
                break;
        }
        return color;
    }

    @Override
    public int getItemCount() {
        return requestList.size();
    }


    /**
     * Holds one row's views. The fields are package-private so that the binding class in the same
     * package can assign and clear them.
     */
    public class MyViewholder extends RecyclerView.ViewHolder {


        @BindView(R.id.status_mr)
        TextView statusMr;
        @BindView(R.id.request_code)
        TextView requestCode;
        @BindView(R.id.request_date_time)
        TextView requestDateTime;
        @BindView(R.id.request_category)
        TextView requestCategory;
        @BindView(R.id.request_subject)
        TextView requestSubject;
        @BindView(R.id.request_subcategory)
        TextView requestSubategory;
        @BindView(R.id.right_arrow_icon)
        TextView icon;
        @BindView(R.id.sla_icon)
        ImageView sla_icon;

        @BindView(R.id.requestItemParent)
        CardView requestItemParent;

        public MyViewholder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // mutate() gives this row's background its own drawable state. Without it, the tint
            // set in onBindViewHolder would spread to other rows that loaded the same drawable.
            if (icon.getBackground() != null) icon.getBackground().mutate();
        }
    }


    /**
     * Must be called before any row is tapped.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(RequestDetail data);
    }

    /**
     * Maps an approval status code to its label. Only status 2 looks at state: status 2 with state
     * 4 gives "Rejected - Returned To User", while status 2 with state 1 gives "Rejected". Codes
     * other than 0 to 3 give an empty string.
     */
    private String getStatus(int status, int state) {
        switch (status) {
            case 0:
                return "In Progress";
            case 1:
                return "Pending";
            case 2:
                return state == 4 ? "Rejected - Returned To User" : "Rejected";
            case 3:
                return "Approved";
            default:
                return "";
        }
    }

    /**
     * Receives the adapter position of the last row whenever that row is bound.
     */
    public interface OnRequestBottomReachedListener {
        void onRequestBottomReached(int position);
    }

    /**
     * Must be called before the last row is first bound.
     */
    public void setOnBottomReachedListener(OnRequestBottomReachedListener onRequestBottomReachedListener) {
        this.onRequestBottomReachedListener = onRequestBottomReachedListener;
    }
}
