/*
 * Drives a dynamic form screen for three jobs: filling a new request, editing an existing one, or
 * adding or editing one data table row, with the job chosen from intent extras. DynamicFormBuilder
 * draws the parcelled Form, and handlers placed in static listener slots feed changes back here.
 * They drive expression sums, date and time differences, external mappings, universal filters and
 * reference grid refreshes. Grid, lookup and external data requests go through ApprovalViewModel
 * LiveData and are tallied by counters; after the last response the form is stored in finalForm
 * and redrawn by resetFormUI. Submitting returns row values or the edited form, or saves a new
 * request with its pending data table rows.
 */
package com.gallator.workspace.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.ConditionGrid;
import com.gallator.workspace.enums.ExpressionBuilderType;
import com.gallator.workspace.enums.FormType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.CreateTicketResponse;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Mapping;
import com.gallator.workspace.model.MessageEvent;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.utils.ControlConditionsChecker;
import com.gallator.workspace.utils.ControlView;
import com.gallator.workspace.utils.CurrencyUtils;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DatePicker;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.GlobalSearch;
import com.gallator.workspace.utils.GpsUtils;
import com.gallator.workspace.utils.ImageAndFileUploadUtils;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.utils.LocationUtils;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;

import ir.androidexception.filepicker.dialog.SingleFilePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestForDataGridActivity extends BaseActivity {

    @BindView(R.id.requestFor)
    TextView requestFor;
    @BindView(R.id.back_button_form)
    TextView back_button_form;
    @BindView(R.id.ticketSubject)
    CompoundEditText ticketSubject;
    @BindView(R.id.submit_button)
    Button submitBtn;
    @BindView(R.id.parent)
    ViewGroup parent;
    /**
     * Set from the DATA_TABLE_ITEM_POSITION, SECTION_ID and DATA_TABLE_EDIT_POSITION extras in
     * provideDynamicBuilder and echoed back in the result intent when a data table row is
     * submitted; itemPosition is added to that result only when an existing row is being edited.
     */
    int position;
    String sectionId;
    int itemPosition;

    @BindView(R.id.draft_button)
    ImageView draftButton;

    @BindView(R.id.selectedTemplateLabel)
    TextView selectedTemplateLabel;
    /**
     * Static and reassigned by each onCreate, so it refers to the view model of the most recently
     * created instance; every fetch in this class observes its LiveData with this activity as
     * lifecycle owner.
     */
    public static ApprovalViewModel approvalViewModel;
    private SubCategory board;
    private UserDetail userDetail;
    private Controls controls;
    /**
     * Read from APPROVAL_TICKET_ID only when the screen is opened in edit mode; otherwise it stays
     * null and is forwarded as null to the data table list screen.
     */
    private String ticketId;
    /**
     * Last section id and row position received from a data table click; both are copied into the
     * intent that opens DataTableListActivity.
     */
    private String sectionIdFinal;
    private int dataTableItemPosition;
    /**
     * Static copy of the form after all reference grids, lookups and external data sets have been
     * applied. checkFilters reads grid titles from it with the same section and grid indices it
     * uses on form, so both must have matching section and grid layouts.
     */
    private static Form finalForm;
    private static boolean isFormFinal;
    private CustomMessageDialog customMessageDialog;
    private DynamicFormBuilder dynamicFormBuilder;
    /**
     * Mode flags read in provideDynamicBuilder: isFromDataTable means this screen edits one data
     * table row and returns its values instead of saving, isEditDataTable narrows that to an
     * existing row, and isFromEdit returns the edited form JSON to the caller.
     */
    private boolean isFormEdited;
    private boolean isFromEdit;
    private boolean isEditDataTable;
    /**
     * Copied from the last data table click; isHasLookUpsFinal is forwarded to the list screen as
     * HAS_LOOKUPS.
     */
    private boolean isHasLookUpsFinal;
    private boolean isFromDataTable;
    private boolean isSectionReadOnly;
    /**
     * Extra keys read in provideDynamicBuilder and written in setDataClickListener, so the screens
     * on both sides of this one must use the same strings.
     */
    public static final String SECTION_ID = "section_id";
    public static final String DATA_TABLE_ITEM_POSITION = "data_table_item_pos";
    public static final String DATA_TABLE_EDIT_POSITION = "data_table_edit_pos";
    public static final String NEED_CLEAR = "need_clear";

    SharedPreferencesRepository sharedPreferencesRepository;

    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    FusedLocationProviderClient mFusedLocationClient;

    private SharedPrefUtil sharedPrefUtil;

    public static String userTroyId;
    private Form form;
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult; those handlers
     * also match the literal codes 888, 999, 1111 and 8000, so a new code must avoid all of these
     * values.
     */
    final int REQUEST_CAMERA = 1000;
    final int GALLERY_REQUEST_CODE = 2000;
    final int REQUEST_FILES = 3000;
    final int DATATABLE_REQUEST_CODE = 4000;
    public static String filePath;
    private String filename;
    /**
     * Class-wide upload and image state. While isImageStillUploading is true, both the back button
     * and system back are refused with a snackbar, so it has to be cleared through
     * setIsImageStillUploading once an upload ends or the user cannot leave.
     */
    public static String base64Img = null;
    public static boolean isImageStillUploading = false;
    public static byte[] signatureBytes;
    public static byte[] fileBytes;
    private String cameraFilePath;
    private ControlConditionsChecker controlConditionsChecker;

    private ArrayList<JsonObject> lookUpsList = new ArrayList<>();
    private ArrayList<ExpressionBuilder> expressionBuilders = new ArrayList<>();
    /**
     * Sum values per form control exchanged with DataTableListActivity; the first data table click
     * fills it from the callback, and later it is replaced by the EXP_VALUES list of each result.
     */
    private ArrayList<DataTableExpressionItem> expressionValuesFinal = new ArrayList<>();
    /**
     * Replaced by the intent's "readonly" and "hidden" lists in provideDynamicBuilder;
     * getStringArrayListExtra yields null for an absent extra, so both may be null afterwards.
     */
    ArrayList<String> readOnlySections = new ArrayList<>();
    ArrayList<String> hiddenSections = new ArrayList<>();
    /**
     * Grid requests started and responses received, summed over every refresh because neither is
     * reset; lookUpsChecker runs when they become equal, e.g. two grids requested give a count of
     * 2 and the second response triggers it.
     */
    int dataGridCount = 0;
    int dataGridResponse = 0;
    /**
     * Lowercased copy of hiddenSections so checkFilters can match section ids regardless of case.
     */
    ArrayList<String> sectionsReadOnly= new ArrayList<>();
    ArrayList<String> sectionsHidden= new ArrayList<>();

    boolean lastSection = false;
    boolean lastRow = false;
    boolean lastColumn = false;
    boolean lastControl = false;
    /**
     * Lookup and external data set requests counted in lookUpsChecker and compared with their
     * response counts to spot the last response; all four are reset at the start of each
     * lookUpsChecker pass.
     */
    int lookUpsCount = 0;
    int lookUpsResponseCount = 0;
    int externalDataCount = 0;
    int externalDataResponseCount = 0;
    /**
     * Sent to DataTableListActivity as NEED_CLEAR; reset to true on create and whenever the screen
     * is left through checkForChanges.
     */
    public static boolean isNeedClear = true;
    /**
     * Class-wide listener slots other classes can call. This instance keeps its own data table and
     * refresh listeners in the two private fields so that onDestroy clears only the slots it still
     * owns.
     */
    public static OnImageSelectedListener onImageSelectedListener;
    public static OnFileSelectedListener onFileSelectedListener;
    public static OnDataTableClickListener onDataTableClickListener;
    public static OnRefreshClickListener onRefreshClickListener;
    private OnDataTableClickListener ownDataTableClickListener;
    private OnRefreshClickListener ownRefreshClickListener;
    private CustomToastDialog toastDialog;
    /**
     * Confirmation text chosen per mode in provideDynamicBuilder and shown when the form is
     * submitted.
     */
    String dialogMessage = "";


    /**
     * Handles the on-screen back button exactly as onBackPressed handles system back.
     */
    @OnClick({R.id.back_button})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                // While an upload is marked as running, leaving is refused with a red snackbar;
                // otherwise checkForChanges decides whether to ask before finishing.
                if (isIsImageStillUploading()) {
                    Snackbar snackbar;
                    snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text)); // change Snackbar's background color;
                    snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    snackbar.show();
                } else {

                    checkForChanges();
                }
                break;
        }
    }

    /**
     * Replaces the default back behaviour, so the activity finishes only through checkForChanges.
     */
    @Override
    public void onBackPressed() {
        if (isIsImageStillUploading()) {
            Snackbar snackbar;
            snackbar = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text)); // change Snackbar's background color;
            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white));
            snackbar.show();
        } else {

            checkForChanges();
        }
    }

    /**
     * The setup calls run in a fixed order. provideDynamicBuilder reads the form from the intent
     * and creates dynamicFormBuilder, which setupDateTimeConfig, setUpFilters and
     * setUpExternalControlMapping then read. The other calls place handlers in ControlView's
     * listener slots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // cameraFilePath comes back from onSaveInstanceState, so a camera result delivered after
        // recreation still has the photo path.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }

        // To change status bar color
        getWindow().setStatusBarColor(getResources().getColor(R.color.workflow_color));

        // The draft button and template label from the layout are hidden on this screen.
        draftButton.setVisibility(View.GONE);
        selectedTemplateLabel.setVisibility(View.GONE);
        sharedPrefUtil = new SharedPrefUtil();
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        sharedPreferencesRepository = new SharedPreferencesRepository(activity);
        userDetail = sharedPrefUtil.getUserDetails();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Publishes the signed-in user's id through the static accessor pair near the end of the
        // class.
        setUserTroyId(userDetail.getId());


        RequestForDataGridActivity.setIsNeedClear(true);
        // setMargins takes pixels, so the subject field gets a 20 px margin on every side
        // regardless of screen density.
        params.setMargins(20, 20, 20, 20);
        ticketSubject.setLayoutParams(params);
        provideDynamicBuilder();
        setupExpressionBuilderComputation();
        provideCascadingReferenceValueChangeListener();
        setUpFilters();
        setupDateTimeConfig();
        setDataClickListener();
        setUpExternalControlMapping();

    }

    /**
     * Computes every configured date or time difference once from the current views, then
     * registers the handler that recomputes only the pair touched by a later change.
     */
    private void setupDateTimeConfig() {
        computeDateTimeConfig();
        ControlView.setOnDateTimeValueListener(new ControlView.OnDateTimeValueListener() {
            @Override
            public void onDateTimeValueChangeListener(String controlName, String Value) {
                computeDateTimeConfig(controlName, Value);

            }
        });

    }

    /**
     * Writes the difference between two date or time controls onto the result label. Value is the
     * value just changed, and fieldValue is the current text of its partner. isFirst tells whether
     * the changed control is the first of the pair, so that the first control is subtracted from
     * the second either way. Dates give day counts, times give hours.
     */
    private void computeDateTimeValue(boolean isFirst, TextView labelName, int dateTimeFormat, String Value, String fieldValue) {
        try {
            Date firstDate = new Date();
            Date secondDate = new Date();
            if (dateTimeFormat == ExpressionBuilderType.Date) {
                if (isFirst) {
                    firstDate = new SimpleDateFormat("MMM dd, yyyy").parse(Value);
                    secondDate = new SimpleDateFormat("MMM dd, yyyy").parse(fieldValue);
                } else {
                    firstDate = new SimpleDateFormat("MMM dd, yyyy").parse(fieldValue);
                    secondDate = new SimpleDateFormat("MMM dd, yyyy").parse(Value);
                }
            } else if (dateTimeFormat == ExpressionBuilderType.Time) {
                if (isFirst) {
                    firstDate = new SimpleDateFormat("HH:mm").parse(Value);
                    secondDate = new SimpleDateFormat("hh:mm aa").parse(fieldValue);
                } else {
                    firstDate = new SimpleDateFormat("hh:mm aa").parse(fieldValue);
                    secondDate = new SimpleDateFormat("HH:mm").parse(Value);

                }
            }
            // Both times are parsed without a date, so they land on the same base day and their
            // difference stays within one day.
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            startCal.setTime(firstDate);
            endCal.setTime(secondDate);


            double diff = 0;

            // Milliseconds divided by the length of a day: two dates three days apart give
            // 259200000 / 86400000 = 3.
            if (dateTimeFormat == ExpressionBuilderType.Date) {
                diff = endCal.getTimeInMillis() - startCal.getTimeInMillis();

                diff = (diff / (60 * 60 * 1000 * 24));
            } else if (dateTimeFormat == ExpressionBuilderType.Time) {
                diff = Double.valueOf(endCal.getTimeInMillis() - startCal.getTimeInMillis());

                if (diff <= 0) {
                    diff = diff / (60 * 60 * 1000);
                    diff = 24 + diff;
                } else {
                    diff = diff / (60 * 60 * 1000);
                }
            }

            // Replaces an earlier " : value" suffix or appends one: "Duration" becomes "Duration :
            // 8", then "Duration : 8" becomes "Duration : 5.5"; the "#.##" pattern keeps at most
            // two decimals.
            if (diff >= 0) {

                DecimalFormat formatter = new DecimalFormat("#.##");
                if (labelName.getText().toString().contains(" : ")) {
                    labelName.setText(labelName.getText().toString().substring(0, labelName.getText().toString().indexOf(" : ")) + " : " + formatter.format(diff));
                } else {

                    labelName.setText(labelName.getText() + " : " + formatter.format(diff));
                }
            } else {
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Invalid date on Date computation", "", Modules.WORKFLOW);

                if (labelName.getText().toString().contains(" : ")) {
                    labelName.setText(labelName.getText().toString().substring(0, labelName.getText().toString().indexOf(" : ")) + " : 0");
                } else {
                    labelName.setText(labelName.getText() + " : 0");

                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        toastDialog.dismissToast();
                    }
                }, 3000);
            }
        } catch (ParseException e) {
            // A text that does not match its pattern throws ParseException, which is only printed,
            // so the label keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Initial pass over every control from dynamicFormBuilder.getDateTimeConfigList, reading both
     * partner controls by view tag. Unlike the change handler, it parses both times with the
     * 12-hour pattern, because here both texts come from displayed views.
     */
    private void computeDateTimeConfig() {
        for (Controls controls1 : dynamicFormBuilder.getDateTimeConfigList()) {
            LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
            TextView label = (TextView) parent.findViewWithTag(controls1.getName());
            CompoundEditText first = (CompoundEditText) parent.findViewWithTag(controls1.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName());
            CompoundEditText second = (CompoundEditText) parent.findViewWithTag(controls1.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName());

            // If either partner is blank, the label gets " : 0" instead of a difference (the else
            // branch below).
            if (!first.getText().equals("") && !second.getText().equals(""))
                try {
                    Date firstDate = new Date();
                    Date secondDate = new Date();
                    if (controls1.getExpressionBuilderType() == ExpressionBuilderType.Date) {
                        firstDate = new SimpleDateFormat("MMM dd, yyyy").parse(first.getText());
                        secondDate = new SimpleDateFormat("MMM dd, yyyy").parse(second.getText());
                    } else if (controls1.getExpressionBuilderType() == ExpressionBuilderType.Time) {
                        firstDate = new SimpleDateFormat("hh:mm aa").parse(first.getText());
                        secondDate = new SimpleDateFormat("hh:mm aa").parse(second.getText());
                    }
                    Calendar startCal = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();
                    startCal.setTime(firstDate);
                    endCal.setTime(secondDate);


                    double diff = 0;

                    if (controls1.getExpressionBuilderType() == ExpressionBuilderType.Date) {
                        diff = endCal.getTimeInMillis() - startCal.getTimeInMillis();

                        diff = (diff / (60 * 60 * 1000 * 24));
                    } else if (controls1.getExpressionBuilderType() == ExpressionBuilderType.Time) {
                        diff = Double.valueOf(endCal.getTimeInMillis() - startCal.getTimeInMillis());

                        if (diff <= 0) {
                            diff = diff / (60 * 60 * 1000);
                            diff = 24 + diff;
                        } else {
                            diff = diff / (60 * 60 * 1000);
                        }
                    }

                    // Same display rules and negative handling as computeDateTimeValue, including
                    // the toast dismissed after 3000 ms.
                    if (diff >= 0) {

                        DecimalFormat formatter = new DecimalFormat("#.##");
                        if (label.getText().toString().contains(" : ")) {
                            label.setText(label.getText().toString().substring(0, label.getText().toString().indexOf(" : ")) + " : " + formatter.format(diff));
                        } else {

                            label.setText(label.getText() + " : " + formatter.format(diff));
                        }
                    } else {
                        toastDialog = new CustomToastDialog(activity);
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Invalid date on Date computation", "", Modules.WORKFLOW);

                        if (label.getText().toString().contains(" : ")) {
                            label.setText(label.getText().toString().substring(0, label.getText().toString().indexOf(" : ")) + " : 0");
                        } else {
                            label.setText(label.getText() + " : 0");

                        }

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                toastDialog.dismissToast();
                            }
                        }, 3000);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            else {
                if (label.getText().toString().contains(" : ")) {
                    label.setText(label.getText().toString().substring(0, label.getText().toString().indexOf(" : ")) + " : 0");

                } else {
                    label.setText(label.getText() + " : 0");

                }
            }

        }
    }

    /**
     * Change handler for one control. It finds the first configuration whose first or second
     * control is controlName, looks up the partner view, computes with it, then stops at that
     * configuration. Grid item names carry a suffix, so for them matching is by containment, and
     * the partner tag is derived by swapping the control name inside controlName.
     */
    private void computeDateTimeConfig(String controlName, String Value) {
        for (Controls controls1 : dynamicFormBuilder.getDateTimeConfigList()) {
            LinearLayout parent = (LinearLayout) findViewById(R.id.parent);

            // For grid configurations, the character just before the last '$' of the
            // configuration's name is appended to both partner names; for a name like x$y$z that
            // character is 'y'. A name whose last '$' is at index 0, or that has none, leaves it
            // empty.
            String lastChar = "";
            if (controls1.getName().lastIndexOf("$") > 0) {
                lastChar = controls1.getName().substring(controls1.getName().lastIndexOf("$") - 1, controls1.getName().lastIndexOf("$"));
            }
            if (controls1.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName().equalsIgnoreCase(controlName) || (controlName.contains(controls1.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + lastChar) && controls1.isLookUpGridItem())) {
                // For a grid item, the partner tag is controlName with first name plus lastChar
                // replaced by second name plus lastChar; replaceAll treats the search text as a
                // regular expression.
                CompoundEditText labelName2 = (CompoundEditText) parent.findViewWithTag(controls1.isLookUpGridItem() ?
                        controlName.replaceAll(controls1.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + lastChar, controls1.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + lastChar)
                        : controls1.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName());
                if (labelName2 != null) {

                    TextView labelName = (TextView) parent.findViewWithTag(controls1.getName());
                    String fieldValue = labelName2.getText();
                    // Nothing is computed while the partner is blank, so the label keeps its
                    // previous value.
                    if (!fieldValue.equals(""))
                        computeDateTimeValue(true, labelName, controls1.getExpressionBuilderType(), Value, fieldValue);
                }
                break;
            } else if (controls1.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName().equalsIgnoreCase(controlName) || (controlName.contains(controls1.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + lastChar) && controls1.isLookUpGridItem())) {

                CompoundEditText labelName2 = (CompoundEditText) parent.findViewWithTag(controls1.isLookUpGridItem() ?
                        controlName.replaceAll(controls1.getLookUpsConfiguration().getDateTimeConfig().getSecondControlName() + lastChar, controls1.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName() + lastChar)
                        : controls1.getLookUpsConfiguration().getDateTimeConfig().getFirstControlName());
                if (labelName2 != null) {
                    TextView labelName = (TextView) parent.findViewWithTag(controls1.getName());
                    String fieldValue = labelName2.getText();
                    if (!fieldValue.equals(""))
                        computeDateTimeValue(false, labelName, controls1.getExpressionBuilderType(), Value, fieldValue);
                }
                break;
            }
        }
    }

    /**
     * Registers two handlers. The universal filter handler shows a loader and queries matching
     * records. The reference grid refresh handler goes into the static refresh slot and is
     * remembered in ownRefreshClickListener. resetFormUI and the data table result call this again
     * so the handlers match the current views.
     */
    private void setUpFilters() {
        ControlView.setOnFilterValueListener(new ControlView.OnFilterValueListener() {
            @Override
            public void onFilterValueSelected(String s, Controls controlName) {
                setProgressDialog("Please wait...");
                getUniversalFilterResult(s, controlName);
            }
        });

        ownRefreshClickListener = setOnRefreshClickListener(new OnRefreshClickListener() {
            @Override
            public void onRefresh(String keywords, String sectionId) {
                setProgressDialog("Please wait...");
                List<Controls> controls = new ArrayList<>();
                // Before a refresh, every generated grid control (isLookUpGridItem) in the
                // refreshed section is removed so its grids can be rebuilt from fresh data;
                // removals are collected per column and applied after the inner loop so the list
                // is not changed while being indexed.
                for (int i = 0; i < form.getJson().size(); i++) {
                    for (int b = 0; b < form.getJson().get(i).getRows().size(); b++) {
                        for (int c = 0; c < form.getJson().get(i).getRows().get(b).getColumns().size(); c++) {
                            List<Controls> controls1 = new ArrayList<>();
                            for (int d = 0; d < form.getJson().get(i).getRows().get(b).getColumns().get(c).getControls().size(); d++) {
                                Controls control = form.getJson().get(i).getRows().get(b).getColumns().get(c).getControls().get(d);
                                if (control.isLookUpGridItem() && form.getJson().get(i).getSectionId().equalsIgnoreCase(sectionId)) {
                                    controls1.add(control);
                                }

                            }
                            form.getJson().get(i).getRows().get(b).getColumns().get(c).getControls().removeAll(controls1);
                        }
                    }
                }

                // Rebuilds the section's grids using the refresh keywords; checkFilters later
                // calls lookUpsChecker, which redraws the form.
                checkFilters(form, keywords, sectionId);

            }
        });

    }

    /**
     * For the section whose id equals str, builds one query per data grid from its configured
     * columns and filters, and fetches up to the grid limit of records. It appends a title label,
     * one label per returned cell, and a renamed copy of the grid's template controls for each
     * record, all to the section's last column. After every grid response has arrived,
     * lookUpsChecker finishes the form. Sections with other ids are skipped.
     */
    private void checkFilters(Form form, String keywords, String str) {

        // A one-element array so the response callback can swap the list it holds.
        List<Controls>[] controls1 = new List[]{new ArrayList<>()};
        for (int a = 0; a < form.getJson().size(); a++) {
            if (form.getJson().get(a).getSectionId().equalsIgnoreCase(str)) {
                if (form.getJson().get(a).getDataGrid() != null) {
                    // Hidden sections (compared lowercased) and sections with an empty grid list
                    // get no request; the else branch below may still finish the form.
                    if (!form.getJson().get(a).getDataGrid().isEmpty() && !sectionsHidden.contains(form.getJson().get(a).getSectionId().toLowerCase())) {
                        for (int firstCtr1 = 0; firstCtr1 < form.getJson().get(a).getDataGrid().size(); firstCtr1++) {
                            dataGridCount++;
                            Rows rows = form.getJson().get(a).getDataGrid().get(firstCtr1).getRows();
                            Controls labelTitle = new Controls();
                            // The title label is named by the grid title plus the grid index, so a
                            // grid titled Items at index 0 is named "Items0", keeping names unique
                            // within the section; its real name comes from finalForm.
                            labelTitle.setName(form.getJson().get(a).getDataGrid().get(firstCtr1).getGridTitle() + firstCtr1);
                            labelTitle.setRealName(finalForm.getJson().get(a).getDataGrid().get(firstCtr1).getGridTitle());
                            labelTitle.setPlaceHolder(form.getJson().get(a).getDataGrid().get(firstCtr1).getGridTitle());
                            labelTitle.setSelected(form.getJson().get(a).getDataGrid().get(firstCtr1).isAutoSelectOnLoad());
                            labelTitle.setRequired(false);
                            labelTitle.setLookUpGridItem(true);
                            // Grids configured with a filter get the title variant that shows a
                            // refresh control.
                            if (form.getJson().get(a).getDataGrid().get(firstCtr1).getDdmConfigs().isHasFilter()) {
                                labelTitle.setType("lookupgridlabelwithrefresh");
                            } else {
                                labelTitle.setType("lookupgridlabel");
                            }
                            // Row count taken before any response arrives; zero means the section
                            // has no rows yet, and the callback then creates one to hold the grid.
                            int rowCount = form.getJson().get(a).getRows().size();

                            String columns = "";
                            // Joins the configured columns with a "c." prefix: columns name and
                            // qty give "c.name,c.qty".
                            for (int b = 0; b < form.getJson().get(a).getDataGrid().get(firstCtr1).getDdmConfigs().getColumns().size(); b++) {
                                if (columns.length() != 0) {
                                    columns = columns + ",c." + form.getJson().get(a).getDataGrid().get(firstCtr1).getDdmConfigs().getColumns().get(b);
                                } else {
                                    columns = columns + "c." + form.getJson().get(a).getDataGrid().get(firstCtr1).getDdmConfigs().getColumns().get(b);
                                }

                            }
                            // One condition string per field, so several filters on the same field
                            // are joined with " or " and later grouped.
                            HashMap<String, String> globalSearchFilter = new HashMap<>();

                            for (int c = 0; c < form.getJson().get(a).getDataGrid().get(firstCtr1).getDdmConfigs().getFilters().size(); c++) {
                                Filter filter = form.getJson().get(a).getDataGrid().get(firstCtr1).getDdmConfigs().getFilters().get(c);

                                // Origin 1 uses the filter's own value; any other origin reads the
                                // value from the form control named by filter.getValue through
                                // getFilterInput.
                                if (Integer.parseInt(filter.getOrigin()) == 1) {
                                    String valueLeft = filter.getValue();
                                    String valueRight = "";
                                    // The operator string is a ConditionGrid ordinal; its textual
                                    // form comes from sharedUtils.getFilterOperation.
                                    ConditionGrid converted = ConditionGrid.values()[Integer.parseInt(filter.getOperator())];
                                    String op = sharedUtils.getFilterOperation(filter.getOperator());
                                    // Equality tests ignore case: the condition is lowercased and
                                    // the column wrapped in LOWER, so field status with value Open
                                    // yields LOWER(c.status) + operator + 'open'. Other operators
                                    // compare both sides through StringToNumber.
                                    if (converted == ConditionGrid.Equal || converted == ConditionGrid.NotEqualTo) {
                                        valueRight = op + "'" + valueLeft + "'";
                                        if (globalSearchFilter.containsKey(filter.getField())) {
                                            valueRight = globalSearchFilter.get(filter.getField()) + " or LOWER(c." + filter.getField() + ")" + valueRight.toLowerCase();
                                            globalSearchFilter.put(filter.getField(), valueRight);
                                        } else {
                                            valueRight = "LOWER(c." + filter.getField() + ")" + valueRight.toLowerCase();
                                            globalSearchFilter.put(filter.getField(), valueRight);
                                        }

                                    } else {
                                        valueRight = op + "StringToNumber('" + valueLeft + "')";
                                        if (globalSearchFilter.containsKey(filter.getField())) {
                                            valueRight = globalSearchFilter.get(filter.getField()) + " or StringToNumber(c." + filter.getField() + ")" + valueRight;
                                            globalSearchFilter.put(filter.getField(), valueRight);
                                        } else {
                                            valueRight = "StringToNumber(c." + filter.getField() + ")" + valueRight;
                                            globalSearchFilter.put(filter.getField(), valueRight);
                                        }

                                    }
                                } else {
                                    // A filter whose source control is blank or an empty list adds
                                    // no condition, so an unset input widens the query instead of
                                    // matching nothing.
                                    if (!getFilterInput(keywords, filter.getValue()).equalsIgnoreCase("") && !getFilterInput(keywords, filter.getValue()).equalsIgnoreCase("[]")) {
                                        String valueLeft = getFilterInput(keywords, filter.getValue());
                                        String valueRight = "";
                                        ConditionGrid converted = ConditionGrid.values()[Integer.parseInt(filter.getOperator())];
                                        String op = sharedUtils.getFilterOperation(filter.getOperator());

                                        // A multi-select source arrives as a bracketed list and
                                        // becomes an in or not in clause through
                                        // RequestActivity.toQueryList; single values pass through
                                        // RequestActivity.escapeQueryLiteral before being quoted.
                                        if (valueLeft.startsWith("[") && valueLeft.endsWith("]")) {
                                            valueLeft = RequestActivity.toQueryList(valueLeft);
                                            if (converted == ConditionGrid.NotEqualTo) {
                                                valueRight = "not in" + valueLeft;
                                            } else {
                                                valueRight = "in" + valueLeft;
                                            }
                                        } else {
                                            if (converted == ConditionGrid.Equal || converted == ConditionGrid.NotEqualTo) {
                                                valueRight = op + "'" + RequestActivity.escapeQueryLiteral(valueLeft) + "'";
                                            } else {
                                                valueRight = op + "StringToNumber('" + RequestActivity.escapeQueryLiteral(valueLeft) + "')";
                                            }
                                        }

                                        if (converted == ConditionGrid.Equal || converted == ConditionGrid.NotEqualTo) {
                                            if (globalSearchFilter.containsKey(filter.getField())) {
                                                valueRight = globalSearchFilter.get(filter.getField()) + " or LOWER(c." + filter.getField() + ")" + valueRight.toLowerCase();
                                                globalSearchFilter.put(filter.getField(), valueRight);
                                            } else {
                                                valueRight = "LOWER(c." + filter.getField() + ")" + valueRight.toLowerCase();
                                                globalSearchFilter.put(filter.getField(), valueRight);
                                            }

                                        } else {
                                            if (globalSearchFilter.containsKey(filter.getField())) {
                                                valueRight = globalSearchFilter.get(filter.getField()) + " or StringToNumber(c." + filter.getField() + ")" + valueRight;
                                                globalSearchFilter.put(filter.getField(), valueRight);
                                            } else {
                                                valueRight = "StringToNumber(c." + filter.getField() + ")" + valueRight;
                                                globalSearchFilter.put(filter.getField(), valueRight);
                                            }

                                        }
                                    }
                                }

                            }

                            // Joins the per-field conditions with " and ", adding parentheses
                            // around any that contain " or ". Status Open or New plus an amount
                            // condition gives (LOWER(c.status)…'open' or LOWER(c.status)…'new')
                            // and StringToNumber(c.amount)…. The order of the parts follows
                            // HashMap iteration order.
                            String conditions = "";
                            for (String string : globalSearchFilter.values()) {
                                if (conditions.length() == 0) {
                                    if (string.contains(" or ")) {
                                        conditions += "(" + string + ")";
                                    } else {
                                        conditions += string;
                                    }
                                } else {
                                    if (string.contains(" or ")) {
                                        conditions += " and (" + string + ")";
                                    } else {
                                        conditions += " and " + string;
                                    }
                                }
                            }


                            // Effectively final copies for the callback: rowCount is from before
                            // the request, while a and firstCtr1 pick the section and grid this
                            // response belongs to.
                            int finalRowCount = rowCount;
                            List<Controls>[] finalControls1 = controls1;
                            int finalA = a;
                            int finalFirstCtr1 = firstCtr1;
                            // Requests the configured table from offset 0 up to
                            // DataGrid.reference_grid_limit records, with the built column list
                            // and conditions.
                            approvalViewModel.getDataGridDataSet(form.getJson().get(a).getDataGrid().get(firstCtr1).getDdmConfigs().getTableName(), columns, conditions, 0, com.gallator.workspace.enums.DataGrid.reference_grid_limit).observe(this, new Observer<ArrayList<JsonObject>>() {
                                @Override
                                public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                    // Every response, failed or not, is counted, so lookUpsChecker
                                    // still runs once the last grid has answered.
                                    dataGridResponse++;
                                    // A null result means the fetch failed: the toast text depends
                                    // on connectivity, the loader closes and no controls are added
                                    // for this grid.
                                    if (jsonObjects == null) {
                                        toastDialog = new CustomToastDialog(activity);
                                        if (QRCore.isIsConnectionAvailable()) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                                        } else {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                        }
                                        dismissLoader();
                                        if (dataGridCount == dataGridResponse) {
                                            lookUpsChecker(form);
                                        }
                                        return;
                                    }


                                    int newRowCtr = 0;
                                    int newColumnCtr = 0;
                                    // The title label goes into the last column of the section's
                                    // last existing row; a section without rows first gets one row
                                    // with one column holding it.
                                    if (finalRowCount != 0) {
                                        int f = form.getJson().get(finalA).getRows().get(finalRowCount - 1).getColumns().size();
                                        finalControls1[0] = form.getJson().get(finalA).getRows().get(finalRowCount - 1).getColumns().get(f - 1).getControls();
                                        finalControls1[0].add(labelTitle);
                                        form.getJson().get(finalA).getRows().get(finalRowCount - 1).getColumns().get(f - 1).setControls(finalControls1[0]);
                                    } else {
                                        List<Rows> rowsList = new ArrayList<>();
                                        Rows row = new Rows();
                                        List<Columns> columnsList = new ArrayList<>();
                                        Columns column = new Columns();
                                        List<Controls> controlsList = new ArrayList<>();
                                        controlsList.add(labelTitle);

                                        column.setControls(controlsList);
                                        columnsList.add(column);
                                        row.setColumns(columnsList);

                                        rowsList.add(row);
                                        form.getJson().get(finalA).setRows(rowsList);
                                    }
                                    // For each record, one plain label per configured column shows
                                    // the cell text; a missing or JSON null cell gives an empty
                                    // label.
                                    for (int c = 0; c < jsonObjects.size(); c++) {
                                        for (int d = 0; d < form.getJson().get(finalA).getDataGrid().get(finalFirstCtr1).getDdmConfigs().getColumns().size(); d++) {
                                            Controls control = new Controls();
                                            String columnName = form.getJson().get(finalA).getDataGrid().get(finalFirstCtr1).getDdmConfigs().getColumns().get(d);

                                            JsonElement columnValue = jsonObjects.get(c).get(columnName);
                                            String columnText = (columnValue == null || columnValue.isJsonNull()) ? "" : columnValue.getAsString();
                                            control.setName(columnText);
                                            control.setPlaceHolder(columnText);
                                            control.setRequired(false);
                                            control.setType("label");
                                            control.setLookUpGridItem(true);

                                            // Row and column counts are read again per cell
                                            // because the rows list may have been replaced above;
                                            // new controls go to the last column of the last row.
                                            newRowCtr = form.getJson().get(finalA).getRows().size();
                                            List<Rows> rowsList = form.getJson().get(finalA).getRows();
                                            newColumnCtr = rowsList.get(newRowCtr - 1).getColumns().size();

                                            List<Controls> controls2 = form.getJson().get(finalA).getRows().get(newRowCtr - 1).getColumns().get(newColumnCtr - 1).getControls();
                                            controls2.add(control);
                                            form.getJson().get(finalA).getRows().get(newRowCtr - 1).getColumns().get(newColumnCtr - 1).setControls(controls2);
                                        }
                                        // Copies every template control of the grid for this
                                        // record and renames it section id + grid index + original
                                        // name + record index: section S1, grid 0, control qty and
                                        // record 2 give "S10qty2".
                                        int firstCounter = 0;
                                        while (firstCounter < rows.getColumns().size()) {
                                            int secondCounter = 0;
                                            while (secondCounter < rows.getColumns().get(firstCounter).getControls().size()) {
                                                Controls controlTemp = new Controls(rows.getColumns().get(firstCounter).getControls().get(secondCounter));
                                                controlTemp.setName(form.getJson().get(finalA).getSectionId() + finalFirstCtr1 + controlTemp.getName() + c);
                                                controlTemp.setLookUpGridItem(true);

                                                List<Controls> controls2 = form.getJson().get(finalA).getRows().get(newRowCtr - 1).getColumns().get(newColumnCtr - 1).getControls();
                                                controls2.add(controlTemp);
                                                form.getJson().get(finalA).getRows().get(newRowCtr - 1).getColumns().get(newColumnCtr - 1).setControls(controls2);
                                                secondCounter++;
                                            }
                                            firstCounter++;
                                        }
                                    }
                                    if (dataGridCount == dataGridResponse) {
                                        lookUpsChecker(form);
                                    }
                                }
                            });
                        }

                    } else {
                        if (a == finalForm.getJson().size() - 1 && finalForm.getJson().get(a).getDataGrid().isEmpty()) {
                            lookUpsChecker(form);

                        } else if (!finalForm.getJson().get(a).getDataGrid().isEmpty() && sectionsHidden.contains(finalForm.getJson().get(a).getSectionId().toLowerCase())) {
                            lookUpsChecker(form);

                        }
                    }
                } else {
                    lookUpsChecker(form);
                }
            }
        }


    }

    /**
     * Keeps expression builders in step with numeric inputs: every builder whose variables include
     * the changed control, by plain name or with the ExpressionBuilder suffix, gets the new value
     * in its matching expression entries and is recomputed.
     */
    private void setupExpressionBuilderComputation() {
        ControlView.setOnVariableInputListener(new ControlView.OnVariableInputListener() {
            @Override
            public void onVariableInputListener(String controlName, double input) {
                boolean isGridItem = false;
                String gridCtr = "";
                // Grid controls report names like qty$GridItem$3; splitting on '$' gives base name
                // qty and grid counter 3, and only builders whose label name contains that counter
                // are updated.
                if (controlName.contains("$GridItem$")) {
                    String[] controlNamePArts = controlName.split("\\$");
                    controlName = controlNamePArts[0];
                    gridCtr = controlNamePArts[2];
                    isGridItem = true;
                }
                for (int expressionBuilderCtr = 0; expressionBuilderCtr < expressionBuilders.size(); expressionBuilderCtr++) {
                    if (expressionBuilders.get(expressionBuilderCtr).getVariables().contains(controlName) || expressionBuilders.get(expressionBuilderCtr).getVariables().contains(controlName + "ExpressionBuilder")) {
                        for (int a = 0; a < expressionBuilders.get(expressionBuilderCtr).getExpressionList().size(); a++) {
                            if (isGridItem) {
                                if (expressionBuilders.get(expressionBuilderCtr).getLabelName().contains(gridCtr) && expressionBuilders.get(expressionBuilderCtr).getLabelName().contains(gridCtr)) {
                                    if (controlName.equals(expressionBuilders.get(expressionBuilderCtr).getExpressionList().get(a).getControlName()) || (controlName + "ExpressionBuilder").equals(expressionBuilders.get(expressionBuilderCtr).getExpressionList().get(a).getControlName())) {
                                        // Grid entries are replaced by a copy carrying the new
                                        // value instead of being changed in place.
                                        Expression expression = new Expression(expressionBuilders.get(expressionBuilderCtr).getExpressionList().get(a));
                                        expression.setValue(input);
                                        expressionBuilders.get(expressionBuilderCtr).getExpressionList().set(a, expression);
                                        computeExpression(expressionBuilders.get(expressionBuilderCtr));
                                    }
                                }
                            } else {
                                // Non-grid entries are updated in place, and the builder is
                                // recomputed after each matching entry.
                                if (controlName.equals(expressionBuilders.get(expressionBuilderCtr).getExpressionList().get(a).getControlName()) || (controlName + "ExpressionBuilder").equals(expressionBuilders.get(expressionBuilderCtr).getExpressionList().get(a).getControlName())) {
                                    expressionBuilders.get(expressionBuilderCtr).getExpressionList().get(a).setValue(input);
                                    computeExpression(expressionBuilders.get(expressionBuilderCtr));
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * When a cascading control changes, its dependent control at the given section, row, column
     * and control index is cleared in the view and in the model, default value included. This
     * happens only if that control's name equals referenceControl and its text is not already
     * blank. Any exception, such as an index out of range or a missing view, is swallowed and
     * leaves the form unchanged.
     */
    private void provideCascadingReferenceValueChangeListener() {
        ControlView.setOnCascadingReferenceValueChangeListener(new ControlView.OnCascadingReferenceValueChangeListener() {
            @Override
            public void onCascadingReferenceValueChanged(int sectionCtr, int rowCtr, int columnCtr, int controlCtr, String referenceControl) {
                try {
                    if (form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr).getName().equals(referenceControl)) {
                        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
                        CompoundEditText labelTitle = (CompoundEditText) parent.findViewWithTag(referenceControl);
                        if (!labelTitle.getText().equals("")) {
                            labelTitle.setText("");
                            form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr).setValue("");
                            form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr).setDefaultValue(null);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Handles values returned for external control mappings: the first mapping whose referenced
     * control equals valueToMapped receives outputValue, which is stored on the mapping and shown
     * in its output control.
     */
    private void setUpExternalControlMapping() {
        ControlView.setOnExternalControlMappingListener(new ControlView.OnExternalControlMappingListener() {

            @Override
            public void onExternalControlMappingListener(String valueToMapped, String outputValue) {
                for (int a = 0; a < dynamicFormBuilder.getExternalControlMapping().size(); a++) {
                    if (valueToMapped.equals(dynamicFormBuilder.getExternalControlMapping().get(a).getReferencedControl())) {
                        // Finds the output control in the form model and blanks non-numeric output
                        // meant for a number control; the labelled break leaves all four loops at
                        // the first match.
                        exit:
                        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
                            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                                for (int columnCtr = 0; columnCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                                    for (int controlCtr = 0; controlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                                        Controls controls = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                                        if (controls.getName().equals(dynamicFormBuilder.getExternalControlMapping().get(a).getOutputControl())) {
                                            if (controls.getType().equals("number") && !InputValidator.isInputNumeric(outputValue)) {
                                                outputValue = "";
                                            }
                                            break exit;
                                        }
                                    }
                                }
                            }
                        }
                        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
                        CompoundEditText labelTitle = (CompoundEditText) parent.findViewWithTag(dynamicFormBuilder.getExternalControlMapping().get(a).getOutputControl());
                        // A currency control gets the value formatted by CurrencyUtils with its
                        // currency settings before display.
                        Controls controls = new SharedUtils().getControl(form, dynamicFormBuilder.getExternalControlMapping().get(a).getOutputControl());
                        if (controls.getType() != null) {
                            if (controls.getType().equals("currency")) {
                                outputValue = CurrencyUtils.displayCurrency(outputValue, controls.getCurrencyConfig());
                            }
                        }
                        // The mapping's stored value is updated only when the output view exists
                        // on screen.
                        if (labelTitle != null) {
                            dynamicFormBuilder.getExternalControlMapping().get(a).setValue(outputValue);
                            labelTitle.setTextNormal(outputValue);
                        }
                        break;
                    }

                }
            }
        });
    }

    /**
     * Returns the lowercased value of the form control named controlName, or an empty string when
     * no control matches. A name ending in ExpressionBuilder asks for option display values
     * instead of stored keys for dropdown, radio and cascading controls. When several controls
     * match, the last one scanned wins because the loops do not stop.
     */
    private String getFilterInput(String keywords, String controlName) {
        String inputData = "";
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int columnCtr = 0; columnCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                    for (int controlCtr = 0; controlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {
                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);
                        boolean isExpressionBuilder = (control.getName() + "ExpressionBuilder").equalsIgnoreCase(controlName);
                        if (control.getName().equalsIgnoreCase(controlName) || (control.getName() + "ExpressionBuilder").equalsIgnoreCase(controlName)) {
                            switch (control.getType()) {
                                case "dropdown":
                                case "radio":
                                case "cascading":
                                    // With option key 1 meaning Open, key 2 meaning Closed and a
                                    // stored value containing both keys, a multi-select gives
                                    // "['Open', 'Closed']", which the return statement lowercases.
                                    if (control.isMultiSelect()) {
                                        if (isExpressionBuilder) {
                                            for (int a = 0; a < control.getOptions().size(); a++) {
                                                if (control.getValue().contains(control.getOptions().get(a).getKey())) {
                                                    if (inputData.isEmpty()) {
                                                        inputData = "'" + control.getOptions().get(a).getValue() + "'";
                                                    } else {
                                                        inputData = inputData + ", " + "'" + control.getOptions().get(a).getValue() + "'";
                                                    }
                                                }
                                            }
                                            inputData = "[" + inputData + "]";
                                        } else {
                                            inputData = control.getValue();
                                        }
                                    } else {
                                        // Single-select with the suffix returns the display value
                                        // of the option whose key equals the stored value, or
                                        // stays empty if none matches.
                                        if (isExpressionBuilder) {
                                            for (int a = 0; a < control.getOptions().size(); a++) {
                                                if (control.getOptions().get(a).getKey().equals(control.getValue())) {
                                                    inputData = control.getOptions().get(a).getValue();
                                                    break;
                                                }
                                            }
                                        } else {
                                            inputData = control.getValue();
                                        }


                                    }
                                    break;
                                // A filter control stores a JSON UniversalFilterValue, and its
                                // name is used; a blank value leaves the result empty.
                                case "filter":
                                    if (!control.getValue().isEmpty()) {
                                        Type listUniversalFilterValue = new TypeToken<UniversalFilterValue>() {
                                        }.getType();
                                        inputData = new Gson().<UniversalFilterValue>fromJson(control.getValue(), listUniversalFilterValue).getName();
                                    }

                                    break;

                                default:
                                    inputData = control.getValue();
                                    break;
                            }

                        }
                    }
                }
            }
        }

        return inputData.toLowerCase();
    }

    /**
     * Registers the handler that opens DataTableListActivity for a data table section. It passes
     * the form, section, mode flags, read-only and hidden lists and expression sums, and the
     * answer comes back to onActivityResult under DATATABLE_REQUEST_CODE.
     */
    private void setDataClickListener() {
        ownDataTableClickListener = setOnDataTableClickListener(new OnDataTableClickListener() {
            @Override
            public void onDataTableClickListener(Form form, String sectionId, int position, ArrayList<DataTableExpressionItem> expressionValues, boolean isHasLookUps, boolean isReadOnly) {
                sectionIdFinal = sectionId;
                dataTableItemPosition = position;
                isSectionReadOnly = isReadOnly;
                // Only an empty list takes the values from the callback; once a result has
                // returned EXP_VALUES, those are passed on instead.
                if (expressionValuesFinal != null && expressionValuesFinal.size() == 0) {
                    expressionValuesFinal = expressionValues;
                }
                isHasLookUpsFinal = isHasLookUps;
                Intent intent = new Intent(activity, DataTableListActivity.class);
                intent.putExtra("APPROVAL_TICKET_ID", ticketId);
                intent.putExtra("formsource", form);
                intent.putExtra(SECTION_ID, sectionIdFinal);
                intent.putExtra(DATA_TABLE_ITEM_POSITION, dataTableItemPosition);
                intent.putExtra(NEED_CLEAR, RequestForDataGridActivity.isNeedClear());
                intent.putExtra("readonly", readOnlySections);
                intent.putExtra("hidden", hiddenSections);
                intent.putExtra("IS_FORM_EDITED", isFormEdited);
                intent.putExtra("FROM_EDIT", isFromEdit);
                intent.putExtra("EXPRESSION_VALUES", expressionValuesFinal);
                intent.putExtra("HAS_LOOKUPS", isHasLookUpsFinal);
                intent.putExtra("IS_READ_ONLY", isReadOnly);
                activity.startActivityForResult(intent, DATATABLE_REQUEST_CODE);
            }
        });
    }

    /**
     * Class-wide accessors for the finished form; lookUpsChecker and provideFinalForm set it
     * together with isFormFinal when the last response arrives.
     */
    public static Form getFinalForm() {
        return finalForm;
    }

    public static void setFinalForm(Form finalForm) {
        RequestForDataGridActivity.finalForm = finalForm;
    }

    public static void setIsFormFinal(boolean isFormFinal) {
        RequestForDataGridActivity.isFormFinal = isFormFinal;
    }

    /**
     * Class-wide byte buffers for signature and file content; this class only stores and returns
     * them.
     */
    public static byte[] getSignatureBytes() {
        return signatureBytes;
    }

    public static void setSignatureBytes(byte[] signatureBytes) {
        RequestForDataGridActivity.signatureBytes = signatureBytes;
    }

    public static byte[] getFileBytes() {
        return fileBytes;
    }

    public static void setFileBytes(byte[] fileBytes) {
        RequestForDataGridActivity.fileBytes = fileBytes;
    }

    /**
     * Walks every control, filling lookups and external option sets, then stores the form in
     * finalForm and redraws it through resetFormUI when the last response arrives. Each lookup or
     * external request raises a count, and its response raises the matching response count; the
     * form finishes when both pairs agree. If nothing needs fetching, it finishes at the end of
     * the walk.
     */
    private void lookUpsChecker(Form form) {
        lookUpsCount = 0;
        lookUpsResponseCount = 0;
        externalDataCount = 0;
        externalDataResponseCount = 0;

        for (int a = 0; a < form.getJson().size(); a++) {
            lastSection = false;
            if ((form.getJson().size() - 1) == a) {
                lastSection = true;
            }
            for (int b = 0; b < form.getJson().get(a).getRows().size(); b++) {
                lastRow = false;
                if (lastSection) {
                    if ((form.getJson().get(a).getRows().size() - 1) == b) {
                        lastRow = true;
                    }
                }
                for (int c = 0; c < form.getJson().get(a).getRows().get(b).getColumns().size(); c++) {
                    lastColumn = false;
                    if (lastRow) {
                        if ((form.getJson().get(a).getRows().get(b).getColumns().size() - 1) == c) {
                            lastColumn = true;
                        }
                    }
                    for (int d = 0; d < form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().size(); d++) {
                        Controls control = form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().get(d);
                        lastControl = false;
                        if (lastColumn) {
                            if ((form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().size() - 1) == d) {
                                lastControl = true;
                            }
                        }
                        // Label controls are skipped. A lookup control with a rule table is
                        // fetched, and one without a table is filled at once, but only for the
                        // listed types with rule origin 2.
                        if (control.isHasLookups() && !control.getType().equals("label")) {
                            lookUpsCount++;
                            if (control.getLookUpsConfiguration().getRulePropertyTableName() != null) {
                                int finalA = a;
                                int finalB = b;
                                int finalC = c;
                                int finalD = d;
                                // Queries the rule table with the current user's id in upper case,
                                // the identifier key and the column to read.
                                approvalViewModel.fetchLookUps(
                                        control.getLookUpsConfiguration().getRulePropertyTableName(),
                                        userDetail.getId().toUpperCase(),
                                        control.getLookUpsConfiguration().getRulePropertyIdentifierKey(),
                                        control.getLookUpsConfiguration().getRulePropertyColumnName()).observe(this, new Observer<List<JsonObject>>() {
                                    @Override
                                    public void onChanged(List<JsonObject> jsonObjects) {
                                        // Responses are counted before the null check, so a failed
                                        // fetch still counts; it shows a toast and returns without
                                        // touching the control.
                                        lookUpsResponseCount++;
                                        if (jsonObjects == null) {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                            return;
                                        }
                                        // An empty result puts "No matching value" into the
                                        // control.
                                        if (jsonObjects.isEmpty()) {
                                            boolean isLastResponse = false;
                                            if (lookUpsResponseCount == lookUpsCount && (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                isLastResponse = true;
                                            }
                                            provideFinalForm(form, true, "No matching value", finalA, finalB, finalC, finalD, board, isLastResponse);
                                            return;
                                        }
                                        // Only the first record is used. Its entry named after the
                                        // configured column becomes the value, taken as the JSON
                                        // element's text with the text of R.string.string_remove
                                        // stripped by replaceAll.
                                        JsonObject jsonObject = jsonObjects.get(0);
                                        boolean isLastResponse = false;
                                        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                                            if (entry.getKey().equals(control.getLookUpsConfiguration().getRulePropertyColumnName())) {
                                                if (lookUpsResponseCount == lookUpsCount && (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                    isLastResponse = true;
                                                }
                                                provideFinalForm(form, true, entry.getValue().toString().replaceAll(getString(R.string.string_remove), ""), finalA, finalB, finalC, finalD, board, isLastResponse);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Constant-valued lookup: it is counted and answered at once with
                                // the configured rule value, and continue moves on to the next
                                // control.
                                if ((control.getType().equals("text") || control.getType().equals("look-up") || control.getType().equals("number") || control.getType().equals("date") || control.getType().equals("time")) && control.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
                                    boolean isLastResponse = false;
                                    lookUpsResponseCount++;
                                    if (lookUpsResponseCount == lookUpsCount && (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                        isLastResponse = true;
                                    }
                                    provideFinalForm(form, true, control.getLookUpsConfiguration().getRulePropertyValue(), a, b, c, d, board, isLastResponse);
                                    continue;
                                }
                            }
                        } else {
                            // A control without lookups that has an external data set gets its
                            // options fetched from the configured table and column.
                            if (control.isHasExternalDataSet()) {
                                externalDataCount++;
                                int finalA = a;
                                int finalB = b;
                                int finalC = c;
                                int finalD = d;
                                approvalViewModel.getExternalDataSet(control.getDataManagementProperties().getTableName(), control.getDataManagementProperties().getColumn()).observe(this, new Observer<ArrayList<Options>>() {
                                    @Override
                                    public void onChanged(ArrayList<Options> options) {
                                        // A null result shows a toast but still counts as a
                                        // response and stores null options on the control.
                                        if (options == null) {

                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "User have no access on record associated with this form.", "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                        }
                                        externalDataResponseCount++;
                                        controls = form.getJson().get(finalA).getRows().get(finalB).getColumns().get(finalC).getControls().get(finalD);
                                        controls.setOptions(options);
                                        form.getJson().get(finalA).getRows().get(finalB).getColumns().get(finalC).getControls().set(finalD, controls);

                                        // When every external set is in, the form is finished if
                                        // there are no lookups or every lookup response has
                                        // arrived as well.
                                        if (externalDataCount == externalDataResponseCount) {
                                            if (lookUpsCount == 0) {
                                                isFormFinal = true;
                                                finalForm = form;
                                                resetFormUI();
                                            } else if (lookUpsCount == lookUpsResponseCount) {
                                                isFormFinal = true;
                                                finalForm = form;
                                                resetFormUI();
                                            }
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            }

        }
        // Finishes straight away when the walk found nothing to fetch.
        if (lookUpsCount == 0 && externalDataCount == 0) {
            isFormFinal = true;
            finalForm = form;
            resetFormUI();
        }
    }

    /**
     * Redraws the whole form from field form. It closes the loader, removes the old views and
     * builds a fresh DynamicFormBuilder in data grid and reload mode. It recomputes expressions
     * when any exist, reattaches the submit confirmation, and registers the filter and date-time
     * handlers again for the new views.
     */
    private void resetFormUI() {
        dismissLoader();
        dynamicFormBuilder.clearParentView();
        dynamicFormBuilder = new DynamicFormBuilder(activity, form, readOnlySections, hiddenSections);
        dynamicFormBuilder.setFormForDataGrid(true);
        dynamicFormBuilder.setEditMode(isFromEdit);
        dynamicFormBuilder.setUiReload(true);
        dynamicFormBuilder.setUpViews(R.id.submit_button);
        if (expressionBuilders.size() != 0) {
            dynamicFormBuilder.computeExpression();
        }
        dynamicFormBuilder.setOnSubmitListener(new DynamicFormBuilder.DynamicFormCallback() {
            @Override
            public void onSubmitListener(String value, HashMap<String, Object> hashMapValue) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", dialogMessage, Modules.WORKFLOW, "Cancel", "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // In data table mode the submitted JSON becomes a JSON object of string
                        // values and a HashMap of the parsed values, returned with the section id
                        // and row positions. In edit mode the form JSON is returned as
                        // EDITED_FORM; otherwise buildData saves a new request.
                        if (isFromDataTable) {
                            Map<String, Object> map = new Gson().fromJson(value, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            JsonObject jsonObject = new JsonObject();
                            HashMap<String, Object> controlHashMap = new HashMap<>();
                            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Object> entry = iterator.next();
                                jsonObject.addProperty(entry.getKey().toString(), entry.getValue().toString());
                                controlHashMap.put(entry.getKey().toString(), entry.getValue());
                                iterator.remove();
                            }

                            Intent intent = new Intent();
                            intent.putExtra("dataTableControl", jsonObject.toString());
                            intent.putExtra("dataTableControlHash", controlHashMap);
                            intent.putExtra("sectionId", sectionId);
                            intent.putExtra("position", position);
                            if (isEditDataTable)
                                intent.putExtra("itemPosition", itemPosition);

                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            if (isFromEdit) {
                                Intent intent = new Intent();
                                intent.putExtra("EDITED_FORM", value);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                buildData(value, board);
                            }
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
            }
        });
        setUpFilters();
        setupDateTimeConfig();


    }

    /**
     * Puts a lookup value into the control at the given indices and turns it into a look-up
     * control, then finishes the form when isLastResponse is set.
     */
    private void provideFinalForm(Form form, boolean hasLookups, String lookUpsValue, int finalA, int finalB, int finalC, int finalD, SubCategory board, boolean isLastResponse) {
        if (hasLookups) {
            controls = form.getJson().get(finalA).getRows().get(finalB).getColumns().get(finalC).getControls().get(finalD);
            controls.setType("look-up");
            controls.setValue(lookUpsValue);
            form.getJson().get(finalA).getRows().get(finalB).getColumns().get(finalC).getControls().set(finalD, controls);
        }
        if (isLastResponse) {
            isFormFinal = true;
            finalForm = form;
            resetFormUI();
        }
    }

    /**
     * Runs a universal filter query for one global search control. GlobalSearch builds the column
     * list and filter from universalFilterReference and the current form values. The first record
     * found is copied into the form controls named by its mappings, and when no record comes back
     * the mapped controls are cleared.
     */
    private void getUniversalFilterResult(String universalFilterReference, Controls globalSearchControl) {

        GlobalSearch globalSearch = new GlobalSearch(activity, globalSearchControl);
        DataManagementProperties dataManagementProperties = globalSearch.getDataManagementProperties();
        List<Mapping> globalSearchMappings = globalSearch.getMappings();

        HashMap<String, Object> map = globalSearch.buildParams(universalFilterReference, dynamicFormBuilder.getFormValues());
        String columns = map.get("columns").toString();
        String filter = map.get("filter").toString();


        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(), columns, filter)
                .observe(this, new Observer<ArrayList<JsonObject>>() {
                    @Override
                    public void onChanged(ArrayList<JsonObject> jsonObjects) {
                        toastDialog = new CustomToastDialog(activity);

                        if (jsonObjects == null) {
                            if (QRCore.isIsConnectionAvailable()) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_no_access), "", Modules.WORKFLOW);
                            } else {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                            }
                            dismissLoader();
                            return;
                        }

                        for (int a = 0; a < form.getJson().size(); a++) {
                            for (int b = 0; b < form.getJson().get(a).getRows().size(); b++) {
                                for (int c = 0; c < form.getJson().get(a).getRows().get(b).getColumns().size(); c++) {
                                    for (int d = 0; d < form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().size(); d++) {
                                        Controls control = form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().get(d);
                                        // Empty result: each mapped control is blanked in view and
                                        // model and locked unless its mapping is editable.
                                        if (jsonObjects.size() <= 0) {
                                            for (int mappingCtr = 0; mappingCtr < globalSearchMappings.size(); mappingCtr++) {
                                                if (control.getName().equalsIgnoreCase(globalSearchMappings.get(mappingCtr).getFormControl())) {
                                                    LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
                                                    if (control.getType().equals("label")) {
                                                        TextView labelTitle = (TextView) parent.findViewWithTag(globalSearchMappings.get(mappingCtr).getFormControl());
                                                        labelTitle.setText("");
                                                    } else {
                                                        CompoundEditText labelTitle = (CompoundEditText) parent.findViewWithTag(globalSearchMappings.get(mappingCtr).getFormControl());
                                                        labelTitle.setText("");
                                                        // Editability rules: editable focusable types can be
                                                        // typed into and tapped, editable non-focusable
                                                        // types can only be tapped, and non-editable ones
                                                        // allow neither.
                                                        if (globalSearchMappings.get(mappingCtr).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                            labelTitle.setFocusableInTouchMode(true);
                                                            labelTitle.setClickable(true);
                                                        } else if (globalSearchMappings.get(mappingCtr).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                            labelTitle.setFocusableInTouchMode(false);
                                                            labelTitle.setClickable(true);
                                                        } else {
                                                            labelTitle.setFocusableInTouchMode(false);
                                                            labelTitle.setClickable(false);
                                                        }
                                                    }
                                                    control.setValue("");
                                                    control.setLocked(!globalSearchMappings.get(mappingCtr).isEditable());
                                                    break;
                                                }
                                            }
                                        } else {
                                            // The first record becomes a map, rebuilt for every
                                            // control; Gson reads its numbers as Double, so a
                                            // number 5 is shown as "5.0".
                                            JsonObject json1 = jsonObjects.get(0);
                                            String jsonElement = new Gson().toJson(json1);
                                            Map<String, Object> map = new Gson().fromJson(jsonElement, new TypeToken<HashMap<String, Object>>() {
                                            }.getType());
                                            for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
                                                Map.Entry<String, Object> entry = it.next();
                                                for (int mappingCtr = 0; mappingCtr < globalSearchMappings.size(); mappingCtr++) {
                                                    // Field names match mappings regardless of case; a
                                                    // date is stored in submit format but displayed
                                                    // through DateUtils.formatDateMMDDYYYY.
                                                    if (entry.getKey().toString().equalsIgnoreCase(globalSearchMappings.get(mappingCtr).getField()) && control.getName().equalsIgnoreCase(globalSearchMappings.get(mappingCtr).getFormControl())) {
                                                        if (control.getType().equals("date")) {
                                                            control.setValue(DateUtils.formatDateForSubmit(entry.getValue().toString()));
                                                        } else {
                                                            control.setValue(entry.getValue().toString());
                                                        }
                                                        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
                                                        control.setLocked(!globalSearchMappings.get(mappingCtr).isEditable());
                                                        if (control.getType().equals("label")) {
                                                            TextView labelTitle = (TextView) parent.findViewWithTag(globalSearchMappings.get(mappingCtr).getFormControl());
                                                            // A label with a lookup expression keeps its
                                                            // placeholder as a prefix, e.g. "Total : 12".
                                                            if (control.isHasLookups() && control.getLookUpsConfiguration().expression != null && control.getLookUpsConfiguration().expression.size() != 0) {
                                                                labelTitle.setText(control.getPlaceHolder() + " : " + entry.getValue().toString());
                                                            } else
                                                                labelTitle.setText(entry.getValue().toString());
                                                        } else {
                                                            CompoundEditText labelTitle = (CompoundEditText) parent.findViewWithTag(globalSearchMappings.get(mappingCtr).getFormControl());
                                                            // A file control shows an attachment prompt instead
                                                            // of the raw value, and the break skips the focus
                                                            // rules below.
                                                            if (control.getType().equals("file") && globalSearchMappings.get(mappingCtr).isEditable()) {
                                                                labelTitle.setText("View/Replace Attachment");
                                                                labelTitle.setFocusableInTouchMode(false);
                                                                break;
                                                            } else if (control.getType().equals("file") && !globalSearchMappings.get(mappingCtr).isEditable()) {
                                                                labelTitle.setText("View Attachment");
                                                                labelTitle.setFocusableInTouchMode(false);
                                                                break;
                                                            }

                                                            if (control.getType().equals("date")) {
                                                                labelTitle.setText(DateUtils.formatDateMMDDYYYY(entry.getValue().toString()));
                                                            } else if (control.getType().equals("time")) {
                                                                labelTitle.setText(DateUtils.formatTime(entry.getValue().toString()));
                                                            } else if (control.getType().equals("currency")) {
                                                                labelTitle.setText(CurrencyUtils.displayCurrency(entry.getValue().toString(), control.getCurrencyConfig()));

                                                            } else {
                                                                labelTitle.setText(entry.getValue().toString());

                                                            }
                                                            if (globalSearchMappings.get(mappingCtr).isEditable() && sharedUtils.focusableControls(control.getType())) {
                                                                labelTitle.setFocusableInTouchMode(true);
                                                                labelTitle.setClickable(true);
                                                            } else if (globalSearchMappings.get(mappingCtr).isEditable() && !sharedUtils.focusableControls(control.getType())) {
                                                                labelTitle.setFocusableInTouchMode(false);
                                                                labelTitle.setClickable(true);
                                                            } else {
                                                                labelTitle.setFocusableInTouchMode(false);
                                                                labelTitle.setClickable(false);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Each entry is removed once checked, so the map is
                                                // empty after every control and is rebuilt from the
                                                // record for the next one.
                                                it.remove();
                                            }
                                        }
                                        form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().set(d, control);
                                    }
                                }
                            }
                        }

                        // The loader closes only after every control has been checked.
                        dismissLoader();

                    }
                });
    }

    /**
     * Evaluates the expression from left to right and shows the result on its label.
     */
    private void computeExpression(ExpressionBuilder expressionBuilder) {
        double answer = 0.0;
        // Entries (0, 5), (1, 3), (3, 2) give 5, then 8, then 16, with no operator precedence.
        // Each intermediate result is also written into every expression naming this builder's
        // label, so builders chained on this result see it.
        for (int a = 0; a < expressionBuilder.getExpressionList().size(); a++) {
            switch (expressionBuilder.getExpressionList().get(a).getOperand()) {
                case 0:
                    answer = expressionBuilder.getExpressionList().get(a).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), answer);
                    break;
                case 1:
                    answer += expressionBuilder.getExpressionList().get(a).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), answer);
                    break;
                case 2:
                    answer -= expressionBuilder.getExpressionList().get(a).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), answer);
                    break;
                case 3:
                    answer *= expressionBuilder.getExpressionList().get(a).getValue();
                    updateValueOfExpression(expressionBuilder.getLabelName(), answer);
                    break;
                case 4:
                    // Division by zero is skipped, leaving the running value as it was.
                    if (expressionBuilder.getExpressionList().get(a).getValue() != 0.0) {
                        answer /= expressionBuilder.getExpressionList().get(a).getValue();
                        updateValueOfExpression(expressionBuilder.getLabelName(), answer);
                    }
                    break;
            }
        }
        // Writes the final value onto the label view whose transition name equals the builder's
        // label name.
        getAllChildren(parent, expressionBuilder.getLabelName(), answer, false);
    }

    /**
     * Copies finalAnswer into every expression entry, in any builder, whose control name equals
     * finalOperantName; the builders holding those entries are not recomputed here.
     */
    private void updateValueOfExpression(String finalOperantName, double finalAnswer) {
        for (int a = 0; a < expressionBuilders.size(); a++) {
            for (int expressionCtr = 0; expressionCtr < expressionBuilders.get(a).getExpressionList().size(); expressionCtr++) {
                if (expressionBuilders.get(a).getExpressionList().get(expressionCtr).getControlName().equals(finalOperantName)) {
                    expressionBuilders.get(a).getExpressionList().get(expressionCtr).setValue(finalAnswer);
                }
            }
        }
    }

    /**
     * param v is the root view where the search starts.
     */
    private ArrayList<View> getAllChildren(View v, String labelName, double input, boolean isFromDataTable) {

        // Depth-first walk updating every descendant whose transition name equals labelName. From
        // a data table result the view is a CompoundEditText and gets the bare number; otherwise a
        // TextView label gets a " : value" suffix. Callers in this class ignore the returned list.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup viewGroup = (ViewGroup) v;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);
            if (child.getTransitionName() != null && child.getTransitionName().equals(labelName)) {
                DecimalFormat formatter = new DecimalFormat("#.##");
                if (isFromDataTable) {
                    ((CompoundEditText) child).setText(formatter.format(input));
                } else {

                    TextView labelTitle = (TextView) child;
                    if (labelTitle.getText().toString().contains(" : ")) {
                        labelTitle.setText(labelTitle.getText().toString().substring(0, labelTitle.getText().toString().indexOf(" : ")) + " : " + formatter.format(input));
                    } else {

                        labelTitle.setText(labelTitle.getText() + " : " + formatter.format(input));
                    }
                }
            }
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child, labelName, input, isFromDataTable));
            result.addAll(viewArrayList);
        }
        return result;
    }


    /**
     * EventBus registration follows the visible lifetime: register on start, unregister on pause,
     * stop and destroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    /**
     * The static slots are cleared only while they still hold this instance's listeners, so a
     * newer screen's registration stays in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (onDataTableClickListener == ownDataTableClickListener) {
            setOnDataTableClickListener(null);
        }
        if (onRefreshClickListener == ownRefreshClickListener) {
            setOnRefreshClickListener(null);
        }

    }

    /**
     * Receives sticky MessageEvent posts on the main thread and dispatches on the validator
     * string.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getValidator()) {
            case "REQUEST_PERMISSION":
                break;
        }
    }

    public static boolean isNeedClear() {
        return isNeedClear;
    }

    public static void setIsNeedClear(boolean isNeedClear) {
        RequestForDataGridActivity.isNeedClear = isNeedClear;
    }

    public static boolean isIsImageStillUploading() {
        return isImageStillUploading;
    }

    public static void setIsImageStillUploading(boolean isImageStillUploading) {
        RequestForDataGridActivity.isImageStillUploading = isImageStillUploading;
    }

    /**
     * Static setters return their argument so callers can keep it, as setUpFilters and
     * setDataClickListener do to remember their own listeners.
     */
    public static OnImageSelectedListener
    setOnImageSelectedListener(OnImageSelectedListener onImageSelectedListener) {
        RequestForDataGridActivity.onImageSelectedListener = onImageSelectedListener;
        return onImageSelectedListener;
    }



    public static OnFileSelectedListener
    setOnFileSelectedListener(OnFileSelectedListener onFileSelectedListener) {
        RequestForDataGridActivity.onFileSelectedListener = onFileSelectedListener;
        return onFileSelectedListener;
    }

    /**
     * Only the first grant result is checked: a grant continues the action its request code stands
     * for, and a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // After camera permission the user picks Camera or Gallery. Camera creates an
                    // image file, stores its path and hands the camera app a FileProvider content
                    // URI for it.
                    final CharSequence[] items = {"Camera", "Gallery"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Select source");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    try {
                                        File photo = ImageAndFileUploadUtils.createImageFile();

                                        cameraFilePath = "file://" + photo.getAbsolutePath();
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                                activity, "com.gallator.workspace.provider", photo));
                                        startActivityForResult(intent, REQUEST_CAMERA);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    // Gallery asks for a JPEG or PNG image, returned under
                                    // GALLERY_REQUEST_CODE.
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                                    startActivityForResult(intent, GALLERY_REQUEST_CODE);
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    break;
                // File permission opens a single-file picker; cancelling shows a toast, and the
                // first chosen file is uploaded for a grid form.
                case REQUEST_FILES:
                    toastDialog = new CustomToastDialog(activity);
                    SingleFilePickerDialog singleFilePickerDialog = new SingleFilePickerDialog(this, () -> toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Canceled!", "", Modules.WORKFLOW), files -> {
                        String s = files[0].getPath();
                        ImageAndFileUploadUtils imageAndFileUploadUtils = new ImageAndFileUploadUtils(activity);
                        filename = imageAndFileUploadUtils.uploadFile(s, FormType.GRID);
                    });

                    singleFilePickerDialog.show();
                    break;
                // Location permission fetches the device location when location is enabled,
                // otherwise asks to turn GPS on.
                case ControlView.REQUEST_LOCATION:
                        if (LocationUtils.isLocationEnabled(activity)) {
                            LocationUtils locationUtils = new LocationUtils(activity, form, readOnlySections, hiddenSections);
                            locationUtils.provideDeviceLocation();
                        } else {
                            GpsUtils gpsUtils = new GpsUtils(activity);
                            gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
                                @Override
                                public void gpsStatus(boolean isGPSEnable) {
                                }
                            });
                        }
                    break;
                // Code 8000 opens the scanner, whose result comes back under code 888.
                case 8000:
                    Intent qrCode = new Intent(activity, QrCodeScannerActivity.class);
                    qrCode.putExtra("SCANNER_TYPE", ControlView.getScannerType());
                    activity.startActivityForResult(qrCode, 888);
                    break;
            }
        else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            toastDialog = new CustomToastDialog(activity);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Permission is required to continue operation", "", Modules.WORKFLOW);
        }

    }

    /**
     * Every result goes to dynamicFormBuilder first; successful results are then dispatched by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dynamicFormBuilder.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 888: {
                    // Scanner and signature results are handed to those screens' static listeners
                    // when set.
                    String imageUrl = data.getStringExtra("QR_DATA");
                    if (QrCodeScannerActivity.onQrScanListener != null) QrCodeScannerActivity.onQrScanListener.onQrScanned(imageUrl);
                    break;
                }
                case 999: {
                    String imageUrl = data.getStringExtra("SIGNATURE_URL");
                    if (SignatureCaptureActivity.onSignatureSaveListener != null) SignatureCaptureActivity.onSignatureSaveListener.onSignatureSaved(imageUrl);
                    break;
                }
                case REQUEST_CAMERA:
                    String path = cameraFilePath.replace("file://", "");
                    ImageAndFileUploadUtils imageAndFileUploadUtils = new ImageAndFileUploadUtils(activity);
                    imageAndFileUploadUtils.uploadImage(path, FormType.GRID);
                    break;
                case GALLERY_REQUEST_CODE: {

                    // A gallery content URI is resolved to a file path by ImageAndFileUploadUtils
                    // before upload.
                    Uri selectedImage = data.getData();

                    ImageAndFileUploadUtils imageUtils = new ImageAndFileUploadUtils(activity);
                    String currentPhotoPath2 = imageUtils.getImageDecodableStringFromGallery(selectedImage);
                    currentPhotoPath2 = currentPhotoPath2.replace("file://", "");
                    imageUtils.uploadImage(currentPhotoPath2, FormType.GRID);
                    break;
                }
                // Code 1111 answers the location settings request: success fetches the location,
                // and cancellation shows a toast below.
                case 1111: {
                    LocationUtils locationUtils = new LocationUtils(activity, form, readOnlySections, hiddenSections);
                    locationUtils.provideDeviceLocation();
                    break;
                }
                // Back from the data table list: the expression sums are read back and this
                // screen's handlers are registered again. Then each sum is written into the field
                // whose transition name equals its form control.
                case DATATABLE_REQUEST_CODE: {
                    expressionValuesFinal = data.getParcelableArrayListExtra("EXP_VALUES");
                    setDataClickListener();
                    setupDateTimeConfig();
                    setUpFilters();
                    for (int a = 0; a < expressionValuesFinal.size(); a++) {
                        getAllChildren(parent, expressionValuesFinal.get(a).getFormControl(), Double.valueOf(expressionValuesFinal.get(a).getSum()), true);
                    }
                    break;
                }


            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {

                case 1111:
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "This form requires device's location. Please turn on your device's location", "", Modules.WORKFLOW);
                    break;
            }


        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all bytes; the stream is not
     * closed here.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int b;
        byte[] buffer = new byte[1024];
        while ((b = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, b);
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Accessors over the class-wide image state.
     */
    public String getBase64Img() {
        return base64Img;
    }

    private void setBase64Img(String base64Img) {
        RequestForDataGridActivity.base64Img = base64Img;
    }

    public String getImagePath() {
        return filePath;
    }

    private void setImagePath(String path) {
        filePath = path;
    }


    public static void setUserTroyId(String id) {
        userTroyId = id;
    }

    public static String getUserTroyId() {
        return userTroyId;
    }

    /**
     * Layout resource handed to the base class; it has to contain the views bound above.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_approval;
    }


    /**
     * Reads the form, section lists, mode flags and positions from the launching intent. It sets
     * the subject field, button text and confirmation message for the mode, then builds the form
     * views and the submit handler. Without a form extra it returns after the mode setup.
     */
    private void provideDynamicBuilder() {


        Intent intent = getIntent();

        final Gson gson = new Gson();
        String title = intent.getStringExtra("titlesource");
        form = intent.getParcelableExtra("formsource");
        readOnlySections = intent.getStringArrayListExtra("readonly");
        hiddenSections = intent.getStringArrayListExtra("hidden");
        // Skipped when the hidden extra is absent, leaving sectionsHidden empty.
        if (hiddenSections != null) {
            for (String hiddenSection : hiddenSections) {
                sectionsHidden.add(hiddenSection.toLowerCase());
            }
        }
        isFormEdited = getIntent().getBooleanExtra("IS_FORM_EDITED", false);
        isFromDataTable = intent.getBooleanExtra("FROM_DATA_TABLE", false);
        isFromEdit = intent.getBooleanExtra("FROM_EDIT", false);
        isEditDataTable = intent.getBooleanExtra("EDIT_DATA_TABLE", false);

        if (isFromEdit) {
            ticketId = getIntent().getStringExtra("APPROVAL_TICKET_ID");
        }
        sectionId = getIntent().getStringExtra(SECTION_ID);
        position = getIntent().getIntExtra(DATA_TABLE_ITEM_POSITION, 0);
        itemPosition = getIntent().getIntExtra(DATA_TABLE_EDIT_POSITION, 0);

        // New row: values cleared, subject hidden, button Add. Existing row: subject hidden,
        // button Save. Edit mode: the subject is shown read-only, button Save. Otherwise the
        // button submits a new ticket.
        if (isFromDataTable && !isEditDataTable) {
            clearFormValues();
            ticketSubject.setVisibility(View.GONE);
            submitBtn.setText("Add");
            dialogMessage = "Add this item?";
        } else if (isFromDataTable && isEditDataTable) {
            ticketSubject.setVisibility(View.GONE);
            submitBtn.setText("Save");
            dialogMessage = "Save changes for this item?";
        } else if (isFromEdit) {
            ticketSubject.setText(intent.getStringExtra("TICKET_SUBJECT"));
            ticketSubject.setFocusableInTouchMode(false);
            submitBtn.setText("Save");
            dialogMessage = "Save changes?";
        } else {
            submitBtn.setText("Submit");
            dialogMessage = "Submit this ticket?";
        }
        // board supplies the source schema, title, id and category that buildData needs.
        board = intent.getParcelableExtra("ticketsource");
        if (form == null) {

            return;
        } else {
            dynamicFormBuilder = new DynamicFormBuilder(activity, form, readOnlySections, hiddenSections);
            dynamicFormBuilder.setEditMode(isFromEdit);
            dynamicFormBuilder.setFormForDataGrid(true);
            dynamicFormBuilder.setUpViews(R.id.submit_button);
            // Builders are taken once from this first DynamicFormBuilder and reused by the
            // expression handler from then on.
            expressionBuilders.addAll(dynamicFormBuilder.getExpressionBuilderArrayList());
            controlConditionsChecker = new ControlConditionsChecker(activity, form, readOnlySections, hiddenSections);
            controlConditionsChecker.getAllControlWithConditions();
            // Editing a row that has expressions redraws once through resetFormUI so the
            // expression labels show values computed from the row.
            if (expressionBuilders.size() != 0 && isEditDataTable) {
                resetFormUI();
            }

            String finalDialogMessage = dialogMessage;
            dynamicFormBuilder.setOnSubmitListener(new DynamicFormBuilder.DynamicFormCallback() {
                @Override
                public void onSubmitListener(String value, HashMap<String, Object> hashMapValue) {
                    customMessageDialog = new CustomMessageDialog(activity);
                    customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", finalDialogMessage, Modules.WORKFLOW, "Cancel", "Yes");
                    customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            if (isFromDataTable) {
                                // Gson reads numbers into Object maps as Double, so a value 5 is
                                // returned as "5.0" in dataTableControl while dataTableControlHash
                                // keeps the Double; entries are removed as they are copied.
                                Map<String, Object> map = new Gson().fromJson(value, new TypeToken<HashMap<String, Object>>() {
                                }.getType());
                                JsonObject jsonObject = new JsonObject();
                                HashMap<String, Object> controlHashMap = new HashMap<>();
                                Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, Object> entry = iterator.next();
                                    jsonObject.addProperty(entry.getKey().toString(), entry.getValue().toString());
                                    controlHashMap.put(entry.getKey().toString(), entry.getValue());
                                    iterator.remove();
                                }

                                Intent intent = new Intent();
                                intent.putExtra("dataTableControl", jsonObject.toString());
                                intent.putExtra("dataTableControlHash", controlHashMap);
                                intent.putExtra("sectionId", sectionId);
                                intent.putExtra("position", position);
                                if (isEditDataTable)
                                    intent.putExtra("itemPosition", itemPosition);

                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // Edit mode saves the current data table items as JSON in
                                // preferences before returning; checkForChanges reads them back to
                                // restore the rows when later changes are discarded.
                                if (isFromEdit) {
                                    List<DataTableItem> list = new ArrayList<>();
                                    list.addAll(DynamicFormBuilder.getDataTableItemsFinal());
                                    sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                                    Intent intent = new Intent();
                                    intent.putExtra("EDITED_FORM", value);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    buildData(value, board);
                                }
                            }
                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    });
                }
            });
            String ticketHeaderTitle = "";
            // Only the title argument is used, as the screen heading.
            providetickheadertitle(ticketHeaderTitle,title);
        }
    }

    /**
     * Resets a new row: in checkbox values every "true" is replaced with "false", so a stored
     * "true" becomes "false", and every other control is emptied.
     */
    private void clearFormValues() {
        for (int a = 0; a < form.getJson().size(); a++) {
            for (int b = 0; b < form.getJson().get(a).getRows().size(); b++) {
                for (int c = 0; c < form.getJson().get(a).getRows().get(b).getColumns().size(); c++) {
                    for (int d = 0; d < form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().size(); d++) {
                        Controls control = form.getJson().get(a).getRows().get(b).getColumns().get(c).getControls().get(d);
                        if (control.getType().equals("checkbox")) {
                            control.setValue(control.getValue().replace("true", "false"));
                        } else {
                            control.setValue("");
                        }
                    }
                }
            }
        }

    }

    private void providetickheadertitle(String ticketHeaderTitle, String title) {
        requestFor.setText(title);
    }


    /**
     * Asks before leaving when the builder reports changes, or when data table rows were added or
     * removed outside row editing. Discarding restores the rows saved in preferences, resets the
     * added and removed flags, finishes and marks the form unfinished. Without changes, the flags
     * are reset and the screen finishes.
     */
    private void checkForChanges() {



        if (dynamicFormBuilder.checkForChanges() || (DataTableListActivity.isNewItemAdded && !isFromDataTable) || (DataTableListActivity.isItemRemoved && !isFromDataTable)) {
            customMessageDialog = new CustomMessageDialog(activity);
            customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Confirmation", "Are you sure you want to discard changes?", Modules.WORKFLOW, "Cancel", "Yes");
            customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    List<DataTableItem> list = new ArrayList<>();
                    if (!isFromDataTable) {
                        if (!sharedPreferencesRepository.getDataGridItemsForSubmission().equalsIgnoreCase("")) {
                            list.addAll(new Gson().<List<DataTableItem>>fromJson(sharedPreferencesRepository.getDataGridItemsForSubmission(), new TypeToken<List<DataTableItem>>() {
                            }.getType()));
                            DynamicFormBuilder.setDataTableItemsFinal(list);
                        }
                        DataTableListActivity.setIsNewItemAdded(false);
                        DataTableListActivity.setIsItemRemoved(false);
                    }
                    finish();
                    RequestForDataGridActivity.setIsFormFinal(false);
                    RequestForDataGridActivity.setIsNeedClear(true);

                }

                @Override
                public void onNegativeButtonClick() {

                }
            });
        } else {
            if (!isFromDataTable) {
                DataTableListActivity.setIsNewItemAdded(false);
                DataTableListActivity.setIsItemRemoved(false);
            }
            RequestForDataGridActivity.setIsNeedClear(true);

            finish();
        }
    }

    private void buildData(String jsonValue, SubCategory board) {

        // Strips the text of R.string.string_remove1 from the form JSON before it is stored as the
        // request details.
        String jsonDetails = jsonValue.replace(activity.getString(R.string.string_remove1), "");

        setProgressDialog("Please wait..");
        RequestDetail requestDetail = new RequestDetail();
        // Timestamps use DatePicker.postFormat; schema and source name come from board, the title
        // from the user's first and last name, and the subject from the subject field.
        requestDetail.setCreateddate(DateUtils.getCurrentDate(DatePicker.postFormat));
        requestDetail.setSchemaValues(board.getSourceProcessSchema());
        requestDetail.setSourceName(board.getTitle());
        requestDetail.setTenantId(userDetail.getTenantId());
        requestDetail.setModifieddate(DateUtils.getCurrentDate(DatePicker.postFormat));
        requestDetail.setDescription("");
        requestDetail.setDetails(jsonDetails);
        requestDetail.setTitle(userDetail.getFirstName() + " " + userDetail.getLastName());
        requestDetail.setCreatedById(userDetail.getIdentityId());
        requestDetail.setParentticketid("00000000-0000-0000-0000-000000000000");
        requestDetail.setTicketSubject(ticketSubject.getText());
        requestDetail.setCategoryId(this.board.getCategoryId());


        // With no category id, the category name is left empty and the request is saved at once;
        // otherwise categories are fetched and the name is matched by id, ignoring case.
        if (this.board.getCategoryId().isEmpty()) {
            requestDetail.setCategoryName("");
            saveRequest(requestDetail, board.getId());
            return;
        }
        approvalViewModel.getCategories().observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                // A null category list shows a toast and the request is not saved.
                if (categories == null) {
                    toastDialog = new CustomToastDialog(activity);
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                    }
                    return;
                }
                for (int a = 0; a < categories.size(); a++) {
                    if (categories.get(a).getId().equalsIgnoreCase(RequestForDataGridActivity.this.board.getCategoryId())) {
                        requestDetail.setCategoryName(categories.get(a).getName());
                    }
                }
                saveRequest(requestDetail, board.getId());
            }
        });

    }

    /**
     * Stores the listener in the class-wide slot and returns it; passing null empties the slot, as
     * onDestroy does.
     */
    public static OnDataTableClickListener setOnDataTableClickListener(OnDataTableClickListener onDataTableClickListener) {
        RequestForDataGridActivity.onDataTableClickListener = onDataTableClickListener;
        return onDataTableClickListener;
    }

    public static OnRefreshClickListener setOnRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        RequestForDataGridActivity.onRefreshClickListener = onRefreshClickListener;
        return onRefreshClickListener;
    }

    /**
     * Carries what setDataClickListener forwards to DataTableListActivity.
     */
    public interface OnDataTableClickListener {
        void onDataTableClickListener(Form form, String sectionId, int position, ArrayList<DataTableExpressionItem> expressionValues, boolean isHasLookUps, boolean isReadOnly);
    }

    /**
     * Carries the search keywords and the section whose grids checkFilters rebuilds.
     */
    public interface OnRefreshClickListener {
        void onRefresh(String keywords, String sectionId);
    }

    public interface OnFileSelectedListener {
        void onFileSelected(String filePath);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(String imagePath, String imageName);
    }

    /**
     * Saves with the device's default time zone ID. On success, pending data table rows are saved
     * against the new ticket id before finishing; a null response shows an error and keeps the
     * screen open.
     */
    private void saveRequest(RequestDetail requestDetail, String id) {
        TimeZone tz = TimeZone.getDefault();

        approvalViewModel.saveRequest(requestDetail, id, tz.getID()).observe(this, new Observer<CreateTicketResponse>() {
            @Override
            public void onChanged(CreateTicketResponse createTicketResponse) {
                dismissLoader();
                toastDialog = new CustomToastDialog(activity);
                if (createTicketResponse != null) {
                    if (DataTableListActivity.isNewItemAdded) {
                        saveDataTableValues(createTicketResponse.getEntityResult().getDetails().getTicketId());
                    } else {
                        finish();
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Request successfully sent.", "", Modules.WORKFLOW);
                    }
                } else {
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                }
            }
        });
    }

    /**
     * Sends every pending data table item for the new ticket; success resets the added and removed
     * flags and finishes with a toast.
     */
    private void saveDataTableValues(String ticketId) {
        approvalViewModel.saveDataTableValue(DynamicFormBuilder.getDataTableItemsFinal(),
                ticketId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                toastDialog = new CustomToastDialog(activity);
                if (result) {
                    DataTableListActivity.setIsNewItemAdded(false);
                    DataTableListActivity.setIsItemRemoved(false);
                    finish();
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Request successfully sent.", "", Modules.WORKFLOW);
                } else {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                    } else {
                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);

                    }
                }
            }
        });
    }

    /**
     * On touch down, a focused global search text field loses focus and hides the keyboard when
     * the touch falls outside its visible bounds. The event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                // Any exception, such as a focused view without a tag, skips the check.
                try {
                    Rect outRect = new Rect();
                    View view = getCurrentFocus();
                    view.getGlobalVisibleRect(outRect);
                    // Keeps the tag text after the first colon: "edit:customer" gives "customer";
                    // with no colon indexOf returns -1 and the whole tag is kept.
                    String tag = view.getTag().toString();
                    tag = tag.substring(tag.indexOf(":") + 1);
                    LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
                    CompoundEditText first = (CompoundEditText) parent.findViewWithTag(tag);
                    if (first != null) {
                        if (sharedUtils.isGlobalSearchControl(form, first.getTag().toString())) {
                            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                sharedUtils.showHideKeyboard(view, false);
                                view.clearFocus();
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        }
        return super.dispatchTouchEvent(event);
    }
}
