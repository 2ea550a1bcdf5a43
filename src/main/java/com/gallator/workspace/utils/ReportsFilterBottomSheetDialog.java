/*
 * Builds a bottom-sheet dialog in which the user picks which report columns to show, a
 * created-date range and a list of filter expressions, then saves them as a report filter through
 * the view model. showReportsBottomSheetSettings inflates and binds the layout, replaces the
 * working model objects and wires the listeners. provideFilters then loads the report's columns
 * and its stored filter, fills the column checkboxes, the date section and the expression list,
 * and only then shows the dialog. Column checkboxes share their state through checkBoxValues,
 * keyed by view tag, and the expression callbacks edit reportsFilterExpressionList by position.
 * Save and view gathers all of this into a ReportsFilterDTO, validates the expressions, and then
 * creates or updates the filter according to isUpdate.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ReportsFilterExpressionListAdapter;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.ReportsDateFilter;
import com.gallator.workspace.model.ReportsDateRangeValue;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.model.ReportsFilterDTO;
import com.gallator.workspace.model.ReportsFilterExpression;
import com.gallator.workspace.model.ReportsFilterField;
import com.gallator.workspace.model.ReportsFilterOperator;
import com.gallator.workspace.model.ReportsFilterSettings;
import com.gallator.workspace.viewmodel.GlobalReportsViewModel;
import com.gallator.workspace.views.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Owns one dialog at a time. showReportsBottomSheetSettings must run before any other call,
 * because it creates the layout, the bound views, the BottomSheetDialog and the model objects that
 * every other method dereferences.
 */
public class ReportsFilterBottomSheetDialog {
    private Context context;
    private Activity activity;
    private BottomSheetDialog settingsDialog;
    private View layout;
    private GlobalReportsViewModel globalReportsViewModel;
    private CustomToastDialog toastDialog;
    private GlobalReportList globalReportItem;
    /**
     * Maps each column checkbox tag to its checked state as a Boolean. The "All" box is never put
     * here, so size() is the number of report columns, and Collections.frequency(values, true) ==
     * size() means every column is selected.
     */
    private HashMap<String, Object> checkBoxValues = new HashMap<>();
    /**
     * Must equal the tag that provideDisplayColumns builds for the "All" box: "columns$" + "All" +
     * "$" + id 0. Changing either side breaks the All handling in updateColumnsSelection.
     */
    private String allCheckBoxTag = "columns$All$0";
    /**
     * Columns picked at save time, rebuilt by saveFilterSettings on every save.
     */
    private List<ReportsFilterField> reportsFilterFieldList;
    /**
     * Every column the report offers, as loaded in provideFilters; null until that load returns.
     */
    private List<ReportsFilterField> reportsFilterFields;
    /**
     * Expressions edited through the adapter callbacks. It is either the stored filter's list or
     * the empty list made in showReportsBottomSheetSettings.
     */
    private List<ReportsFilterExpression> reportsFilterExpressionList;
    private ReportsFilterDTO reportsFilterDTO;
    private ReportsFilter reportsFilter;
    private ReportsFilterSettings reportsFilterSettings;
    private ReportsFilterExpressionListAdapter reportsFilterExpressionListAdapter;
    /**
     * Working date filter. updateDateFilter always writes its result into this field, not into the
     * argument it receives.
     */
    private ReportsDateFilter reportsDateFilter;

    /**
     * Optional; onDismiss checks it for null before calling it.
     */
    private onDismissListener onDismissListener;
    /**
     * Must be set through setClickListener before a save succeeds, because the save observers call
     * it without a null check.
     */
    private onClickListener onClickListener;

    /**
     * The three FrameLayout sections are the collapsible parts that onClick toggles; this one
     * receives the checkbox column built by provideDisplayColumns.
     */
    @BindView(R.id.sectionDisplayColumnContent)
    FrameLayout sectionDisplayColumnContent;
    @BindView(R.id.sectionDateCreatedContent)
    FrameLayout sectionDateCreatedContent;
    @BindView(R.id.sectionFilterContent)
    FrameLayout sectionFilterContent;
    @BindView(R.id.date_created_toggle)
    TextView date_createdToggle;
    @BindView(R.id.display_column_toggle)
    TextView displayColumnToggle;
    @BindView(R.id.filter_toggle)
    TextView filterToggle;
    @BindView(R.id.display_column_selected)
    TextView display_column_selected;
    @BindView(R.id.date_created_selected)
    TextView date_created_selected;
    @BindView(R.id.filter_selected)
    TextView filter_selected;
    @BindView(R.id.close_settings)
    TextView closeBtn;
    /**
     * Both date fields show text in MM.dd.yyyy (df), and the picker listeners parse it back with
     * the same format.
     */
    @BindView(R.id.dateCreatedStartDate)
    EditText dateCreatedStartDate;
    @BindView(R.id.dateCreatedEndDate)
    EditText dateCreatedEndDate;
    @BindView(R.id.filterListExpression)
    RecyclerView rvFilterListExpression;
    @BindView(R.id.filterContainerScrollView)
    ScrollView filterContainerScrollView;
    @BindView(R.id.saveAndView)
    Button saveAndView;
    /**
     * Selects updateReportFilter over createReportFilter in saveFilterSettings; set on each call
     * to showReportsBottomSheetSettings.
     */
    private boolean isUpdate = false;

    /**
     * Only stores references; no views exist until showReportsBottomSheetSettings inflates the
     * layout.
     */
    public ReportsFilterBottomSheetDialog(Context context, Activity activity, GlobalReportsViewModel globalReportsViewModel, GlobalReportList globalReportItem) {
        this.context = context;
        this.activity = activity;
        this.globalReportsViewModel = globalReportsViewModel;
        this.globalReportItem = globalReportItem;
    }

    /**
     * Each toggle flips its own section and label, then toggle() collapses the other two, so at
     * most one section is open after a tap.
     */
    @OnClick({R.id.saveAndView, R.id.date_created_toggle, R.id.display_column_toggle, R.id.filter_toggle, R.id.addFilter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_created_toggle:
                if (sectionDateCreatedContent.getVisibility() == View.VISIBLE) {
                    sectionDateCreatedContent.setVisibility(View.GONE);
                    date_createdToggle.setText(activity.getResources().getString(R.string.hide_themify));
                } else {
                    sectionDateCreatedContent.setVisibility(View.VISIBLE);
                    date_createdToggle.setText(activity.getResources().getString(R.string.show_themify));
                }
                toggle(view);
                break;
            case R.id.display_column_toggle:
                if (sectionDisplayColumnContent.getVisibility() == View.VISIBLE) {
                    sectionDisplayColumnContent.setVisibility(View.GONE);
                    displayColumnToggle.setText(activity.getResources().getString(R.string.hide_themify));
                } else {
                    sectionDisplayColumnContent.setVisibility(View.VISIBLE);
                    displayColumnToggle.setText(activity.getResources().getString(R.string.show_themify));
                }
                toggle(view);
                break;
            case R.id.filter_toggle:
                if (sectionFilterContent.getVisibility() == View.VISIBLE) {
                    sectionFilterContent.setVisibility(View.GONE);
                    filterToggle.setText(activity.getResources().getString(R.string.hide_themify));
                } else {
                    sectionFilterContent.setVisibility(View.VISIBLE);
                    filterToggle.setText(activity.getResources().getString(R.string.show_themify));
                }
                toggle(view);
                break;
            case R.id.addFilter:
                provideFilterRecyclerViewData();
                break;
            case R.id.saveAndView:
                saveFilterSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on the button that became checked. Each radio maps to the range code that
     * updateDateFilter switches on. A fresh ReportsDateFilter has no start or end, so the dates
     * are recomputed from the current day; for example, Custom gives today as both start and end.
     */
    @OnClick({R.id.allTime, R.id.custom, R.id.past3Months, R.id.pastMonth, R.id.thisMonth, R.id.today, R.id.yesterday})
    public void onDateFilterChange(RadioButton radioButton) {
        if (radioButton.isChecked()) {
            switch (radioButton.getId()) {
                case R.id.allTime:
                    updateDateFilter(2, new ReportsDateFilter());
                    break;
                case R.id.custom:
                    updateDateFilter(1, new ReportsDateFilter());
                    break;
                case R.id.past3Months:
                    updateDateFilter(7, new ReportsDateFilter());
                    break;
                case R.id.pastMonth:
                    updateDateFilter(6, new ReportsDateFilter());
                    break;
                case R.id.thisMonth:
                    updateDateFilter(5, new ReportsDateFilter());
                    break;
                case R.id.today:
                    updateDateFilter(3, new ReportsDateFilter());
                    break;
                case R.id.yesterday:
                    updateDateFilter(4, new ReportsDateFilter());
                    break;
            }
        }
    }

    /**
     * Chains two observers: the filter is requested only after the columns arrive, because
     * restoring the checked state needs the checkbox views. If either result is null, a toast
     * appears and the dialog is never shown.
     */
    private void provideFilters() {
        globalReportsViewModel.getReportColumns(globalReportItem.getId()).observe((BaseActivity) activity, new Observer<List<ReportsFilterField>>() {
            @Override
            public void onChanged(List<ReportsFilterField> columns) {
                if (columns == null) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                    return;
                }
                // Kept for saveFilterSettings, the field picker and provideFilterRecyclerViewData.
                reportsFilterFields = columns;
                sectionDisplayColumnContent.addView(provideDisplayColumns(reportsFilterFields));
                globalReportsViewModel.getReportFilter(globalReportItem.getId()).observe((BaseActivity) activity, new Observer<ReportsFilter>() {
                    @Override
                    public void onChanged(ReportsFilter reportsFilter) {
                        if (reportsFilter == null) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                            return;
                        }
                        // A filter with an id is a stored one: its settings, expressions and date
                        // filter become the working state.
                        if (reportsFilter.getId() != null) {
                            ReportsFilterBottomSheetDialog.this.reportsFilter = reportsFilter;
                            ReportsFilterSettings filterSettings = ReportsFilterBottomSheetDialog.this.reportsFilter.getFilterSettings();
                            reportsFilterSettings = filterSettings;
                            reportsFilterExpressionList = reportsFilterSettings.getFilterExpressions();

                            // This aliases the field and the argument to the same object. Its
                            // non-empty start and end pass through getFormatDate unchanged, so a
                            // stored range keeps its saved dates instead of recomputing them from
                            // today.
                            reportsDateFilter = ReportsFilterBottomSheetDialog.this.reportsFilter.getFilterSettings().getDateFilter();
                            updateDateFilter(ReportsFilterBottomSheetDialog.this.reportsFilter.getFilterSettings().getDateFilter().getDateRange(), reportsDateFilter);

                            // A column tag ends in the field id, for example
                            // "columns$alias$index$fieldId", so the last $-separated piece is
                            // compared with each displayed column. A put on a key that already
                            // exists only replaces the value, so iterating the entry set is not
                            // disturbed.
                            for (HashMap.Entry<String, Object> entry : checkBoxValues.entrySet()) {
                                String[] splitTag = entry.getKey().split("\\$");
                                String fieldId = splitTag[splitTag.length - 1];
                                for (int i = 0; i < ReportsFilterBottomSheetDialog.this.reportsFilter.getFilterSettings().getDisplayedColumns().size(); i++) {
                                    if (ReportsFilterBottomSheetDialog.this.reportsFilter.getFilterSettings().getDisplayedColumns().get(i).getFieldId().equals(fieldId)) {
                                        checkBoxValues.put(entry.getKey(), true);
                                        // Checking the box fires its listener, which also records
                                        // the state and refreshes the "All" box and the summary
                                        // text.
                                        provideInitialFieldsFilter(entry.getKey());
                                    }
                                }
                            }

                        } else {
                            // With no stored filter, every column starts selected and the date
                            // range defaults to All time.
                            updateColumnsSelection(allCheckBoxTag, true);
                            updateDateFilter(2, new ReportsDateFilter());
                        }
                        // Runs after reportsFilterExpressionList has its final value for this
                        // load, so the adapter is built over the right list.
                        provideFilterRecyclerView();

                        // Shown only after both loads succeed; the show listener set in
                        // provideListeners then expands the sheet.
                        settingsDialog.show();
                    }
                });
            }
        });
    }

    /**
     * Sets the summary label, checks the matching radio and computes a yyyy-MM-dd start and end,
     * then stores the code and dates in the reportsDateFilter field. A non-empty start or end in
     * the argument wins over the computed value. setChecked does not fire the radios' click
     * handlers, so this never re-enters onDateFilterChange.
     */
    private void updateDateFilter(int dateRange, ReportsDateFilter reportsDateFilter) {
        String startDate = "";
        String endDate = "";
        switch (dateRange) {
            // Past 3 Months: if the current month is M, the start is day 1 of M-3 and the end is
            // the last day of M-1, so the range covers the three whole months before the current
            // one.
            case 7:
                date_created_selected.setText("Past 3 Months");
                RadioButton past3Months = layout.findViewById(R.id.past3Months);
                past3Months.setChecked(true);
                Calendar past3 = Calendar.getInstance();
                past3.add(Calendar.MONTH, -3);
                // Moving to the month's first day after add() also discards any day clamping that
                // add() did when the target month is shorter.
                past3.set(Calendar.DATE, past3.getActualMinimum(Calendar.DATE));
                startDate = getFormatDate(past3, reportsDateFilter.getStartDate() != null ? reportsDateFilter.getStartDate() : startDate);
                Calendar endPast = Calendar.getInstance();
                endPast.add(Calendar.MONTH, -1);
                endPast.set(Calendar.DATE, endPast.getActualMaximum(Calendar.DATE));
                endDate = getFormatDate(endPast, reportsDateFilter.getEndDate() != null ? reportsDateFilter.getEndDate() : endDate);
                break;
            // Past Month: the first through the last day of the previous month, both taken from
            // the same calendar.
            case 6:
                date_created_selected.setText("Past Month");
                RadioButton past = layout.findViewById(R.id.pastMonth);
                past.setChecked(true);
                Calendar cPast = Calendar.getInstance();
                cPast.add(Calendar.MONTH, -1);
                cPast.set(Calendar.DATE, cPast.getActualMinimum(Calendar.DATE));
                startDate = getFormatDate(cPast, reportsDateFilter.getStartDate() != null ? reportsDateFilter.getStartDate() : startDate);
                cPast.set(Calendar.DATE, cPast.getActualMaximum(Calendar.DATE));
                endDate = getFormatDate(cPast, reportsDateFilter.getEndDate() != null ? reportsDateFilter.getEndDate() : endDate);
                break;
            // This Month: adding 0 months leaves the calendar as it is, so the range runs from the
            // first to the last day of the current month.
            case 5:
                date_created_selected.setText("This Month");
                RadioButton thisMonth = layout.findViewById(R.id.thisMonth);
                thisMonth.setChecked(true);
                Calendar cMonth = Calendar.getInstance();
                cMonth.add(Calendar.MONTH, 0);
                cMonth.set(Calendar.DATE, cMonth.getActualMinimum(Calendar.DATE));
                startDate = getFormatDate(cMonth, reportsDateFilter.getStartDate() != null ? reportsDateFilter.getStartDate() : startDate);
                cMonth.set(Calendar.DATE, cMonth.getActualMaximum(Calendar.DATE));
                endDate = getFormatDate(cMonth, reportsDateFilter.getEndDate() != null ? reportsDateFilter.getEndDate() : endDate);
                break;
            // Yesterday and Today use one calendar for both ends, so start and end are the same
            // day.
            case 4:
                date_created_selected.setText("Yesterday");
                RadioButton yesterday = layout.findViewById(R.id.yesterday);
                yesterday.setChecked(true);
                Calendar yesterdayCalendar = Calendar.getInstance();
                yesterdayCalendar.add(Calendar.DATE, -1);
                startDate = getFormatDate(yesterdayCalendar, reportsDateFilter.getStartDate() != null ? reportsDateFilter.getStartDate() : startDate);
                endDate = getFormatDate(yesterdayCalendar, reportsDateFilter.getEndDate() != null ? reportsDateFilter.getEndDate() : endDate);
                break;
            case 3:
                date_created_selected.setText("Today");
                RadioButton today = layout.findViewById(R.id.today);
                today.setChecked(true);
                Calendar todayCalendar = Calendar.getInstance();
                startDate = getFormatDate(todayCalendar, reportsDateFilter.getStartDate() != null ? reportsDateFilter.getStartDate() : startDate);
                endDate = getFormatDate(todayCalendar, reportsDateFilter.getEndDate() != null ? reportsDateFilter.getEndDate() : endDate);
                break;
            // Custom is the only case that also writes the date fields, formatted as MM.dd.yyyy by
            // formatFilterValue.
            case 1:
                date_created_selected.setText("Custom");
                RadioButton custom = layout.findViewById(R.id.custom);
                custom.setChecked(true);
                Calendar customCalendar = Calendar.getInstance();
                startDate = getFormatDate(customCalendar, reportsDateFilter.getStartDate() != null ? reportsDateFilter.getStartDate() : startDate);
                endDate = getFormatDate(customCalendar, reportsDateFilter.getEndDate() != null ? reportsDateFilter.getEndDate() : endDate);

                dateCreatedStartDate.setText(formatFilterValue(startDate));
                dateCreatedEndDate.setText(formatFilterValue(endDate));
                break;
            // Every code that has no case, 2 included, means All time: from the fixed start day
            // set on defaultDate up to the current day.
            default:
                date_created_selected.setText("All time");
                RadioButton all = layout.findViewById(R.id.allTime);
                all.setChecked(true);
                Calendar defaultDate = Calendar.getInstance();
                defaultDate.set(2018, 0, 1);
                startDate = getFormatDate(defaultDate, reportsDateFilter.getStartDate() != null ? reportsDateFilter.getStartDate() : startDate);
                endDate = getFormatDate(Calendar.getInstance(), reportsDateFilter.getEndDate() != null ? reportsDateFilter.getEndDate() : endDate);
                break;
        }
        this.reportsDateFilter.setDateRange(dateRange);
        this.reportsDateFilter.setStartDate(startDate);
        this.reportsDateFilter.setEndDate(endDate);
    }

    /**
     * A non-empty date is returned unchanged. Otherwise the calendar's year, month and day are
     * read as midnight UTC and formatted in UTC as yyyy-MM-dd. If parsing fails,
     * the result is an empty string.
     */
    private String getFormatDate(Calendar calendar, String date) {
        // Only an empty string triggers the computation. Callers pass "" in place of a null start
        // or end, because a null here would throw on isEmpty().
        if (date.isEmpty()) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Parsing the assembled string with df3 and reformatting it with df2 normalises the
            // pieces; for example, a day of 5 comes out as 05.
            String dateString = year + "-" + DateUtils.getMonth(year, month, day) + "-" + day + " 00:00:00";

            Date value = null;
            try {
                // df3 and df2 are static and shared, and setting both to UTC keeps the parse and
                // the format in one zone so no offset shifts the day. The zone setting persists
                // for every later use of these two formats.
                df3.setTimeZone(TimeZone.getTimeZone("UTC"));
                value = df3.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TimeZone tz = TimeZone.getTimeZone("UTC");
            df2.setTimeZone(tz);

            return value != null ? df2.format(value) : "";
        }
        return date;
    }

    /**
     * Returns a vertical LinearLayout tagged "columns$parent", which updateColumnsSelection and
     * provideInitialFieldsFilter look up. It holds an "All" box with id 0, followed by one box per
     * field with ids 1 to n. Each field tag is seeded as false in checkBoxValues; margins are in
     * pixels.
     */
    private View provideDisplayColumns(List<ReportsFilterField> reportsFilterFields) {
        LinearLayout row = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(17, 15, 17, 15);
        row.setLayoutParams(params);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setTag("columns$parent");

        CheckBox allCheckBox = new CheckBox(activity);
        allCheckBox.setText("All");
        allCheckBox.setId(0);
        allCheckBox.setTag("columns$" + allCheckBox.getText() + "$" + allCheckBox.getId());
        allCheckBox.setButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.light_yellow_alt)));
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Compares the checked count with the column count to avoid feedback loops. When
                // one column is unchecked from all-checked, the "All" box is unchecked while only
                // n-1 entries are true, so neither branch fires and the other columns stay
                // checked. For example, with 3 columns and column 2 unchecked, the count is 2 of
                // 3.
                int trues = Collections.frequency(checkBoxValues.values(), true);
                if (!b && trues == checkBoxValues.size()) {
                    updateColumnsSelection(allCheckBox.getTag().toString(), false);
                }
                // Checking "All" while some column is off selects every column; when the last
                // column is checked by hand, the count already equals the size and nothing more
                // happens.
                if (b && trues != checkBoxValues.size()) {
                    updateColumnsSelection(allCheckBox.getTag().toString(), true);
                }
            }
        });
        row.addView(allCheckBox);

        for (int i = 0; i < reportsFilterFields.size(); i++) {
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(reportsFilterFields.get(i).getAlias());
            checkBox.setId(i + 1);
            checkBox.setTag("columns$" + checkBox.getText() + "$" + checkBox.getId() + "$" + reportsFilterFields.get(i).getFieldId());
            checkBox.setButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.light_yellow_alt)));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The map is updated before updateColumnsSelection because that method counts
                    // the map to decide the "All" box and the summary.
                    checkBoxValues.put(checkBox.getTag().toString(), b);
                    updateColumnsSelection(checkBox.getTag().toString(), b);
                }
            });
            row.addView(checkBox);
            checkBoxValues.put(checkBox.getTag().toString(), false);
        }
        return row;
    }

    /**
     * Entry point. isUpdate decides whether a save creates or updates the filter. provideFilters
     * replaces the fresh model objects below when the report already has a stored filter.
     */
    public void showReportsBottomSheetSettings(boolean isUpdate) {
        layout = (activity).getLayoutInflater().inflate(R.layout.dialog_reports_filter_settings, null);
        ButterKnife.bind(this, layout);

        settingsDialog = new BottomSheetDialog(context, R.style.BottomSheetTheme);
        settingsDialog.setContentView(layout);

        reportsFilterDTO = new ReportsFilterDTO();
        reportsFilter = new ReportsFilter();
        reportsFilterSettings = new ReportsFilterSettings();
        reportsFilterExpressionList = new ArrayList<>();
        reportsFilterFieldList = new ArrayList<>();
        reportsDateFilter = new ReportsDateFilter();

        this.isUpdate = isUpdate;

        // Today comes back as yyyy-MM-dd from getFormatDate and is shown as MM.dd.yyyy in both
        // date fields. If parsing fails, the fields keep their layout text.
        try {
            String current = getFormatDate(Calendar.getInstance(), "");
            Date date = df1.parse(current);
            String finalDate = df.format(date);
            dateCreatedStartDate.setText(finalDate);
            dateCreatedEndDate.setText(finalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Listeners must be attached before provideFilters, which can call show(); the show
        // listener that expands the sheet would otherwise miss that first showing.
        provideListeners();
        provideFilters();
    }

    /**
     * Collapses every section except the one whose toggle was tapped, and resets their labels.
     */
    private void toggle(View view) {
        if (view.getId() != R.id.display_column_toggle) {
            sectionDisplayColumnContent.setVisibility(View.GONE);
            displayColumnToggle.setText(activity.getResources().getString(R.string.hide_themify));
        }
        if (view.getId() != R.id.date_created_toggle) {
            sectionDateCreatedContent.setVisibility(View.GONE);
            date_createdToggle.setText(activity.getResources().getString(R.string.hide_themify));
        }
        if (view.getId() != R.id.filter_toggle) {
            sectionFilterContent.setVisibility(View.GONE);
            filterToggle.setText(activity.getResources().getString(R.string.hide_themify));
        }
    }

    /**
     * With the "All" tag, it sets every column box and map entry; each setChecked that changes
     * state re-enters here through the box's listener with that column's tag. With a column tag,
     * unchecking clears "All", and a full map checks it. The summary shows "All" when every entry
     * is true, otherwise a count: 5 columns with 2 checked gives "2 Items", and 1 checked gives "1
     * Item".
     */
    private void updateColumnsSelection(String tag, boolean checked) {
        FrameLayout frameLayout = layout.findViewById(R.id.sectionDisplayColumnContent);
        LinearLayout parent = frameLayout.findViewWithTag("columns$parent");
        // parent is null until provideFilters has added the checkbox column, and then nothing is
        // changed.
        if (parent != null) {
            if (tag.equals(allCheckBoxTag)) {
                for (HashMap.Entry<String, Object> entry : checkBoxValues.entrySet()) {
                    CheckBox checkBox = parent.findViewWithTag(entry.getKey());
                    if (checkBox != null) {
                        checkBox.setChecked(checked);
                        checkBoxValues.put(entry.getKey(), checked);
                    }
                }
            } else {
                CheckBox checkBox = parent.findViewWithTag(allCheckBoxTag);
                if (!checked && checkBox != null) {
                    checkBox.setChecked(false);
                } else if (Collections.frequency(checkBoxValues.values(), true) == checkBoxValues.size() && checkBox != null) {
                    checkBox.setChecked(true);
                }
            }
            int trues = Collections.frequency(checkBoxValues.values(), true);
            // With no columns, 0 == 0, so the summary reads "All".
            display_column_selected.setText(trues == checkBoxValues.size() ? "All" : trues + (trues == 1 ? " Item" : " Items"));
        }
    }

    /**
     * Expects the checkbox column to be present already, because parent is dereferenced without a
     * null check. Checking the box runs its listener, which records the state.
     */
    private void provideInitialFieldsFilter(String tag) {
        FrameLayout frameLayout = layout.findViewById(R.id.sectionDisplayColumnContent);
        LinearLayout parent = frameLayout.findViewWithTag("columns$parent");
        CheckBox checkBox = parent.findViewWithTag(tag);
        if (checkBox != null) {
            checkBox.setChecked(true);
        }
    }

    /**
     * The outer loop walks reportsFilterFields, so the displayed columns keep the report's column
     * order rather than the HashMap's unspecified order. The break stops at the first matching tag
     * for each field.
     */
    private void saveFilterSettings() {
        reportsFilterFieldList.clear();
        for (int i = 0; i < reportsFilterFields.size(); i++) {
            for (HashMap.Entry<String, Object> entry : checkBoxValues.entrySet()) {
                // Values are Boolean objects stored as Object, so equals(true) compares against
                // the autoboxed true.
                if (entry.getValue().equals(true)) {
                    // The field id is the last $-separated part of the tag, so the tag layout
                    // built in provideDisplayColumns and this index must stay in step.
                    String fieldId = entry.getKey().substring(entry.getKey().lastIndexOf('$') + 1);
                    if (reportsFilterFields.get(i).getFieldId().equals(fieldId)) {
                        reportsFilterFieldList.add(reportsFilterFields.get(i));
                        break;
                    }
                }
            }
        }
        // Dates and expressions are taken as they stand; only the expressions are checked, by
        // validateCriteria.
        reportsFilterSettings.setDisplayedColumns(reportsFilterFieldList);
        reportsFilterSettings.setDateFilter(reportsDateFilter);
        reportsFilterSettings.setFilterExpressions(reportsFilterExpressionList);

        reportsFilterDTO.setReportId(globalReportItem.getId());
        reportsFilterDTO.setFilterSettings(reportsFilterSettings);

        // On failure, a toast shows the returned message and the dialog stays open for editing.
        HashMap<String, Object> validateHashMap = validateCriteria(reportsFilterDTO.getFilterSettings().getFilterExpressions());
        if (validateHashMap.get("result").equals(true)) {
            if (!isUpdate) {
                // The view model's LiveData result is observed; null means the call failed, which
                // shows a toast and leaves the dialog open.
                globalReportsViewModel.createReportFilter(reportsFilterDTO).observe((BaseActivity) activity, new Observer<ReportsFilter>() {
                    @Override
                    public void onChanged(ReportsFilter reportsFilter) {
                        if (reportsFilter == null) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                            return;
                        }
                        // The dialog is dismissed before the result is handed on, so the dismiss
                        // listener runs first.
                        settingsDialog.dismiss();
                        onClickListener.onClickListener(reportsFilter);
                    }
                });
            } else {
                // Uses the id of the filter loaded in provideFilters, so isUpdate should only be
                // true for a report that has a stored filter.
                globalReportsViewModel.updateReportFilter(reportsFilterDTO, reportsFilter.getId()).observe((BaseActivity) activity, new Observer<ReportsFilter>() {
                    @Override
                    public void onChanged(ReportsFilter reportsFilter) {
                        if (reportsFilter == null) {
                            toastDialog = new CustomToastDialog(activity);
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.WORKFLOW);
                            return;
                        }
                        settingsDialog.dismiss();
                        onClickListener.onClickListener(reportsFilter);
                    }
                });
            }
        } else {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), validateHashMap.get("message").toString(), "", Modules.WORKFLOW);
        }
    }

    /**
     * Returns "result" as a Boolean and "message" as a String. Every expression's field is checked
     * first, so an empty column is reported before any empty criterion. An empty list passes.
     */
    private HashMap<String, Object> validateCriteria(List<ReportsFilterExpression> reportsFilterExpressionList) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", true);
        map.put("message", "");
        //iterate for empty expression
        for (ReportsFilterExpression expression : reportsFilterExpressionList) {
            if (expression.getField().getFieldId().equals("")) {
                map.put("result", false);
                map.put("message", "Empty column is not allowed.");
                return map;
            }
        }

        //iterate for date criteria
        for (ReportsFilterExpression expression : reportsFilterExpressionList) {
            // A date range needs both ends non-empty. Any other criterion fails only when it
            // equals "", so a Number criterion always passes this check.
            if (expression.getCriteria() instanceof ReportsDateRangeValue) {
                if (((ReportsDateRangeValue) expression.getCriteria()).getStartDate().equals("") || ((ReportsDateRangeValue) expression.getCriteria()).getEndDate().equals("")) {
                    map.put("result", false);
                    map.put("message", "Empty criteria is not allowed.");
                    return map;
                }
            } else {
                if (expression.getCriteria().equals("")) {
                    map.put("result", false);
                    map.put("message", "Empty criteria is not allowed.");
                    break;
                }
            }
        }
        return map;
    }

    /**
     * Builds the adapter and wires its callbacks. Each callback edits reportsFilterExpressionList
     * at the given position and then notifies the adapter so the row is redrawn.
     */
    private void provideFilterRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        reportsFilterExpressionListAdapter = new ReportsFilterExpressionListAdapter(activity, reportsFilterExpressionList);
        reportsFilterExpressionListAdapter.setOnRemoveListener(new ReportsFilterExpressionListAdapter.OnRemoveListener() {
            @Override
            public void onRemoveListener(int position) {
                // After a removal the new first entry gets expression operator 0, the value
                // provideInitialExpressionOperator gives the first entry. A full refresh is used
                // because every later position shifts.
                reportsFilterExpressionList.remove(position);
                if (reportsFilterExpressionList.size() > 0) {
                    reportsFilterExpressionList.get(0).setExpressionOperator(0);
                }
                reportsFilterExpressionListAdapter.notifyDataSetChanged();
                int filter = reportsFilterExpressionList.size();
                // 0 reads "None", 1 reads "1 Item", and 3 read "3 Items".
                filter_selected.setText(filter == 0 ? "None" : filter + (filter == 1 ? " Item" : " Items"));
            }
        });
        reportsFilterExpressionListAdapter.setOnFieldClickListener(new ReportsFilterExpressionListAdapter.OnFieldClickListener() {
            @Override
            public void onFieldClickListener(int position) {
                // Lets the user pick one of the loaded columns for the row at this position.
                ReportsListDialog reportsListDialog = new ReportsListDialog(activity);
                reportsListDialog.showColumnFilterDialog(reportsFilterFields);
                reportsListDialog.setOnFieldResultListener(new ReportsListDialog.onFieldResultListener() {
                    @Override
                    public void onResult(ReportsFilterField column) {
                        // Compares references: picking a different field object resets the
                        // criterion to "" and the operator to Equals (1), because the old value
                        // and operator may not suit the new field type. Keeping the same object
                        // preserves both.
                        if (reportsFilterExpressionList.get(position).getField() != column) {
                            reportsFilterExpressionList.get(position).setCriteria("");
                            reportsFilterExpressionList.get(position).setOperator(1);
                        }
                        reportsFilterExpressionList.get(position).setField(column);
                        reportsFilterExpressionListAdapter.notifyItemChanged(position);
                    }
                });
            }
        });
        reportsFilterExpressionListAdapter.setOnOperatorClickListener(new ReportsFilterExpressionListAdapter.OnOperatorClickListener() {
            @Override
            public void onOperatorClickListener(int position) {
                ReportsListDialog reportsListDialog = new ReportsListDialog(activity);
                // The choices depend on the row's field type, through mapControlType and
                // provideReportsFilterOperator.
                reportsListDialog.showFilterOperatorDialog(provideReportsFilterOperator(reportsFilterExpressionList.get(position).getField().getFieldType()));
                reportsListDialog.setOnOperatorResultListener(new ReportsListDialog.onOperatorResultListener() {
                    @Override
                    public void onResult(ReportsFilterOperator reportsFilterOperator) {
                        // For date fields, a change to Between (8) sets an empty
                        // ReportsDateRangeValue; any other operator change on a date field clears
                        // it to "". Non-date fields keep their criterion.
                        if (reportsFilterExpressionList.get(position).getOperator() != reportsFilterOperator.getOperator() && mapControlType(reportsFilterExpressionList.get(position).getField().getFieldType()) == 2) {
                            if (reportsFilterOperator.getOperator() == 8) {
                                reportsFilterExpressionList.get(position).setCriteria(new ReportsDateRangeValue());
                            } else {
                                reportsFilterExpressionList.get(position).setCriteria("");
                            }
                        }
                        // The operator is stored after the criterion is adjusted, so the redrawn
                        // row sees both changes together.
                        reportsFilterExpressionList.get(position).setOperator(reportsFilterOperator.getOperator());
                        reportsFilterExpressionListAdapter.notifyItemChanged(position);
                    }
                });
            }
        });
        reportsFilterExpressionListAdapter.setCheckChangeClickListener(new ReportsFilterExpressionListAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChangeListener(int id, int position) {
                // R.id.or stores 2, and any other id stores 1, the same value new non-first rows
                // start with.
                if (id == R.id.or) {
                    reportsFilterExpressionList.get(position).setExpressionOperator(2);
                } else {
                    reportsFilterExpressionList.get(position).setExpressionOperator(1);
                }
            }
        });
        reportsFilterExpressionListAdapter.setValueChangeClickListener(new ReportsFilterExpressionListAdapter.OnValueChangeListener() {
            @Override
            public void onValueChangeListener(int position, Object value) {
                // The value is stored as given, a String or a ReportsDateRangeValue, and
                // validateCriteria tells these apart.
                reportsFilterExpressionList.get(position).setCriteria(value);
            }
        });
        rvFilterListExpression.setAdapter(reportsFilterExpressionListAdapter);
        rvFilterListExpression.setLayoutManager(linearLayoutManager);

        // Sets the filter summary for the loaded list, using the same wording as the remove and
        // add paths.
        int filter = reportsFilterExpressionList.size();
        filter_selected.setText(filter == 0 ? "None" : filter + (filter == 1 ? " Item" : " Items"));
    }

    /**
     * Adds a row only when the report has at least one column. The row starts with an empty field,
     * Equals, criterion "" and an expression operator of 0 for the first row or 1 otherwise. An
     * empty field makes validateCriteria reject the save until a column is picked.
     */
    private void provideFilterRecyclerViewData() {
        if (reportsFilterFields.size() > 0) {
            ReportsFilterExpression reportsFilterExpression = new ReportsFilterExpression();
            reportsFilterExpression.setField(new ReportsFilterField());
            reportsFilterExpression.setOperator(1);
            reportsFilterExpression.setExpressionOperator(provideInitialExpressionOperator(reportsFilterExpressionList.size()));
            reportsFilterExpression.setCriteria("");
            reportsFilterExpressionList.add(reportsFilterExpression);
            reportsFilterExpressionListAdapter.notifyItemInserted(reportsFilterExpressionList.size() - 1);

            // Posted, so the scroll runs after the layout pass that contains the new row and
            // reaches the true bottom.
            filterContainerScrollView.post(new Runnable() {
                @Override
                public void run() {
                    filterContainerScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });

            int filter = reportsFilterExpressionList.size();
            filter_selected.setText(filter == 0 ? "None" : filter + (filter == 1 ? " Item" : " Items"));
        }
    }

    /**
     * Builds new operator objects on each call. Codes: Equals 1, Includes 2, Starts With 3, Less
     * Than 4, Greater Than 5, Less Than Or Equal To 6, Greater Than Or Equal To 7, Between 8.
     * mapFilterOperator uses the same codes for icons.
     */
    private List<ReportsFilterOperator> provideReportsFilterOperator(String fieldType) {
        int controlType = mapControlType(fieldType);

        ReportsFilterOperator lessThanFO = new ReportsFilterOperator();
        lessThanFO.setOperator(4);
        lessThanFO.setName("Less Than");

        ReportsFilterOperator greaterThanFO = new ReportsFilterOperator();
        greaterThanFO.setOperator(5);
        greaterThanFO.setName("Greater Than");

        ReportsFilterOperator equalsFO = new ReportsFilterOperator();
        equalsFO.setOperator(1);
        equalsFO.setName("Equals");

        ReportsFilterOperator lessThanOrEqualToFO = new ReportsFilterOperator();
        lessThanOrEqualToFO.setOperator(6);
        lessThanOrEqualToFO.setName("Less Than Or Equal To");

        ReportsFilterOperator greaterThanOrEqualToFO = new ReportsFilterOperator();
        greaterThanOrEqualToFO.setOperator(7);
        greaterThanOrEqualToFO.setName("Greater Than Or Equal To");

        ReportsFilterOperator betweenFO = new ReportsFilterOperator();
        betweenFO.setOperator(8);
        betweenFO.setName("Between");

        ReportsFilterOperator includesFO = new ReportsFilterOperator();
        includesFO.setOperator(2);
        includesFO.setName("Includes");

        ReportsFilterOperator startsWithFO = new ReportsFilterOperator();
        startsWithFO.setOperator(3);
        startsWithFO.setName("Starts With");

        List<ReportsFilterOperator> objs;
        // Numbers get the five comparisons, dates get those five plus Between, and every other
        // type gets Equals, Includes and Starts With.
        if (controlType == 1) {
            objs = new ArrayList<>();
            objs.add(lessThanFO);
            objs.add(greaterThanFO);
            objs.add(equalsFO);
            objs.add(lessThanOrEqualToFO);
            objs.add(greaterThanOrEqualToFO);
        } else if (controlType == 2) {
            objs = new ArrayList<>();
            objs.add(lessThanFO);
            objs.add(greaterThanFO);
            objs.add(equalsFO);
            objs.add(lessThanOrEqualToFO);
            objs.add(greaterThanOrEqualToFO);
            objs.add(betweenFO);
        } else {
            objs = new ArrayList<>();
            objs.add(equalsFO);
            objs.add(includesFO);
            objs.add(startsWithFO);
        }
        return objs;
    }

    private void provideListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsDialog.isShowing()) {
                    settingsDialog.dismiss();
                }
            }
        });

        // Forces the sheet fully open on show, so a tall form does not open half collapsed.
        settingsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null) {
                    onDismissListener.onDismissListener();
                }
            }
        });


        // Opens a picker only when the date range is Custom (1). The field is disabled during the
        // 200 ms delay so repeated taps cannot queue more pickers, and it is re-enabled after the
        // picker is shown.
        dateCreatedStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportsDateFilter.getDateRange() == 1) {
                    dateCreatedStartDate.setEnabled(false);
                    CustomDateRangePicker customDateRangePicker = new CustomDateRangePicker((BaseActivity) context);
                    customDateRangePicker.setOnDateRangeListener(new CustomDateRangePicker.onDateRangeListener() {
                        @Override
                        public void onDateRange(Object date, boolean isDate) {
                            // A start pick sets both start and end to the picked day. The fields
                            // show MM.dd.yyyy, while the filter stores the picker's value as its
                            // toString().
                            dateCreatedStartDate.setText(formatFilterValue(date));
                            dateCreatedEndDate.setText(formatFilterValue(date));
                            reportsDateFilter.setStartDate(date.toString());
                            reportsDateFilter.setEndDate(date.toString());
                        }
                    });
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The field's MM.dd.yyyy text is parsed with df and passed to the
                                // picker as yyyy-MM-dd. On failure, the shared activity's loader
                                // is dismissed and a toast appears.
                                Date dateString = df.parse(dateCreatedStartDate.getText().toString());
                                customDateRangePicker.showDateRangePicker(false, df1.format(dateString));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                BaseActivity.mainActivity.dismissLoader();
                                toastDialog = new CustomToastDialog(activity);
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.REPORT);
                            }
                            dateCreatedStartDate.setEnabled(true);
                        }
                    }, 200);
                }
            }
        });

        // Also Custom-only. An end pick is accepted when it is on or after the start day
        // (compareTo >= 0, so the same day is allowed); an earlier one shows a toast and changes
        // nothing.
        dateCreatedEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportsDateFilter.getDateRange() == 1) {
                    dateCreatedEndDate.setEnabled(false);
                    CustomDateRangePicker customDateRangePicker = new CustomDateRangePicker((BaseActivity) context);
                    customDateRangePicker.setOnDateRangeListener(new CustomDateRangePicker.onDateRangeListener() {
                        @Override
                        public void onDateRange(Object date, boolean isDate) {
                            try {
                                // The picked value is first turned into MM.dd.yyyy, so both sides
                                // are parsed with df in the same format before comparing.
                                Date endDateTime = df.parse(formatFilterValue(date));
                                Date startDateTime = df.parse(dateCreatedStartDate.getText().toString());

                                if (endDateTime.compareTo(startDateTime) >= 0) {
                                    dateCreatedEndDate.setText(formatFilterValue(date));
                                    reportsDateFilter.setEndDate(date.toString());
                                } else {
                                    toastDialog = new CustomToastDialog(activity);
                                    toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Please select dates after: " + dateCreatedStartDate.getText(), "", Modules.REPORT);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Date dateString = df.parse(dateCreatedEndDate.getText().toString());
                                customDateRangePicker.showDateRangePicker(false, df1.format(dateString));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                BaseActivity.mainActivity.dismissLoader();
                                toastDialog = new CustomToastDialog(activity);
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Something went wrong", "", Modules.REPORT);
                            }
                            dateCreatedEndDate.setEnabled(true);
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Called from the dialog's dismiss listener, whether the dialog closes by the close button,
     * after a save or otherwise.
     */
    public interface onDismissListener {
        void onDismissListener();
    }

    /**
     * Receives the ReportsFilter returned by a successful create or update.
     */
    public interface onClickListener {
        void onClickListener(ReportsFilter reportsFilter);
    }

    /**
     * number maps to 1 and date to 2; any other type maps to 0, which gets the text operators. A
     * null argument throws NullPointerException in the String switch.
     */
    public static int mapControlType(String controlType) {
        int result = 0;
        switch (controlType) {
            case "number":
                result = 1;
                break;
            case "date":
                result = 2;
                break;
        }
        return result;
    }

    /**
     * A String or Number is parsed as yyyy-MM-dd (df1) and shown as MM.dd.yyyy (df); text that
     * does not parse is returned unchanged. A range needs both ends to parse and is joined with "
     * - ", or else gives "". Any other type, null included, gives "".
     */
    public static String formatFilterValue(Object value) {
        if (value instanceof String || value instanceof Number) {
            Date date = null;
            try {
                date = df1.parse(value.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date != null ? df.format(date) : value.toString();
        } else if (value instanceof ReportsDateRangeValue) {
            Date startDateTime = null, endDateTime = null;
            try {
                startDateTime = df1.parse(((ReportsDateRangeValue) value).getStartDate());
                endDateTime = df1.parse(((ReportsDateRangeValue) value).getEndDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (startDateTime != null && endDateTime != null) {
                return df.format(startDateTime) + " - " + df.format(endDateTime);
            } else {
                return "";
            }
        }
        return "";
    }

    public void setClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setDismissListener(onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Uses the same codes as provideReportsFilterOperator; an unknown code returns 0, meaning no
     * drawable.
     */
    public static int mapFilterOperator(int operator) {
        int result = 0;
        switch (operator) {
            case 1:
                result = R.drawable.ic_equals;
                break;
            case 2:
                result = R.drawable.ic_includes;
                break;
            case 3:
                result = R.drawable.ic_starts_with;
                break;
            case 4:
                result = R.drawable.ic_less_than;
                break;
            case 5:
                result = R.drawable.ic_greater_than;
                break;
            case 6:
                result = R.drawable.ic_less_than_or_equal_to;
                break;
            case 7:
                result = R.drawable.ic_greater_than_or_equal_to;
                break;
            case 8:
                result = R.drawable.ic_between;
                break;
        }
        return result;
    }

    /**
     * The first row (size 0) gets 0, and each later row gets 1, the value the and/or callback
     * stores for any choice other than R.id.or.
     */
    private int provideInitialExpressionOperator(int size) {
        if (size > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Static formats shared by every instance and by the static helpers. df and df1 keep the
     * default time zone, while getFormatDate switches df2 and df3 to UTC for good.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("MM.dd.yyyy");
    private static final SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
