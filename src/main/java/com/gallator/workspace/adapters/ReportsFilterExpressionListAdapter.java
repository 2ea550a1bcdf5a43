/*
 * Shows one editable row per filter expression and reports the user's edits to the host through
 * five listener interfaces keyed by row position. onBindViewHolder fills each row from its
 * ReportsFilterExpression: the field alias, the operator icon, the and/or choice and the criteria
 * text. It also picks the value box's hint and input type from the field's control type. Taps on a
 * row's remove, field and operator controls and changes to its and/or group are forwarded at once.
 * Value edits are debounced through one shared Handler and a per-bind checker, which reports a
 * number, a date or range, or plain text. Date rows open a CustomDateRangePicker instead of the
 * keyboard and keep the pick on the holder.
 */
package com.gallator.workspace.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.workspace.R;
import com.gallator.workspace.model.ReportsDateRangeValue;
import com.gallator.workspace.model.ReportsFilterExpression;
import com.gallator.workspace.utils.CustomDateRangePicker;
import com.gallator.workspace.utils.ReportsFilterBottomSheetDialog;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.List;

public class ReportsFilterExpressionListAdapter extends RecyclerView.Adapter<ReportsFilterExpressionListAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list as given. Rows read it by position at bind, tap and
     * debounce time, so they see whatever it holds at those moments.
     */
    private List<ReportsFilterExpression> filterExpressions;
    private OnRemoveListener onRemoveListener;
    private OnFieldClickListener onFieldClickListener;
    private OnOperatorClickListener onOperatorClickListener;
    private OnCheckChangeListener onCheckChangeListener;
    private OnValueChangeListener onValueChangeListener;
    private Context context;
    private ReportsDateRangeValue reportsDateRangeValue;
    private String dateCriteria;
    long delay = 1000; // 1 second after user stops typing
    long last_text_edit = 0;
    /**
     * One Handler serves every row and is bound to the thread that builds the adapter. The
     * debounce checkers are queued on it.
     */
    Handler handler = new Handler();
    /**
     * Snapshot of a value box's text taken just before each change. It is shared by all rows, so
     * it holds the text of whichever row changed last.
     */
    private String filterValue;
    public ReportsFilterExpressionListAdapter(Context context, List<ReportsFilterExpression> filterExpressions) {
        this.context = context;
        this.filterExpressions = filterExpressions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the layout's parameters apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_reports_filter_expression, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The and/or group is hidden on the first row, and on every row when the list has only one
        // expression.
        if (filterExpressions.size() == 1 || position == 0) {
            holder.displayRadioGroup.setVisibility(View.GONE);
        }
        // Each handler reports the position given to this bind call, and the host looks the
        // expression up by that index. Each listener must be set before its control is tapped,
        // because the call goes straight to the stored field.
        holder.filterRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveListener.onRemoveListener(position);
            }
        });
        holder.filterField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFieldClickListener.onFieldClickListener(position);
            }
        });

        holder.filterOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperatorClickListener.onOperatorClickListener(position);
            }
        });
        // The host receives the checked RadioButton's view id, not an expression-operator value.
        // This listener is set before the or/and buttons are checked below, so a bind that changes
        // the checked state fires it with the bound position.
        holder.displayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onCheckChangeListener.onCheckChangeListener(checkedId, position);
            }
        });

        // control type: 1 = number, 2 = date, anything else = text
        switch (ReportsFilterBottomSheetDialog.mapControlType(filterExpressions.get(position).getField().getFieldType())) {
            case 1:
                holder.filterValue.setHint("Enter Value");
                holder.filterValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Touch focus starts off in every case, so the first tap reaches the click
                // listener below. That listener turns focus and the keyboard on for rows that are
                // not dates.
                holder.filterValue.setFocusableInTouchMode(false);
                break;
            case 2:
                // Operator 8 rows ask for a range. The picker below is opened in range mode for
                // the same operator.
                if (filterExpressions.get(position).getOperator() != 8) {
                    holder.filterValue.setHint("Select date");
                } else {
                    holder.filterValue.setHint("Select date range");
                }
                // TYPE_NULL gives the box no text input type, so a date row's text comes only from
                // the picker callback.
                holder.filterValue.setInputType(InputType.TYPE_NULL);
                holder.filterValue.setFocusableInTouchMode(false);
                break;
            default:
                holder.filterValue.setHint("Enter Value");
                holder.filterValue.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.filterValue.setFocusableInTouchMode(false);
        }

        holder.filterValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The control type is worked out again at tap time from the current list item.
                switch (ReportsFilterBottomSheetDialog.mapControlType(filterExpressions.get(position).getField().getFieldType())) {
                    default:
                        holder.filterValue.setFocusableInTouchMode(true);
                        holder.filterValue.requestFocus();
                        // Shows the keyboard through the shared utility for the focused box.
                        BaseActivity.sharedUtils.showHideKeyboard(v, true);
                        break;
                    case 2:
                        // The box is disabled while the picker is pending, so taps in the 200 ms
                        // wait open no second picker. It is enabled again once the picker is
                        // shown.
                        holder.filterValue.setEnabled(false);
                        CustomDateRangePicker customDateRangePicker = new CustomDateRangePicker((BaseActivity) context);
                        customDateRangePicker.setOnDateRangeListener(new CustomDateRangePicker.onDateRangeListener() {
                            @Override
                            public void onDateRange(Object criteria, boolean isBetween) {
                                if (isBetween) {
                                    // The range and dateCriteria are kept on the holder, so the
                                    // checker reports this row's pick.
                                    holder.reportsDateRangeValue = new ReportsDateRangeValue();
                                    holder.reportsDateRangeValue.setStartDate(((ReportsDateRangeValue) criteria).getStartDate());
                                    holder.reportsDateRangeValue.setEndDate(((ReportsDateRangeValue) criteria).getEndDate());
                                    // Setting the text fires this row's watcher, which is how a
                                    // picked date reaches onValueChangeListener about a second
                                    // later.
                                    holder.filterValue.setText(ReportsFilterBottomSheetDialog.formatFilterValue(holder.reportsDateRangeValue));
                                } else {
                                    holder.filterValue.setText(ReportsFilterBottomSheetDialog.formatFilterValue(criteria));
                                    // Only dateCriteria changes here, so a range kept from an
                                    // earlier range pick stays on the holder.
                                    holder.dateCriteria = criteria.toString();
                                }
                            }
                        });

                        // After 200 ms the picker is shown in range mode when the row's operator
                        // is 8, and the row's current criteria is passed to it.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        customDateRangePicker.showDateRangePicker(filterExpressions.get(position).getOperator() == 8, filterExpressions.get(position).getCriteria());

                                        holder.filterValue.setEnabled(true);
                                    }
                                },
                                200);
                        break;
                }
            }
        });

        // Runs one second after the last text change. The test accepts any run at least 500 ms
        // after lastTextEdit: an edit at t=10000 is posted for about 11000, and 11000 > 10000 +
        // 1000 - 500 = 10500, so it reports.
        Runnable input_finish_checker = new Runnable() {
            public void run() {
                try {
                    if (System.currentTimeMillis() > (holder.lastTextEdit + delay - 500)) {
                        switch (ReportsFilterBottomSheetDialog.mapControlType(filterExpressions.get(position).getField().getFieldType())) {
                            case 1:
                                // An empty number box reports 0. Text that Integer.parseInt
                                // rejects, such as a value above 2147483647, throws and is caught
                                // below, so nothing is reported.
                                if (holder.filterValue.getText().toString().equals("")) {
                                    onValueChangeListener.onValueChangeListener(position, 0);
                                } else {
                                    onValueChangeListener.onValueChangeListener(position, Integer.parseInt(holder.filterValue.getText().toString()));
                                }
                                break;

                            case 2:
                                // The range is sent only for operator 8 when the row holds a
                                // range; otherwise the row's dateCriteria.
                                if (filterExpressions.get(position).getOperator() == 8 && holder.reportsDateRangeValue != null) {
                                    onValueChangeListener.onValueChangeListener(position, holder.reportsDateRangeValue);
                                } else {
                                    onValueChangeListener.onValueChangeListener(position, holder.dateCriteria);
                                }
                                break;
                            default:
                                onValueChangeListener.onValueChangeListener(position, holder.filterValue.getText().toString());
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the checker, including a failed parse, is printed and that
                    // edit goes unreported.
                    e.printStackTrace();
                }

            }
        };

        // A recycled holder loses the watcher from its earlier bind first. Otherwise one keystroke
        // would schedule checkers for two positions.
        if (holder.valueWatcher != null) {
            holder.filterValue.removeTextChangedListener(holder.valueWatcher);
        }
        holder.valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                filterValue = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes this bind's pending checker, so each keystroke restarts the one-second
                // wait.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text equal to the snapshot schedules nothing.
                if (!filterValue.equals(s.toString())) {
                    // The timestamp is kept per holder, so edits in one row do not shift another
                    // row's check.
                    holder.lastTextEdit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                }
            }
        };
        holder.filterValue.addTextChangedListener(holder.valueWatcher);

        // Expression operator 2 checks "or" and any other value checks "and". Checking one button
        // in the group unchecks the other.
        if (filterExpressions.get(position).getExpressionOperator() == 2) {
            holder.or.setChecked(true);
        } else {
            holder.and.setChecked(true);
        }
        holder.filterField.setText(filterExpressions.get(position).getField().getAlias());
        holder.filterOperatorImg.setImageResource(ReportsFilterBottomSheetDialog.mapFilterOperator(filterExpressions.get(position).getOperator()));
        // The watcher is already attached, so criteria text that differs from the shown text
        // schedules a report one second later.
        holder.dateCriteria = filterExpressions.get(position).getCriteria();
        // A criteria that is already a ReportsDateRangeValue is also kept as the range, so an
        // unchanged operator-8 row reports it as a range.
        holder.reportsDateRangeValue = holder.dateCriteria instanceof ReportsDateRangeValue ? (ReportsDateRangeValue) holder.dateCriteria : null;
        holder.filterValue.setText(ReportsFilterBottomSheetDialog.formatFilterValue(filterExpressions.get(position).getCriteria()));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a pooled holder is reused
        // only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return filterExpressions.size();
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public void setOnFieldClickListener(OnFieldClickListener onFieldClickListener) {
        this.onFieldClickListener = onFieldClickListener;
    }

    public void setOnOperatorClickListener(OnOperatorClickListener onOperatorClickListener) {
        this.onOperatorClickListener = onOperatorClickListener;
    }

    public void setCheckChangeClickListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public void setValueChangeClickListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public interface OnRemoveListener {
        void onRemoveListener(int position);
    }

    public interface OnFieldClickListener {
        void onFieldClickListener(int position);
    }

    public interface OnOperatorClickListener {
        void onOperatorClickListener(int position);
    }

    public interface OnCheckChangeListener {
        void onCheckChangeListener(int id, int position);
    }

    public interface OnValueChangeListener {
        void onValueChangeListener(int position, Object value);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.displayRadioGroup)
        RadioGroup displayRadioGroup;
        @BindView(R.id.filterField)
        TextView filterField;
        @BindView(R.id.filterOperator)
        LinearLayout filterOperator;
        @BindView(R.id.filterValue)
        EditText filterValue;
        @BindView(R.id.or)
        RadioButton or;
        @BindView(R.id.and)
        RadioButton and;
        @BindView(R.id.filterRemove)
        TextView filterRemove;
        @BindView(R.id.parent)
        FrameLayout parent;
        @BindView(R.id.filterOperatorImg)
        ImageView filterOperatorImg;
        long lastTextEdit = 0;
        TextWatcher valueWatcher;
        Object dateCriteria;
        ReportsDateRangeValue reportsDateRangeValue;

        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    long mLastClickTime = 0;

    private void preventDoubleClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

}
