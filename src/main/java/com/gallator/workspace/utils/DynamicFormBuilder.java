/*
 * Builds an Android form screen from a Form model, keeps the model's control values current, and
 * collects them for submission. setUpViews walks sections, rows, columns and controls in order.
 * For sections with data grids it first pairs each calculation lookup and external control mapping
 * with the grid's cell controls and evaluates them, so the cell values are set before any view is
 * drawn. It then registers each visible control's label expressions, color picker, cascading and
 * global search settings and creates its view through addControl, which hands those shared lists
 * and maps to a new ControlView. Data tables and process grids get launcher views wired to static
 * listeners on RequestActivity. The submit button validates required fields, inputs and data
 * tables, then serialises the control values into a map for DynamicFormCallback.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.ExpressionBuilderOrigin;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.ColorLookUp;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.ConditionalConfig;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataGrid;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DdmConfigs;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.ExternalControlMappingConfig;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.OptionDefaultValue;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.Rows;
import com.gallator.workspace.model.TotalConfig;
import com.gallator.workspace.views.activity.RequestActivity;
import com.gallator.workspace.views.activity.RequestForDataGridActivity;
import com.gallator.workspace.views.base.CompoundEditText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The builder is its own ControlView.OnClickListener, so every ControlView it creates reports
 * value changes back here, and they are written straight into the matching Controls object of the
 * form model.
 */
public class DynamicFormBuilder implements ControlView.OnClickListener {
    private String TAG = DynamicFormBuilder.class.getSimpleName();
    /**
     * Reassigned to a new container for each column in setUpViews. In setUpViewsForProcessGrid it
     * is the single container that receives every control view.
     */
    private LinearLayout columnParent;
    /**
     * Controls laid out by setUpViewsForProcessGrid in list order. That method still reads each
     * control from the form at section 0, row 0, column 0 by index, so this list has to line up
     * with that column.
     */
    private List<Controls> controlsList = new ArrayList<>();

    /**
     * Per-section flags set while setUpViews walks the sections and passed to every ControlView
     * made for that section. When the matching section list is empty the flag is not updated and
     * keeps its last value, which is false unless an earlier section set it.
     */
    private boolean isReadOnly = false;
    private boolean isHidden = false;
    /**
     * Both lists are checked against the lowercased section id, so an entry only matches if it is
     * stored in lowercase. With the two-argument constructor both start empty.
     */
    private ArrayList<String> readOnlySections = new ArrayList<>();
    private ArrayList<String> hiddenSections = new ArrayList<>();
    private Form form;
    private Activity activity;
    /**
     * Always this builder once one of the argument constructors has run. It is given to each
     * ControlView so edits return through onClickListener and onUpdateFormControlOptions.
     */
    private ControlView.OnClickListener onClickListener;
    private DynamicFormCallback dynamicFormCallback;
    private ViewGroupListener viewGroupListener;
    /**
     * Request code handed to the dropdown, filter and cascading providers for the lists they open.
     */
    private final int REQUEST_LIST = 100;
    /**
     * Label controls whose lookup configuration carries a date-time config, collected during
     * setUpViews for callers to read through the getter.
     */
    private List<Controls> dateTimeConfigList = new ArrayList<>();
    /**
     * Static, so shared by every builder in the process. setUpViews replaces it with the data
     * table items it builds for the current form.
     */
    public static List<DataTableItem> dataTableItemsFinal = new ArrayList<>();
    /**
     * Static list that is only read and replaced through its accessors; the data table state used
     * on submit is kept in shared preferences instead.
     */
    public static List<DataTableItem> dataTableItemsForSubmission = new ArrayList<>();
    /**
     * Created in setUpViews when a visible section with data tables is built. areRequiredDataTable
     * reads the saved JSON from it, and only for tables in such sections.
     */
    private SharedPreferencesRepository sharedPreferencesRepository;

    /**
     * Passed to the geolocation provider; it must be set before setUpViews to take effect.
     */
    private boolean isUiReload = false;
    /**
     * Edit mode changes the process grid filter label, shows saved result counts, and refreshes
     * data table sums from the form before a table opens.
     */
    private boolean isEditMode = false;
    /**
     * When true, grid calculations and external mappings go through the per-row grouping path,
     * even if the grid has no saved values.
     */
    private boolean isUpdateDraft = false;
    /**
     * Decides how checkbox values are read and checked for required fields, and which activity's
     * upload flag the submit button checks. For a data grid form, submit also skips the data table
     * and reference grid checks.
     */
    private boolean isFormForDataGrid = false;
    /**
     * When true, dropdown, radio and cascading values are submitted without the extra DefaultValue
     * and ExpressionBuilder entries.
     */
    private boolean isFormForRecord = false;

    /**
     * Names of controls used as variables by label expressions, without duplicates from
     * setUpViews. Every ControlView receives it so it can tell which inputs feed an expression.
     */
    List<String> controlsVariables = new ArrayList<>();

    /**
     * Resolved names of every term in registered reference grid calculations, handed to each
     * ControlView. Duplicates are possible because each builder's variables are appended whole.
     */
    List<String> referenceGridControlVariables = new ArrayList<>();

    /**
     * Three parallel lists filled together in setUpViews: index i holds a color picker's name, the
     * form control it follows, and its list of color ranges. They must stay the same length and
     * order.
     */
    List<String> colorPickers = new ArrayList<>();
    List<String> controlReferenceColorPicker = new ArrayList<>();
    List<List<ColorLookUp>> colorLookUpList = new ArrayList<>();

    /**
     * Three parallel lists for cascading controls: the control name, the names of the lookups it
     * depends on, and a map of its position under the keys sectionCtr, rowCtr, columnCtr and
     * controlCtr. An entry is added to all three at once.
     */
    List<String> cascadingControls = new ArrayList<>();
    List<List<String>> controlReferenceCascading = new ArrayList<>();
    List<HashMap<String, Integer>> cascadingControlsPosition = new ArrayList<>();

    List<String> controlNames = new ArrayList<>();

    /**
     * Saved selections of editable (lookup) grids, grouped by section id. It is read by
     * isRefGridValuesEmpty and the selection checks, so it must be set before setUpViews to affect
     * the on-load calculations.
     */
    List<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();

    // global-search-with-mapping
    HashMap<String, Controls> globalSearchWithMappingConfigs = new HashMap<>();
    /**
     * Maps the form control used as an external filter to the name of the control whose search it
     * filters. If two searches use the same filter control, the one registered later wins.
     */
    HashMap<String, String> globalSearchWithMappingVariables = new HashMap<>();

    /**
     * Section id mapped to that section's data grid list, filled in setUpViews and given to
     * CustomValidator on submit.
     */
    HashMap<String, List<DataGrid>> customValidationConfig = new HashMap<>();

    // Controls with a preset value whose global search mappings are applied on load
    HashMap<String, Controls> globalSearchOnloadControls = new HashMap<>();

    // Table ids of reference grids used as gantt chart source
    HashMap<String, Object> referenceGridWithGanttSoure = new HashMap<>();

    /**
     * Supplies the DecimalFormat used to write computed results into output controls.
     */
    private SharedUtils sharedUtils = new SharedUtils();

    // expression-builder
    public ArrayList<ExpressionBuilder> expressionBuilderArrayList = new ArrayList<>();
    /**
     * Calculations for reference grid cells, one builder per lookup and per row group, each with
     * its resolved term names and output cell names.
     */
    public ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilderArrayList = new ArrayList<>();
    /**
     * Names of controls whose value is computed: reference grid output cells of both kinds and
     * labels driven by expressions. ControlView receives them through the builders it is given.
     */
    public ArrayList<String> referenceGridExpressionBuilderOutputControl = new ArrayList<>();

    // external-control-mapping
    private List<String> externalControlMappingVariables = new ArrayList<>();
    /**
     * External control mappings whose referenced and output cells were both resolved.
     * externalControlMappingVariables holds the referenced names in the same order.
     */
    private List<ExternalControlMappingConfig> externalControlMapping = new ArrayList<>();

    /**
     * Full names of reference grid cells whose real name is in a grid's hidden-column list, passed
     * to every ControlView.
     */
    private List<String> hiddenColumnsList = new ArrayList<>();

    /**
     * Read-only and hidden sections stay empty here, so every section is shown and editable.
     */
    public DynamicFormBuilder(Activity activity, Form form) {
        this.activity = activity;
        this.form = form;
        this.onClickListener = this;
    }

    /**
     * The lists are kept as given rather than copied. Matching uses the lowercased section id, and
     * most later checks call hiddenSections directly, so callers pass lists rather than null.
     */
    public DynamicFormBuilder(Activity activity, Form form, ArrayList<String> readOnlySections, ArrayList<String> hiddenSections) {
        this.activity = activity;
        this.form = form;
        this.readOnlySections = readOnlySections;
        this.hiddenSections = hiddenSections;
        this.onClickListener = this;
    }

    /**
     * Leaves activity, form and the click listener unset. Every method that builds views or reads
     * values uses the form and activity, so only the static accessors work on an instance made
     * this way.
     */
    public DynamicFormBuilder() {
    }

    public static List<DataTableItem> getDataTableItemsFinal() {
        return dataTableItemsFinal;
    }

    /**
     * Replaces the shared static list for all builders; setUpViews calls this after each section
     * with data tables.
     */
    public static void setDataTableItemsFinal(List<DataTableItem> dataTableItemsFinal) {
        DynamicFormBuilder.dataTableItemsFinal = dataTableItemsFinal;
    }

    public static List<DataTableItem> getDataTableItemsForSubmission() {
        return dataTableItemsForSubmission;
    }

    public static void setDataTableItemsForSubmission(List<DataTableItem> dataTableItemsForSubmission) {
        DynamicFormBuilder.dataTableItemsForSubmission = dataTableItemsForSubmission;
    }

    /**
     * Call before setUpViews; the value only reaches geolocation controls when addControl creates
     * them.
     */
    public void setUiReload(boolean uiReload) {
        isUiReload = uiReload;
    }

    /**
     * Call before setUpViews, since the process grid labels and result counts are chosen while
     * views are built.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Call before setUpViews; it only affects the on-load grid calculations.
     */
    public void setIsUpdateDraft(boolean updateDraft) {
        isUpdateDraft = updateDraft;
    }

    public List<EditableGridSubmitValue> getEditableGridSubmitValueList() {
        return editableGridSubmitValueList;
    }

    /**
     * Replaces the list by reference, so later changes by the caller are seen by
     * isRefGridValuesEmpty and the selection checks.
     */
    public void setEditableGridSubmitValueList(List<EditableGridSubmitValue> editableGridSubmitValueList) {
        this.editableGridSubmitValueList = editableGridSubmitValueList;
    }

    /**
     * Builds the whole form into the view with id parent, then wires the button with the given id
     * to validate and submit. Order matters: grid calculations run per section before that
     * section's controls get views, and each control's lookups are registered just before its own
     * view is created. If the form has no JSON, nothing is added and the submit button is left
     * unwired.
     */
    public void setUpViews(int btn_submit){
        ViewGroup viewGroup = activity.findViewById(R.id.parent);
        if (form.getJson() == null) {
            return;
        }

        // The header logo is shown only when a header exists and its URL is not an empty string.
        if (form.getFormHeaderAndFooter() != null){
            if (!form.getFormHeaderAndFooter().getHeader().getCompanyLogoUrl().equalsIgnoreCase("")){
                // A fixed 150 by 150 pixel box; the bitmap is scaled to fit inside it without
                // cropping.
                LinearLayout.LayoutParams poster_params = new LinearLayout.LayoutParams(
                        150, 150);
                // Only the three stretch positions are recognised; any other value puts the logo
                // at the start.
                switch (form.getFormHeaderAndFooter().getHeader().getPosition()){
                    case "start stretch":
                        poster_params.gravity = Gravity.START;
                        break;
                    case "center stretch":
                        poster_params.gravity = Gravity.CENTER;
                        break;
                    case "end stretch":
                        poster_params.gravity = Gravity.END;
                        break;
                    default:
                        poster_params.gravity = Gravity.START;
                }
                final ImageView imageView = new ImageView(activity);
                imageView.setPadding(10, 10, 10, 10);
                imageView.setLayoutParams(poster_params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setAdjustViewBounds(true);
                // The ImageView is added first and filled later, so the logo keeps its slot at the
                // top even though Glide loads asynchronously.
                viewGroup.addView(imageView);

                String urlFile = form.getFormHeaderAndFooter().getHeader().getCompanyLogoUrl();
                // SVG logos are skipped, so their ImageView stays empty. Other formats are loaded
                // as a bitmap by Glide.
                if (!FileUtils.getFileFormat(urlFile).equalsIgnoreCase(".SVG")){
                    Glide
                            .with(activity)
                            .asBitmap()
                            .load(urlFile)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    imageView.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            }
        }

        // One DataTableItem is added for each visible section that has data tables; the list is
        // republished and saved after each one.
        List<DataTableItem> dataTableItemList = new ArrayList<>();
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            // Read before the null id is replaced with "0" below. The data table click listeners
            // use this captured value.
            String sectionId = form.getJson().get(sectionCtr).getSectionId();

            // Layout for section view
            LinearLayout sectionLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams sectionLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            sectionLayoutParam.weight = 1;
            sectionLayoutParam.setMargins(20, 5, 20, 20);
            sectionLayout.setLayoutParams(sectionLayoutParam);
            sectionLayout.setOrientation(LinearLayout.VERTICAL);

            // Check for read only section
            if (readOnlySections != null && readOnlySections.size() > 0){
                if (readOnlySections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())){
                    isReadOnly = true;
                }else{
                    isReadOnly = false;
                }
            }

            // Check for hidden section
            if (hiddenSections != null){
                if (hiddenSections.size() > 0){
                    if (hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())){
                        isHidden = true;
                    }else{
                        isHidden = false;
                        // This branch has no null check on the title, unlike the empty-list branch
                        // below.
                        if (!form.getJson().get(sectionCtr).getSectionTitle().isEmpty()){
                            viewGroup.addView(textView(form.getJson().get(sectionCtr).getSectionTitle(), R.dimen.ticket_details_title_text_size, true));
                            viewGroup.addView(textView(form.getJson().get(sectionCtr).getSectionSubtitle(), R.dimen.ticket_details_subtitle_text_size, false));
                        }
                    }
                }else{
                    if (form.getJson().get(sectionCtr).getSectionTitle() != null){
                        if (!form.getJson().get(sectionCtr).getSectionTitle().isEmpty()){
                            viewGroup.addView(textView(form.getJson().get(sectionCtr).getSectionTitle(), R.dimen.ticket_details_title_text_size, true));
                            viewGroup.addView(textView(form.getJson().get(sectionCtr).getSectionSubtitle(), R.dimen.ticket_details_subtitle_text_size, false));
                        }
                    }
                }
            }

            // A null section id becomes "0" so the lowercase checks and grid key concatenations
            // below have a string to work on.
            if (form.getJson().get(sectionCtr).getSectionId() == null){
                String updateCtr = "0";
                form.getJson().get(sectionCtr).setSectionId(updateCtr);
            }

            // Every pass re-puts all sections, so after the last pass the map is keyed by the
            // final ids. Sections sharing an id keep the grid list of the later one.
            for (DynamicData dList : form.getJson()) {
                customValidationConfig.put(dList.getSectionId(), dList.getDataGrid());
            }

            // Grid calculations run only for visible sections with at least one data grid. Grid
            // cells are recognised by their full name containing the section id followed by the
            // grid index, e.g. section "s1", grid 0 gives "s10".
            if (form.getJson().get(sectionCtr).getDataGrid() != null &&
                    (form.getJson().get(sectionCtr).getDataGrid().size() != 0) &&
                    !hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                // Each grid revisits every row and column of the section, so one column can be
                // searched once per grid.
                for (int dataGridCtr = 0; dataGridCtr < form.getJson().get(sectionCtr).getDataGrid().size(); dataGridCtr++) {

                    // Register data grids used as gantt chart source
                    if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).isGanntChartSource()){
                        setreferenceGridWithGanttSoure(form.getJson().get(sectionCtr).getSectionId() +
                                form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getGridTitle() + dataGridCtr,
                                form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs());
                    }

                    // Calculations and mappings are resolved column by column: a lookup's terms
                    // and outputs must all be found among the controls of the same column.
                    for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                        for (int columnCtr = 0; columnCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                            // Hidden columns are collected using the section id plus grid index as
                            // the key, so only cells of this grid are matched.
                            if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs() != null) {
                                setHiddenColumnsForReferenceGrid(
                                        (form.getJson().get(sectionCtr).getSectionId() + dataGridCtr),
                                        form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getDdmConfigs().getHiddenColumns(),
                                        form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr));
                            }

                            // Chooses how the cells are grouped. With no saved values for this
                            // grid and not updating a draft, all the column's cells form one
                            // group. Otherwise the else branch splits them into rows by their name
                            // suffix, so each row gets its own calculation.
                            if (!isUpdateDraft && isRefGridValuesEmpty(form.getJson().get(sectionCtr).getSectionId(), dataGridCtr)) {
                                if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig() != null) {
                                    if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups() != null) {
                                        if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().size() != 0) {

                                            // One ReferenceGridExpressionBuilder is built for each
                                            // lookup in the grid's calculation config, from its
                                            // ordered list of terms.
                                            for (int lookupsCtr = 0; lookupsCtr < form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().size(); lookupsCtr++) {
                                                // A fresh list, so the per-term objects can be
                                                // collected without touching the configured list.
                                                List<Expression> tempExpression = new ArrayList<>(form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().get(lookupsCtr).getExpression());

                                                List<Expression> expressionBuilderExpressions = new ArrayList<>();
                                                List<String> variables = new ArrayList<>();

                                                // Set when any term got a value. Together with a
                                                // resolved output name, it decides whether the
                                                // lookup is registered.
                                                boolean atLeastOneHasExpressionBuilder = false;
                                                String outputControlName = "";
                                                String outputDraggedControlName = "";
                                                String prefix = "";

                                                for (int expressionCtr = 0; expressionCtr < tempExpression.size(); expressionCtr++) {
                                                    // Each configured term is turned into a new
                                                    // Expression, and resolved names and values are
                                                    // written to that object.
                                                    Expression expressionHolder = new Expression(tempExpression.get(expressionCtr));

                                                    // Every cell in the column is checked against the
                                                    // current term. When several cells match, the last
                                                    // match decides the term's name and value.
                                                    for (int controlsCtr = 0; controlsCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlsCtr++) {
                                                        Controls currentControl = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlsCtr);
                                                        // The prefix is the text after the last "$" of the
                                                        // same control's name, so the contains(prefix) tests
                                                        // below always pass for that control.
                                                        if (currentControl.getRealName() != null) {
                                                            String[] splitter = currentControl.getName().split("\\$");
                                                            prefix = splitter[splitter.length - 1];
                                                        }
                                                        // A referenced-column term matches a grid cell whose
                                                        // real name equals the term's control name and whose
                                                        // full name contains section id, grid index and "$",
                                                        // e.g. "s10$". The term then takes the cell's full
                                                        // name and current value.
                                                        if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.REFERENCED_COLUMNS &&
                                                                currentControl.getRealName() != null &&
                                                                currentControl.isLookUpGridItem() &&
                                                                currentControl.getRealName().equals(tempExpression.get(expressionCtr).getControlName())) {
                                                            if (currentControl.getName().contains((form.getJson().get(sectionCtr).getSectionId() + dataGridCtr)) &&
                                                                    currentControl.getName().contains(prefix) &&
                                                                    currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                expressionHolder.setControlName(currentControl.getName());
                                                                expressionHolder = setExpressionValues(currentControl, expressionHolder);
                                                                atLeastOneHasExpressionBuilder = true;
                                                            }
                                                        }
                                                        // A dragged term matches the same way but requires
                                                        // the cell name not to contain the "$" form of the
                                                        // grid key, which separates added columns from
                                                        // referenced ones.
                                                        if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.DRAGGED &&
                                                                currentControl.getRealName() != null &&
                                                                currentControl.isLookUpGridItem() &&
                                                                currentControl.getRealName().equals(tempExpression.get(expressionCtr).getControlName())) {
                                                            if (currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr) &&
                                                                    currentControl.getName().contains(prefix) &&
                                                                    !currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                expressionHolder.setControlName(currentControl.getName());
                                                                expressionHolder = setExpressionValues(currentControl, expressionHolder);
                                                                atLeastOneHasExpressionBuilder = true;
                                                            }
                                                        }
                                                        // An outer-control term is looked up by exact full
                                                        // name across every control in the form. The scan is
                                                        // repeated for every cell in the column, and the
                                                        // term keeps its configured name.
                                                        if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.OUTER_CONTROL) {
                                                            for (int sectionsCtr = 0; sectionsCtr < form.getJson().size(); sectionsCtr++) {
                                                                for (int rowsCtr = 0; rowsCtr < form.getJson().get(sectionsCtr).getRows().size(); rowsCtr++) {
                                                                    for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().size(); columnsCtr++) {
                                                                        for (int outerControlCtr = 0; outerControlCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().size(); outerControlCtr++) {
                                                                            Controls outerControl = form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().get(outerControlCtr);
                                                                            if (outerControl.getName().equals(tempExpression.get(expressionCtr).getControlName())) {
                                                                                expressionHolder = setExpressionValues(outerControl, expressionHolder);
                                                                                atLeastOneHasExpressionBuilder = true;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // An input term takes its fixed number from the
                                                        // configured input text; Double.parseDouble throws
                                                        // if that text is not numeric.
                                                        if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.INPUT) {
                                                            expressionHolder.setValue(Double.parseDouble(expressionHolder.getInputValue()));
                                                            atLeastOneHasExpressionBuilder = true;
                                                        }
                                                        // Finds the lookup's outputs in the column: a
                                                        // referenced-column cell whose real name equals
                                                        // outputControlName, and a dragged cell whose real
                                                        // name equals outputDraggedControlName. Either may
                                                        // stay empty.
                                                        if (currentControl.getRealName() != null) {
                                                            if (currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr) &&
                                                                    currentControl.getName().contains(prefix)) {
                                                                if (currentControl.getRealName().equals(form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().get(lookupsCtr).getOutputControlName()) &&
                                                                        currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                    outputControlName = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlsCtr).getName();
                                                                }

                                                                if (currentControl.getRealName().equals(form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().get(lookupsCtr).getOutputDraggedControlName()) &&
                                                                        !currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                    outputDraggedControlName = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlsCtr).getName();
                                                                }
                                                            }
                                                        }

                                                        // Cleared so the next control sets its own prefix.
                                                        prefix = "";
                                                    }

                                                    // Each term adds one variable name: the resolved
                                                    // full name when a cell matched, otherwise the
                                                    // configured name. Duplicates are kept.
                                                    variables.add(expressionHolder.getControlName());
                                                    expressionBuilderExpressions.add(expressionHolder);
                                                }

                                                // A lookup is registered only if a term received a
                                                // value and at least one output cell was found;
                                                // otherwise it is dropped with no view-side effect.
                                                if (atLeastOneHasExpressionBuilder && (!outputControlName.equals("") || !outputDraggedControlName.equals(""))) {
                                                    if (!outputControlName.equals("")) {
                                                        referenceGridExpressionBuilderOutputControl.add(outputControlName);
                                                    }
                                                    if (!outputDraggedControlName.equals("")) {
                                                        referenceGridExpressionBuilderOutputControl.add(outputDraggedControlName);
                                                    }

                                                    ReferenceGridExpressionBuilder referenceGridExpressionBuilder = new ReferenceGridExpressionBuilder();
                                                    referenceGridExpressionBuilder.setOutputControlName(outputControlName);
                                                    referenceGridExpressionBuilder.setOutputDraggedControlName(outputDraggedControlName);
                                                    referenceGridExpressionBuilder.setVariables(variables);
                                                    referenceGridExpressionBuilder.setExpressionList(expressionBuilderExpressions);
                                                    referenceGridExpressionBuilderArrayList.add(referenceGridExpressionBuilder);
                                                    referenceGridControlVariables.addAll(variables);

                                                    // Evaluated right away, so the output cell already
                                                    // holds the formatted result when its view is
                                                    // created later.
                                                    computeReferenceGridExpressionOnLoad(referenceGridExpressionBuilder);
                                                }
                                            }
                                        }
                                    }
                                }

                                // External control mappings copy a referenced-column cell's value
                                // into a dragged cell of the same column. Each config is resolved
                                // on its own.
                                if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getExternalControlMappingConfig() != null) {
                                    if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getExternalControlMappingConfig().size() != 0) {
                                        List<ExternalControlMappingConfig> externalControlMappingConfigs = form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getExternalControlMappingConfig();
                                        for (int extrContrMapConfCtr = 0; extrContrMapConfCtr < externalControlMappingConfigs.size(); extrContrMapConfCtr++) {
                                            ExternalControlMappingConfig externalControlMapping = new ExternalControlMappingConfig();

                                            for (int controlsCtr = 0; controlsCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlsCtr++) {
                                                Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlsCtr);
                                                if (control.getRealName() != null && control.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr)) {
                                                    if (control.getRealName().equals(externalControlMappingConfigs.get(extrContrMapConfCtr).getReferencedControl()) &&
                                                            control.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                        externalControlMapping.setReferencedControl(control.getName());
                                                        // The value is copied as text. A number-type cell
                                                        // holding non-numeric text passes an empty string
                                                        // instead, so later numeric parsing only sees
                                                        // numbers.
                                                        externalControlMapping.setValue(String.valueOf(control.getValue()));
                                                        if (control.getType().equals("number") && !InputValidator.isInputNumeric(control.getValue())) {
                                                            externalControlMapping.setValue("");
                                                        }
                                                    }
                                                    if (control.getRealName().equals(externalControlMappingConfigs.get(extrContrMapConfCtr).getOutputControl()) &&
                                                            !control.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                        externalControlMapping.setOutputControl(control.getName());
                                                    }
                                                }
                                            }

                                            // A mapping is kept only when both ends were found; it
                                            // is then applied at once through
                                            // externalControlMappingOnLoad.
                                            if (externalControlMapping.getReferencedControl() != null && externalControlMapping.getOutputControl() != null) {
                                                externalControlMappingVariables.add(externalControlMapping.getReferencedControl());
                                                this.externalControlMapping.add(externalControlMapping);

                                                externalControlMappingOnLoad(externalControlMapping);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Groups the column's grid cells into rows. Consecutive cells
                                // sharing the current row suffix stay together, and a cell with
                                // another suffix starts a new group. For "a$r1", "b$r1",
                                // "a$r2" this gives [a$r1, b$r1] and [a$r2]. Controls without a
                                // real name are left out of every group.
                                List<List<Controls>> refGridForEachItem = new ArrayList<>();
                                // The group being filled. It is added to refGridForEachItem when a
                                // cell with a new suffix appears, or when the column's last
                                // control is reached.
                                List<Controls> lookUpGridControl = new ArrayList<>();
                                String prefix = "";
                                for (int controlsCtr = 0; controlsCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlsCtr++) {
                                    Controls currentControl = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlsCtr);
                                    if (currentControl.getRealName() != null) {
                                        String[] splitter = currentControl.getName().split("\\$");
                                        if (!lookUpGridControl.isEmpty()) {
                                            if (!splitter[splitter.length - 1].equals(prefix)) {
                                                refGridForEachItem.add(lookUpGridControl);
                                                prefix = splitter[splitter.length - 1];
                                                lookUpGridControl = new ArrayList<>();
                                            }
                                            lookUpGridControl.add(currentControl);
                                        } else {
                                            lookUpGridControl.add(currentControl);
                                            prefix = splitter[splitter.length - 1];
                                        }

                                        if (controlsCtr == (form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size() - 1)) {
                                            refGridForEachItem.add(lookUpGridControl);
                                        }
                                    }
                                }

                                // Each row group is evaluated like the single-group path above,
                                // but only against that group's cells. Every row therefore gets
                                // its own builder, its own output names and its own mappings.
                                for (int lookUpGridCtr = 0; lookUpGridCtr < refGridForEachItem.size(); lookUpGridCtr++) {
                                    if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig() != null) {
                                        if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups() != null) {
                                            if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().size() != 0) {

                                                for (int lookupsCtr = 0; lookupsCtr < form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().size(); lookupsCtr++) {
                                                    List<Expression> tempExpression = new ArrayList<>(form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().get(lookupsCtr).getExpression());

                                                    List<Expression> expressionBuilderExpressions = new ArrayList<>();
                                                    List<String> variables = new ArrayList<>();

                                                    String outputControlName = "";
                                                    String outputDraggedControlName = "";
                                                    boolean atLeastOneHasExpressionBuilder = false;
                                                    // Reset per lookup; it is set again from each
                                                    // control's own name before use.
                                                    prefix = "";

                                                    for (int expressionCtr = 0; expressionCtr < tempExpression.size(); expressionCtr++) {
                                                        Expression expressionHolder = new Expression(tempExpression.get(expressionCtr));

                                                        // Only the cells of this row are searched, so term
                                                        // names resolve to this row's cells, e.g. "...$r2"
                                                        // cells for the second group.
                                                        for (int controlsCtr = 0; controlsCtr < refGridForEachItem.get(lookUpGridCtr).size(); controlsCtr++) {
                                                            Controls currentControl = refGridForEachItem.get(lookUpGridCtr).get(controlsCtr);
                                                            if (currentControl.getRealName() != null) {
                                                                String[] splitter = currentControl.getName().split("\\$");
                                                                prefix = splitter[splitter.length - 1];
                                                            }
                                                            if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.REFERENCED_COLUMNS &&
                                                                    currentControl.getRealName() != null &&
                                                                    currentControl.isLookUpGridItem() &&
                                                                    currentControl.getRealName().equals(tempExpression.get(expressionCtr).getControlName())) {
                                                                if (currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr) &&
                                                                        currentControl.getName().contains(prefix) &&
                                                                        currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                    expressionHolder.setControlName(currentControl.getName());
                                                                    expressionHolder = setExpressionValues(currentControl, expressionHolder);
                                                                    atLeastOneHasExpressionBuilder = true;
                                                                }
                                                            }
                                                            if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.DRAGGED &&
                                                                    currentControl.getRealName() != null &&
                                                                    currentControl.isLookUpGridItem() &&
                                                                    currentControl.getRealName().equals(tempExpression.get(expressionCtr).getControlName())) {
                                                                if (currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr) &&
                                                                        currentControl.getName().contains(prefix) &&
                                                                        !currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                    expressionHolder.setControlName(currentControl.getName());
                                                                    expressionHolder = setExpressionValues(currentControl, expressionHolder);
                                                                    atLeastOneHasExpressionBuilder = true;
                                                                }
                                                            }
                                                            if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.OUTER_CONTROL) {
                                                                for (int sectionsCtr = 0; sectionsCtr < form.getJson().size(); sectionsCtr++) {
                                                                    for (int rowsCtr = 0; rowsCtr < form.getJson().get(sectionsCtr).getRows().size(); rowsCtr++) {
                                                                        for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().size(); columnsCtr++) {
                                                                            for (int outerControlCtr = 0; outerControlCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().size(); outerControlCtr++) {
                                                                                Controls outerControl = form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().get(outerControlCtr);
                                                                                if (outerControl.getName().equals(tempExpression.get(expressionCtr).getControlName())) {
                                                                                    expressionHolder = setExpressionValues(outerControl, expressionHolder);
                                                                                    atLeastOneHasExpressionBuilder = true;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (expressionHolder.getOrigin() == ExpressionBuilderOrigin.INPUT) {
                                                                expressionHolder.setValue(Double.parseDouble(expressionHolder.getInputValue()));
                                                                atLeastOneHasExpressionBuilder = true;
                                                            }
                                                            // Output cells are also picked from this row only,
                                                            // so each row's result is written to its own output
                                                            // cells.
                                                            if (currentControl.getRealName() != null) {
                                                                if (currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr) &&
                                                                        currentControl.getName().contains(prefix)) {
                                                                    if (currentControl.getRealName().equals(form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().get(lookupsCtr).getOutputControlName()) &&
                                                                            currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                        outputControlName = refGridForEachItem.get(lookUpGridCtr).get(controlsCtr).getName();
                                                                    }

                                                                    if (currentControl.getRealName().equals(form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getCalculationConfig().getLookups().get(lookupsCtr).getOutputDraggedControlName()) &&
                                                                            !currentControl.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                                        outputDraggedControlName = refGridForEachItem.get(lookUpGridCtr).get(controlsCtr).getName();
                                                                    }
                                                                }
                                                            }

                                                            prefix = "";
                                                        }

                                                        variables.add(expressionHolder.getControlName());
                                                        expressionBuilderExpressions.add(expressionHolder);
                                                    }

                                                    // Same registration rule as the single-group path:
                                                    // at least one resolved term and at least one output
                                                    // cell.
                                                    if (atLeastOneHasExpressionBuilder && (!outputControlName.equals("") || !outputDraggedControlName.equals(""))) {
                                                        if (!outputControlName.equals("")) {
                                                            referenceGridExpressionBuilderOutputControl.add(outputControlName);
                                                        }
                                                        if (!outputDraggedControlName.equals("")) {
                                                            referenceGridExpressionBuilderOutputControl.add(outputDraggedControlName);
                                                        }

                                                        ReferenceGridExpressionBuilder referenceGridExpressionBuilder = new ReferenceGridExpressionBuilder();
                                                        referenceGridExpressionBuilder.setOutputControlName(outputControlName);
                                                        referenceGridExpressionBuilder.setOutputDraggedControlName(outputDraggedControlName);
                                                        referenceGridExpressionBuilder.setVariables(variables);
                                                        referenceGridExpressionBuilder.setExpressionList(expressionBuilderExpressions);
                                                        referenceGridExpressionBuilderArrayList.add(referenceGridExpressionBuilder);
                                                        referenceGridControlVariables.addAll(variables);

                                                        computeReferenceGridExpressionOnLoad(referenceGridExpressionBuilder);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Mappings are resolved per row group, so a referenced cell's
                                    // value is copied only into the output cell of the same row.
                                    if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getExternalControlMappingConfig() != null) {
                                        if (form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getExternalControlMappingConfig().size() != 0) {
                                            List<ExternalControlMappingConfig> externalControlMappingConfigs = form.getJson().get(sectionCtr).getDataGrid().get(dataGridCtr).getExternalControlMappingConfig();
                                            for (int extrContrMapConfCtr = 0; extrContrMapConfCtr < externalControlMappingConfigs.size(); extrContrMapConfCtr++) {
                                                ExternalControlMappingConfig externalControlMapping = new ExternalControlMappingConfig();

                                                for (int controlsCtr = 0; controlsCtr < refGridForEachItem.get(lookUpGridCtr).size(); controlsCtr++) {
                                                    Controls control = refGridForEachItem.get(lookUpGridCtr).get(controlsCtr);
                                                    if (control.getRealName() != null && control.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr)) {
                                                        if (control.getRealName().equals(externalControlMappingConfigs.get(extrContrMapConfCtr).getReferencedControl()) &&
                                                                control.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                            externalControlMapping.setReferencedControl(control.getName());
                                                            externalControlMapping.setValue(String.valueOf(control.getValue()));
                                                            if (control.getType().equals("number") && !InputValidator.isInputNumeric(control.getValue())) {
                                                                externalControlMapping.setValue("");
                                                            }
                                                        }
                                                        if (control.getRealName().equals(externalControlMappingConfigs.get(extrContrMapConfCtr).getOutputControl()) &&
                                                                !control.getName().contains(form.getJson().get(sectionCtr).getSectionId() + dataGridCtr + "$")) {
                                                            externalControlMapping.setOutputControl(control.getName());
                                                        }
                                                    }
                                                }

                                                if (externalControlMapping.getReferencedControl() != null && externalControlMapping.getOutputControl() != null) {
                                                    externalControlMappingVariables.add(externalControlMapping.getReferencedControl());
                                                    this.externalControlMapping.add(externalControlMapping);

                                                    externalControlMappingOnLoad(externalControlMapping);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Views are built only for sections that are not hidden. Hidden sections still took
            // part in registration above only through customValidationConfig.
            if (!hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                    // Layout for columns
                    LinearLayout columnLayout = new LinearLayout(activity);
                    LinearLayout.LayoutParams columnLayoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    columnLayoutParam.weight = 1;
                    columnLayout.setLayoutParams(columnLayoutParam);
                    columnLayout.setOrientation(LinearLayout.VERTICAL);

                    for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                        // Column View
                        columnParent = new LinearLayout(activity);
                        LinearLayout.LayoutParams columnParentParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                        columnParentParam.weight = 1;
                        columnParent.setLayoutParams(columnParentParam);
                        columnParent.setOrientation(LinearLayout.VERTICAL);

                        // Each control is registered and then built in form order. Later controls
                        // are not yet registered when an earlier control's view is created.
                        for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                            // Labels with lookups get an ExpressionBuilder, with their terms
                            // resolved against controls anywhere in the form.
                            if (form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).isHasLookups() &&
                                    form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).getType().equals("label")) {
                                Controls nameHolder = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);

                                String firstPartOfSectionId = "";
                                String lastSectionId = "";
                                // Derives the grid scope from the label's own name: the text
                                // before the real name in the first "$" segment, and the last "$"
                                // segment. For example "abcTotal$2" with real name "Total" gives
                                // "abc" and "2". Without a real name both stay empty, so the scope
                                // tests below accept any matching grid cell.
                                if (nameHolder.getRealName() != null) {
                                    String[] splitNameHolder = nameHolder.getName().split("\\$");
                                    String realStringId = splitNameHolder[0];
                                    firstPartOfSectionId = realStringId.substring(0, realStringId.lastIndexOf(nameHolder.getRealName()));
                                    lastSectionId = splitNameHolder[splitNameHolder.length - 1];
                                }

                                List<Expression> expressions = new ArrayList<>();
                                List<String> variables = new ArrayList<>();

                                // A new list holds the configured terms. Entries are replaced
                                // below only when a matching control is found, so unmatched terms
                                // stay as configured with whatever value they carry.
                                if (form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).getLookUpsConfiguration().getExpression() != null) {
                                    expressions.addAll(form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).getLookUpsConfiguration().getExpression());
                                }

                                if (form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).getLookUpsConfiguration().getDateTimeConfig() != null) {
                                    dateTimeConfigList.add(form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr));
                                }

                                boolean hasConditionalConfig = false;
                                // Each term name is added once to the global and local variable
                                // lists before its matching controls are looked up.
                                for (int expressionCtr = 0; expressionCtr < expressions.size(); expressionCtr++) {
                                    if (!controlsVariables.contains(expressions.get(expressionCtr).getControlName())) {
                                        controlsVariables.add(expressions.get(expressionCtr).getControlName());
                                    }
                                    if (!variables.contains(expressions.get(expressionCtr).getControlName())) {
                                        variables.add(expressions.get(expressionCtr).getControlName());
                                    }
                                    Expression expressionHolder = new Expression(expressions.get(expressionCtr));

                                    // Searches the whole form for the term's controls. Grid cells
                                    // match by real or full name but must lie in the label's
                                    // scope, i.e. contain the first part and end with "$" plus the
                                    // same suffix, and their full names become extra variables.
                                    // Other controls match by name or by name plus
                                    // "ExpressionBuilder". Every match writes to the same holder,
                                    // so the last match sets the value.
                                    for (int sectionsCtr = 0; sectionsCtr < form.getJson().size(); sectionsCtr++) {
                                        for (int rowsCtr = 0; rowsCtr < form.getJson().get(sectionsCtr).getRows().size(); rowsCtr++) {
                                            for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().size(); columnsCtr++) {
                                                for (int outerControlCtr = 0; outerControlCtr < form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().size(); outerControlCtr++) {
                                                    Controls outerControl = form.getJson().get(sectionsCtr).getRows().get(rowsCtr).getColumns().get(columnsCtr).getControls().get(outerControlCtr);
                                                    if (outerControl.getRealName() != null && outerControl.isLookUpGridItem()) {
                                                        if (outerControl.getRealName().equals(expressions.get(expressionCtr).getControlName()) ||
                                                                outerControl.getName().equals(expressions.get(expressionCtr).getControlName())) {
                                                            if (outerControl.getName().contains(firstPartOfSectionId) &&
                                                                    (lastSectionId.isEmpty() || outerControl.getName().endsWith("$" + lastSectionId))) {
                                                                if (!controlsVariables.contains(outerControl.getName())) {
                                                                    controlsVariables.add(outerControl.getName());
                                                                }
                                                                if (!variables.contains(outerControl.getName())) {
                                                                    variables.add(outerControl.getName());
                                                                }
                                                                expressions.set(expressionCtr, setExpressionValues(outerControl, expressionHolder));
                                                                hasConditionalConfig = true;
                                                            }
                                                        }
                                                    } else {
                                                        if (outerControl.getName().equals(expressions.get(expressionCtr).getControlName()) ||
                                                                (outerControl.getName() + "ExpressionBuilder").equals(expressions.get(expressionCtr).getControlName())) {
                                                            expressions.set(expressionCtr, setExpressionValues(outerControl, expressionHolder));
                                                            hasConditionalConfig = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Registered only when at least one term matched, and then
                                // computed immediately so the label shows its result when its view
                                // is created.
                                if (hasConditionalConfig) {
                                    String outputControlName = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).getName();
                                    if (!outputControlName.equals("")) {
                                        referenceGridExpressionBuilderOutputControl.add(outputControlName);
                                    }

                                    ExpressionBuilder expressionBuilder = new ExpressionBuilder();
                                    expressionBuilder.setLabelName(outputControlName);
                                    expressionBuilder.setVariables(variables);
                                    expressionBuilder.setExpressionList(expressions);
                                    expressionBuilderArrayList.add(expressionBuilder);
                                    computeExpressionOnLoad(expressionBuilder);
                                }
                            }

                            // All three color picker lists get an entry together, which keeps them
                            // aligned by index.
                            Controls controlItem = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
                            if (controlItem.isHasLookups() &&
                                    controlItem.getType().equals("color_picker")) {
                                colorPickers.add(controlItem.getName());
                                controlReferenceColorPicker.add(controlItem.getLookUpsConfiguration().getFormControl());
                                colorLookUpList.add(controlItem.getLookUpsConfiguration().getRanges());
                            }

                            // A cascading control depends either on its single form lookup or,
                            // with multiple headers, on each header's lookup in header order. Its
                            // coordinates are stored so the control can be found again in the
                            // form.
                            if (controlItem.getType().equals("cascading")) {
                                List<String> reference = new ArrayList<>();
                                HashMap<String, Integer> positionHashMap = new HashMap<>();
                                if (!controlItem.getDataManagementProperties().isHasMultipleHeaders()) {
                                    reference.add(controlItem.getDataManagementProperties().getFormLookUps().get(0).getName());
                                } else {
                                    for (int cascadingCtr = 0; cascadingCtr < controlItem.getDataManagementProperties().getMultipleHeaders().size(); cascadingCtr++) {
                                        reference.add(controlItem.getDataManagementProperties().getMultipleHeaders().get(cascadingCtr).getFormLookUp().getName());
                                    }
                                }
                                positionHashMap.put("sectionCtr", sectionCtr);
                                positionHashMap.put("rowCtr", rowCtr);
                                positionHashMap.put("columnCtr", colCtr);
                                positionHashMap.put("controlCtr", ctrlCtr);
                                this.cascadingControls.add(controlItem.getName());
                                this.controlReferenceCascading.add(reference);
                                this.cascadingControlsPosition.add(positionHashMap);
                            }

                            // Controls with global search mappings and a preset non-empty value
                            // are queued for on-load mapping, but only grid items, or controls
                            // that have lookups and are not labels.
                            if (controlItem.getGlobalSearchWithMappingConfig() != null) {
                                if (controlItem.getGlobalSearchWithMappingConfig().getMappings() != null) {
                                    if (controlItem.getGlobalSearchWithMappingConfig().getMappings().size() > 0) {
                                        if (controlItem.getValue() != null) {
                                            if (!controlItem.getValue().isEmpty()) {
                                                if (controlItem.isLookUpGridItem() ||
                                                        (controlItem.isHasLookups() &&
                                                                !controlItem.getType().equals("label"))) {
                                                    globalSearchOnloadControls.put(controlItem.getName(), controlItem);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Searches with external filter configs are recorded, and every filter
                            // control is mapped back to the control it filters.
                            if (controlItem.getGlobalSearchWithMappingConfig() != null) {
                                if (controlItem.getGlobalSearchWithMappingConfig().getMappings() != null) {
                                    if (controlItem.getGlobalSearchWithMappingConfig().getMappings().size() > 0) {
                                        if (controlItem.getGlobalSearchWithMappingConfig().getExternalControlsFiltersConfigs() != null) {
                                            globalSearchWithMappingConfigs.put(controlItem.getName(), controlItem);
                                            for (int extrContrFiltConfCtr = 0; extrContrFiltConfCtr < controlItem.getGlobalSearchWithMappingConfig().getExternalControlsFiltersConfigs().size(); extrContrFiltConfCtr++) {
                                                globalSearchWithMappingVariables.put(controlItem.getGlobalSearchWithMappingConfig().getExternalControlsFiltersConfigs().get(extrContrFiltConfCtr).getFormControl(), controlItem.getName());
                                            }
                                        }
                                    }
                                }
                            }

                            // Views are added directly to the parent, so the screen shows controls
                            // in form order.
                            View view = addControl(sectionCtr, rowCtr, colCtr, ctrlCtr, activity);
                            viewGroup.addView(view);
                        }
                    }
                }
            }

            // Data tables are shown as launcher fields that open the table in another screen.
            // Their entry state lives in shared preferences rather than in the form controls.
            if (form.getJson().get(sectionCtr).getDataTable() != null &&
                    (form.getJson().get(sectionCtr).getDataTable().size() != 0) &&
                    !hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {

                DataTableItem dataTableItem = new DataTableItem();
                // Static and overwritten by each section with data tables, so it ends up holding
                // the last such section's id.
                RequestActivity.dataTableSectionId = form.getJson().get(sectionCtr).getSectionId();
                // One empty list per table, in table order. areRequiredDataTable later reads these
                // lists back by table index.
                List<List<HashMap<String, Object>>> dataTables = new ArrayList<>();

                for (int tableCtr = 0; tableCtr < form.getJson().get(sectionCtr).getDataTable().size(); tableCtr++) {
                    dataTables.add(new ArrayList<>());
                    DataTable dataTable = form.getJson().get(sectionCtr).getDataTable().get(tableCtr);
                    String dataTableTitle = dataTable.getDataTableTitle();
                    viewGroup.addView(textView(dataTableTitle, R.dimen.ticket_details_title_text_size, true));

                    boolean hasExpressionBuilder = dataTable.isHasLookups();
                    String view_item = "Go to table";

                    // Layout Params
                    CompoundEditText editText = new CompoundEditText(activity, null, R.style.text_normal);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    param.weight = 1;
                    editText.setLayoutParams(param);
                    // Not focusable in touch mode, so a tap triggers the click listener rather
                    // than the keyboard.
                    editText.setFocusableInTouchMode(false);
                    editText.setText(view_item);
                    editText.setDrawableSideIcon(R.drawable.ic_attach_file_black_24dp);
                    final int position = tableCtr;
                    editText.onclickListener(new CompoundEditText.OnClickListener() {
                        @Override
                        public void onclickListener(View v) {
                            // The table opens as its own one-section Form containing only the
                            // table's row template.
                            List<DynamicData> json = new ArrayList<>();
                            List<Rows> rows = new ArrayList<>();
                            rows.add(dataTable.getRow());

                            DynamicData data = new DynamicData();
                            data.setRows(rows);

                            json.add(data);

                            Form tableForm = new Form();
                            tableForm.setJson(json);

                            // In edit mode each config's sum is refreshed from the form control it
                            // names. The items are updated in place, so the configs passed below
                            // already carry the new sums.
                            if (isEditMode && dataTable.getConfigs() != null) {
                                if (dataTable.getConfigs().size() > 0) {
                                    updateValueOfExpression(dataTable.getConfigs());
                                }
                            }

                            // The last argument marks the table read-only when its section is
                            // listed as read-only.
                            if (readOnlySections.contains(sectionId.toLowerCase())){
                                RequestActivity.onDataTableClickListener.onDataTableClickListener(tableForm, sectionId, position, dataTable.getConfigs(), dataTable.isHasLookups(), true);
                            }else{
                                RequestActivity.onDataTableClickListener.onDataTableClickListener(tableForm, sectionId, position, dataTable.getConfigs(), dataTable.isHasLookups(), false);
                            }
                        }
                    });

                    viewGroup.addView(editText);
                }

                // The cumulative list is published and saved after each section, so the stored
                // JSON always covers all data table sections built so far.
                sharedPreferencesRepository = new SharedPreferencesRepository(activity);
                dataTableItem.setDataTables(dataTables);
                dataTableItem.setSectionId(form.getJson().get(sectionCtr).getSectionId());
                dataTableItemList.add(dataTableItem);
                setDataTableItemsFinal(dataTableItemList);
                sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(dataTableItemList));
            }

            // Copied to an effectively final variable so the click listeners of this section's
            // process grids can use it.
            final int finalSectionCtr = sectionCtr;
            if (form.getJson().get(sectionCtr).getProcessGrid() != null){
                if (form.getJson().get(sectionCtr).getProcessGrid().size() > 0){
                    if (!hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())){
                        // Each process grid gets a title row with a filter/reset toggle and a
                        // results row with a count and a View List button. All of them share one
                        // LayoutParams with weight 1, so paired views split their row evenly.
                        for (int processGridCtr = 0; processGridCtr < form.getJson().get(sectionCtr).getProcessGrid().size(); processGridCtr++) {
                            Typeface poppinsRegular = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
                            Typeface typeFaceIcon = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1
                            );
                            params.setMargins(10, 10, 10, 10);

                            TextView textView = new TextView(activity);
                            TextView filterView = new TextView(activity);
                            TextView totalResultsView = new TextView(activity);
                            TextView viewList = new TextView(activity);

                            textView.setTypeface(poppinsRegular);
                            textView.setTypeface(null, Typeface.BOLD);
                            textView.setText(form.getJson().get(sectionCtr).getProcessGrid().get(processGridCtr).getGridTitle());
                            textView.setGravity(Gravity.START);
                            textView.setLayoutParams(params);

                            // Edit mode starts on the reset label, so the first tap sends a reset
                            // request.
                            filterView.setText((isEditMode) ? R.string.reset_with_text_themify : R.string.filter_with_text_themify);
                            filterView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                            filterView.setPadding(10, 10, 10, 10);

                            filterView.setTypeface(typeFaceIcon);
                            filterView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
                            filterView.setGravity(Gravity.CENTER);
                            filterView.setLayoutParams(params);
                            final int position = processGridCtr;
                            // Clicking first re-registers the results listener through the results
                            // view, then flips the label. The flag sent is true when the label was
                            // reset, i.e. the tap asks to reset. The grid is identified as "pg"
                            // plus section id plus index, e.g. section "s1", grid 0 gives "pgs10".
                            filterView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    totalResultsView.performClick();
                                    final boolean[] checkFilterStatus = {false};
                                    if (filterView.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.filter_with_text_themify))){
                                        filterView.setText(R.string.reset_with_text_themify);
                                        checkFilterStatus[0] = false;
                                    }else{
                                        filterView.setText(R.string.filter_with_text_themify);
                                        checkFilterStatus[0] = true;
                                    }
                                    RequestActivity.onProcessGridFilterClickListener.onClicked(
                                            form.getJson().get(finalSectionCtr).getProcessGrid().get(position),
                                            "pg" + form.getJson().get(finalSectionCtr).getSectionId() + position,
                                            checkFilterStatus[0]);
                                }
                            });

                            LinearLayout constraintLayout = new LinearLayout(activity);
                            constraintLayout.setLayoutParams(params);
                            constraintLayout.setOrientation(LinearLayout.HORIZONTAL);
                            constraintLayout.addView(textView);
                            constraintLayout.addView(filterView);
                            viewGroup.addView(constraintLayout);

                            // In edit mode the count comes from saved process grid values whose
                            // prefix matches this grid case-insensitively. With no match the view
                            // stays blank.
                            if (isEditMode){
                                List<ProcessGridSubmitValue> processGridSubmitValueList = form.getProcessGridSubmitValueList();
                                for (int processGridSubmitValueCtr = 0; processGridSubmitValueCtr < processGridSubmitValueList.size(); processGridSubmitValueCtr++) {
                                    if (processGridSubmitValueList.get(processGridSubmitValueCtr).getPrefix().equalsIgnoreCase("pg" + form.getJson().get(sectionCtr).getSectionId() + processGridCtr)) {
                                        totalResultsView.setText(processGridSubmitValueList.get(processGridSubmitValueCtr).getValue().size() + " Result/s");
                                    }
                                }
                            }else{
                                totalResultsView.setText("0 Result");
                            }
                            totalResultsView.setTypeface(poppinsRegular);
                            totalResultsView.setGravity(Gravity.START);
                            totalResultsView.setLayoutParams(params);
                            // The result listener on RequestActivity is a single static slot, so
                            // results go to the results view whose listener was registered last.
                            totalResultsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RequestActivity.setOnProcessGridFilterResultListener(new RequestActivity.OnProcessGridFilterResultListener() {
                                        @Override
                                        public void onResultLoaded(int size) {
                                            // A positive size shows the count, a negative size
                                            // shows "0 Result", and zero shows "No result found".
                                            if (size > 0){
                                                totalResultsView.setText(size + " Result/s");
                                            }else{
                                                if (size < 0){
                                                    totalResultsView.setText("0 Result");
                                                }else{
                                                    totalResultsView.setText("No result found");
                                                }
                                            }
                                        }
                                    });
                                }
                            });

                            viewList.setText("View List");
                            viewList.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                            viewList.setPadding(10, 10, 10, 10);

                            viewList.setTypeface(typeFaceIcon);
                            viewList.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
                            viewList.setGravity(Gravity.CENTER);
                            viewList.setLayoutParams(params);
                            final int viewListPosition = processGridCtr;
                            // Opens the grid's list with the same "pg" prefix key used by the
                            // filter.
                            viewList.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RequestActivity.onProcessGridListListener.onClicked("pg" + form.getJson().get(finalSectionCtr).getSectionId() + viewListPosition,
                                            form.getJson().get(finalSectionCtr).getProcessGrid().get(viewListPosition).getGridTitle(),
                                            form.getJson().get(finalSectionCtr).getProcessGrid().get(viewListPosition));
                                }
                            });

                            LinearLayout constraintLayout2 = new LinearLayout(activity);
                            constraintLayout2.setLayoutParams(params);
                            constraintLayout2.setOrientation(LinearLayout.HORIZONTAL);
                            constraintLayout2.addView(totalResultsView);
                            constraintLayout2.addView(viewList);
                            viewGroup.addView(constraintLayout2);
                        }
                    }
                }
            }
        }

        // The footer text is shown when a footer exists and its text is not empty; unknown
        // positions center it.
        if (form.getFormHeaderAndFooter() != null){
            if (!form.getFormHeaderAndFooter().getFooter().getCustomText().equalsIgnoreCase("")){
                LinearLayout.LayoutParams poster_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                switch (form.getFormHeaderAndFooter().getFooter().getPosition()){
                    case "start stretch":
                        poster_params.gravity = Gravity.START;
                        break;
                    case "center stretch":
                        poster_params.gravity = Gravity.CENTER;
                        break;
                    case "end stretch":
                        poster_params.gravity = Gravity.END;
                        break;
                    default:
                        poster_params.gravity = Gravity.CENTER;
                }

                Typeface poppinsRegular = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
                final TextView textView = new TextView(activity);
                textView.setTypeface(poppinsRegular);
                textView.setText(form.getFormHeaderAndFooter().getFooter().getCustomText());
                textView.setLayoutParams(poster_params);
                textView.setPadding(0, 10, 0, 10);
                viewGroup.addView(textView);
            }
        }

        // The button is looked up in the activity by the given id; the click runs the full
        // validation and submission sequence.
        Button submitBtn = activity.findViewById(btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomValidator validator = new CustomValidator(activity, form, readOnlySections, hiddenSections);
                ControlValidator controlValidator = new ControlValidator(activity, form, readOnlySections, hiddenSections);
                // Required fields are checked first and show their own snackbar. Input validation
                // only runs if they pass. If either fails, a general warning toast is shown as
                // well.
                if (areRequiredFieldsFiled() && controlValidator.areInputsValid()) {
                    // A data grid form only waits for uploads to finish. A regular form also
                    // checks required data tables and then required reference grid entries,
                    // returning early on the first failure.
                    if (isFormForDataGrid) {
                        if (RequestForDataGridActivity.isIsImageStillUploading()) {
                            final Snackbar WARNING = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                            WARNING.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                            WARNING.setTextColor(ContextCompat.getColor(activity, R.color.white));
                            WARNING.show();
                            return;
                        }
                    } else {
                        if (RequestActivity.isIsImageStillUploading()) {
                            final Snackbar WARNING = Snackbar.make(activity.findViewById(R.id.parent_view), "Please wait. Uploading is not done yet.", Snackbar.LENGTH_LONG);
                            WARNING.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
                            WARNING.setTextColor(ContextCompat.getColor(activity, R.color.white));
                            WARNING.show();
                            return;
                        }

                        // The map always carries isHasData and details; details holds the message
                        // to show when data is missing.
                        HashMap<String, Object> dataTableHashMap = areRequiredDataTable();
                        boolean isHasData = (boolean) dataTableHashMap.get("isHasData");
                        String dataTableDetails = dataTableHashMap.get("details").toString();
                        if (!isHasData){
                            new CustomToastDialog(activity).showToast(
                                    true,
                                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                    dataTableDetails,
                                    "",
                                    Modules.TASK);
                            return;
                        }else{
                            ValidationUtils controlsValidation = new ValidationUtils();
                            if (!controlsValidation.areRequiredReferenceGridFiled(form, activity, readOnlySections, hiddenSections)) {
                                return;
                            }
                        }
                    }

                    // Builds the same key layout as getFormHashMapValues. Each key is a control's
                    // full name, plus extra DefaultValue and ExpressionBuilder keys for choice
                    // controls.
                    HashMap<String, Object> data = new HashMap<>();
                    for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
                        for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                            for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                                for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                                    // Hidden sections are skipped, except that an empty hidden
                                    // list lets every section through.
                                    if (!hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase()) || hiddenSections.size() == 0) {
                                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);

                                        // Grid row selectors and process grid items are never
                                        // submitted here. Grid labels without lookups and the grid
                                        // header labels are skipped too, since they only display
                                        // data.
                                        if (control.getType() != null &&
                                                !control.getType().equalsIgnoreCase("process_grid_item") &&
                                                !control.getType().equalsIgnoreCase("editable_grid_item")) {
                                            if (control.isLookUpGridItem() &&
                                                    ((control.getType().equalsIgnoreCase("label") &&
                                                            !control.isHasLookups()) ||
                                                    control.getType().equalsIgnoreCase("lookupgridlabelwithrefresh") ||
                                                    control.getType().equalsIgnoreCase("lookupgridlabelwithtotal") ||
                                                    control.getType().equalsIgnoreCase("lookupgridlabelwithtotalandfilter"))) {
                                                continue;
                                            }

                                            if (control.getType().equals("checkbox")) {
                                                data.put(control.getName(), DynamicFormUtils.getCheckBoxValue(control, isFormForDataGrid));
                                            } else {
                                                if (control.getType().equals("dropdown") && control.isMultiSelect()) {
                                                    data.put(control.getName(), DynamicFormUtils.getMultiSelectDropdownValue(control));
                                                    data.put(control.getName() + "DefaultValue", DynamicFormUtils.getMultiSelectDropdownDefaultValue(control));
                                                } else if (control.getType().equals("geolocation") && !"".equals(control.getValue()) && control.getValue() != null) {
                                                    data.put(control.getName(), DynamicFormUtils.getGeolocationValue(control.getValue()));
                                                } else if (control.getType().equals("filter") && !"".equals(control.getValue()) && control.getValue() != null) {
                                                    data.put(control.getName(), DynamicFormUtils.getUniversalFilterValue(control.getValue()));
                                                } else if (control.getType().equals("system_control") && control.getSystemTablepropertyName().equalsIgnoreCase("time") && !"".equals(control.getValue()) && control.getValue() != null) {
                                                    // Time controls are converted from 12-hour to
                                                    // 24-hour text, e.g. "02:30 PM" becomes "14:30". If
                                                    // parsing fails the key is left out rather than sent
                                                    // empty.
                                                    SimpleDateFormat timeParsing = new SimpleDateFormat("hh:mm aa");
                                                    try {
                                                        Date catcher = timeParsing.parse(control.getValue());
                                                        String formattedTime = new SimpleDateFormat("HH:mm").format(catcher);
                                                        data.put(control.getName(), formattedTime);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else if ((control.getType().equals("dropdown") &&
                                                        !control.isMultiSelect()) ||
                                                        control.getType().equals("radio") ||
                                                        control.getType().equals("cascading")) {
                                                    // Single-choice values are sent as stored. Unless
                                                    // the form is for a record, a DefaultValue list with
                                                    // at most one entry is added.
                                                    data.put(control.getName(), control.getValue());
                                                    if (!isFormForRecord) {
                                                        List<OptionDefaultValue> optionDefaultValueArrayList = new ArrayList<>();
                                                        if (control.getDefaultValue() != null) {
                                                            // A numeric actual value is truncated to an int
                                                            // unless the control feeds an expression or has an
                                                            // external data set, e.g. "3.7" becomes 3. Otherwise
                                                            // the actual value is passed as it is.
                                                            if (!control.isExpressionBuilderReference() &&
                                                                    control.getDefaultValue().getActualValue() != null && InputValidator.isInputNumeric(control.getDefaultValue().getActualValue()) &&
                                                                    !control.isHasExternalDataSet()) {
                                                                int actualValue = (int) Double.parseDouble(control.getDefaultValue().getActualValue());
                                                                OptionDefaultValue optionDefaultValue = new OptionDefaultValue(
                                                                        control.getDefaultValue().getKey(),
                                                                        control.getDefaultValue().getValue(),
                                                                        Integer.valueOf(actualValue)
                                                                );
                                                                optionDefaultValueArrayList.add(optionDefaultValue);
                                                            } else {
                                                                OptionDefaultValue optionDefaultValue = new OptionDefaultValue(
                                                                        control.getDefaultValue().getKey(),
                                                                        control.getDefaultValue().getValue(),
                                                                        control.getDefaultValue().getActualValue()
                                                                );
                                                                optionDefaultValueArrayList.add(optionDefaultValue);
                                                            }
                                                        }
                                                        // Controls used in expressions also send name plus
                                                        // "ExpressionBuilder", holding the default's value
                                                        // if it is numeric, otherwise an empty string.
                                                        if (control.isExpressionBuilderReference()) {
                                                            data.put(control.getName() + "ExpressionBuilder", (control.getDefaultValue() != null &&
                                                                    InputValidator.isInputNumeric(control.getDefaultValue().getValue()) ? control.getDefaultValue().getValue() : ""));
                                                        }

                                                        data.put(control.getName() + "DefaultValue", optionDefaultValueArrayList);
                                                    }
                                                } else {
                                                    // An empty value on a control with lookups falls
                                                    // back to the lookup's rule property value. A null
                                                    // value is sent as an empty string.
                                                    if (control.getValue() != null && control.getValue().equals("") && control.isHasLookups() && control.getLookUpsConfiguration().getRulePropertyValue() != null) {
                                                        data.put(control.getName(), control.getLookUpsConfiguration().getRulePropertyValue());
                                                    } else {
                                                        if (control.getValue() != null) {
                                                            data.put(control.getName(), control.getValue());
                                                        } else {
                                                            data.put(control.getName(), "");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Custom grid validation runs last. The callback set through
                    // setOnSubmitListener receives the JSON and the map only when it passes.
                    if (validator.areInputsValid(customValidationConfig)) {
                        String json = new Gson().toJson(data);
                        dynamicFormCallback.onSubmitListener(json, data);
                    }

                } else {
                    new CustomToastDialog(activity).showToast(
                            true,
                            ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                            "Please check data entries!",
                            "",
                            Modules.TASK);
                }
            }
        });
    }

    /**
     * Lays out controlsList as one column for a process grid form. Label expressions are
     * registered but not computed here. Each label's builder gets the same shared
     * controlsVariables list, which collects every term name, duplicates included.
     */
    public void setUpViewsForProcessGrid(int btn_submit) {
        ViewGroup viewGroup = activity.findViewById(R.id.parent);

        // Layout for section view
        LinearLayout sectionLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams sectionLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        sectionLayoutParam.weight = 1;
        sectionLayoutParam.setMargins(20, 5, 20, 20);
        sectionLayout.setLayoutParams(sectionLayoutParam);
        sectionLayout.setOrientation(LinearLayout.VERTICAL);

        // Layout for column
        LinearLayout column = new LinearLayout(activity);

        // Layout for columns
        LinearLayout columnLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams columnLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        columnLayoutParam.weight = 1;
        columnLayout.setLayoutParams(columnLayoutParam);
        columnLayout.setOrientation(LinearLayout.VERTICAL);

        columnParent = new LinearLayout(activity);
        columnParent.setOrientation(LinearLayout.VERTICAL);

        for (int ctrlCtr = 0; ctrlCtr < controlsList.size(); ctrlCtr++) {
            Controls controlItem = controlsList.get(ctrlCtr);
            if (controlItem.isHasLookups() &&
                    controlsList.get(ctrlCtr).getType().equals("label")) {
                String labelName = controlsList.get(ctrlCtr).getName();
                List<Expression> expressions = new ArrayList<>();
                expressions.addAll(controlsList.get(ctrlCtr).getLookUpsConfiguration().getExpression());

                for (int expressionCtr = 0; expressionCtr < expressions.size(); expressionCtr++) {
                    controlsVariables.add(expressions.get(expressionCtr).getControlName());
                }

                ExpressionBuilder expressionBuilder = new ExpressionBuilder();
                expressionBuilder.setLabelName(labelName);
                expressionBuilder.setVariables(controlsVariables);
                expressionBuilder.setExpressionList(expressions);
                expressionBuilderArrayList.add(expressionBuilder);
            }

            Controls control = controlsList.get(ctrlCtr);
            // Creates the view from form coordinates 0, 0, 0 and this index, not from the list
            // item itself.
            View controlContainer = addControl(0, 0, 0, ctrlCtr, activity);
            columnParent.addView(controlContainer);
        }

        columnLayout.addView(columnParent);
        sectionLayout.addView(columnLayout);
        viewGroup.addView(sectionLayout);
    }

    /**
     * Sets each config item's sum from the form control whose name matches its formControl,
     * ignoring case. Empty values are skipped, so those items keep their old sum. The returned
     * list holds the same item objects, so the changes also show in the list passed in.
     */
    private ArrayList<DataTableExpressionItem> updateValueOfExpression(ArrayList<DataTableExpressionItem> dataTableExpressionItems) {
        ArrayList<DataTableExpressionItem> updatedData = new ArrayList<>();
        updatedData.addAll(dataTableExpressionItems);

        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);

                        for (int updatedDataCtr = 0; updatedDataCtr < updatedData.size(); updatedDataCtr++) {
                            if (control.getName().equalsIgnoreCase(updatedData.get(updatedDataCtr).getFormControl())) {
                                if (!control.getValue().equalsIgnoreCase("")) {
                                    updatedData.get(updatedDataCtr).setSum(Double.valueOf(control.getValue()));
                                }
                            }
                        }
                    }
                }
            }
        }

        return updatedData;
    }

    /**
     * Same values and filtering as getFormHashMapValues, returned as JSON. The refresh buttons
     * send this to RequestActivity.
     */
    public String getFormValues() {
        HashMap<String, Object> data = new HashMap<>();
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        if (!hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                            Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);

                            if (control.getType() != null && !control.getType().equalsIgnoreCase("process_grid_item") &&
                                    !control.getType().equalsIgnoreCase("editable_grid_item")) {
                                if (control.isLookUpGridItem() &&
                                        ((control.getType().equalsIgnoreCase("label") &&
                                                !control.isHasLookups()) ||
                                                control.getType().equalsIgnoreCase("lookupgridlabelwithrefresh") ||
                                                control.getType().equalsIgnoreCase("lookupgridlabelwithtotal") ||
                                                control.getType().equalsIgnoreCase("lookupgridlabelwithtotalandfilter"))) {
                                    continue;
                                }
                                if (control.getType().equals("checkbox")) {
                                    data.put(control.getName(), DynamicFormUtils.getCheckBoxValue(control, isFormForDataGrid));
                                } else {
                                    if (control.getType().equals("dropdown") && control.isMultiSelect()) {
                                        data.put(control.getName(), DynamicFormUtils.getMultiSelectDropdownValue(control));
                                        data.put(control.getName() + "DefaultValue", DynamicFormUtils.getMultiSelectDropdownDefaultValue(control));
                                    } else if (control.getType().equals("geolocation") && !"".equals(control.getValue()) && control.getValue() != null) {
                                        data.put(control.getName(), DynamicFormUtils.getGeolocationValue(control.getValue()));
                                    } else if (control.getType().equals("filter") && !"".equals(control.getValue()) && control.getValue() != null) {
                                        data.put(control.getName(), DynamicFormUtils.getUniversalFilterValue(control.getValue()));
                                    } else if (control.getType().equals("system_control") && control.getSystemTablepropertyName().equalsIgnoreCase("time") && !"".equals(control.getValue()) && control.getValue() != null) {
                                        SimpleDateFormat timeParsing = new SimpleDateFormat("hh:mm aa");
                                        try {
                                            Date catcher = timeParsing.parse(control.getValue());
                                            String formattedTime = new SimpleDateFormat("HH:mm").format(catcher);
                                            data.put(control.getName(), formattedTime);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else if ((control.getType().equals("dropdown") &&
                                            !control.isMultiSelect()) ||
                                            control.getType().equals("radio") ||
                                            control.getType().equals("cascading")) {
                                        data.put(control.getName(), control.getValue());
                                        if (!isFormForRecord) {
                                            List<OptionDefaultValue> optionDefaultValueArrayList = new ArrayList<>();
                                            if (control.getDefaultValue() != null) {
                                                if (!control.isExpressionBuilderReference() &&
                                                        control.getDefaultValue().getActualValue() != null && InputValidator.isInputNumeric(control.getDefaultValue().getActualValue()) &&
                                                        !control.isHasExternalDataSet()) {
                                                    int actualValue = (int) Double.parseDouble(control.getDefaultValue().getActualValue());
                                                    OptionDefaultValue optionDefaultValue = new OptionDefaultValue(
                                                            control.getDefaultValue().getKey(),
                                                            control.getDefaultValue().getValue(),
                                                            Integer.valueOf(actualValue)
                                                    );
                                                    optionDefaultValueArrayList.add(optionDefaultValue);
                                                } else {
                                                    OptionDefaultValue optionDefaultValue = new OptionDefaultValue(
                                                            control.getDefaultValue().getKey(),
                                                            control.getDefaultValue().getValue(),
                                                            control.getDefaultValue().getActualValue()
                                                    );
                                                    optionDefaultValueArrayList.add(optionDefaultValue);
                                                }
                                            }
                                            if (control.isExpressionBuilderReference()) {
                                                data.put(control.getName() + "ExpressionBuilder", (control.getDefaultValue() != null &&
                                                        InputValidator.isInputNumeric(control.getDefaultValue().getValue()) ? control.getDefaultValue().getValue() : ""));
                                            }

                                            data.put(control.getName() + "DefaultValue", optionDefaultValueArrayList);
                                        }
                                    } else {
                                        if (control.getValue() != null && control.getValue().equals("") && control.isHasLookups() && control.getLookUpsConfiguration().getRulePropertyValue() != null) {
                                            data.put(control.getName(), control.getLookUpsConfiguration().getRulePropertyValue());
                                        } else {
                                            if (control.getValue() != null) {
                                                data.put(control.getName(), control.getValue());
                                            } else {
                                                data.put(control.getName(), "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Gson().toJson(data);
    }

    /**
     * Collects submit-style values for every non-hidden section without validating. Keys are
     * control full names, and choice controls add DefaultValue and ExpressionBuilder keys as on
     * submit.
     */
    public HashMap<String, Object> getFormHashMapValues() {
        HashMap<String, Object> data = new HashMap<>();
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        if (!hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                            Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);

                            if (control.getType() != null && !control.getType().equalsIgnoreCase("process_grid_item") &&
                                    !control.getType().equalsIgnoreCase("editable_grid_item")) {
                                if (control.isLookUpGridItem() &&
                                        ((control.getType().equalsIgnoreCase("label") &&
                                                !control.isHasLookups()) ||
                                                control.getType().equalsIgnoreCase("lookupgridlabelwithrefresh") ||
                                                control.getType().equalsIgnoreCase("lookupgridlabelwithtotal") ||
                                                control.getType().equalsIgnoreCase("lookupgridlabelwithtotalandfilter"))) {
                                    continue;
                                }
                                if (control.getType().equals("checkbox")) {
                                    data.put(control.getName(), DynamicFormUtils.getCheckBoxValue(control, isFormForDataGrid));
                                } else {
                                    if (control.getType().equals("dropdown") && control.isMultiSelect()) {
                                        data.put(control.getName(), DynamicFormUtils.getMultiSelectDropdownValue(control));
                                        data.put(control.getName() + "DefaultValue", DynamicFormUtils.getMultiSelectDropdownDefaultValue(control));
                                    } else if (control.getType().equals("geolocation") && !"".equals(control.getValue()) && control.getValue() != null) {
                                        data.put(control.getName(), DynamicFormUtils.getGeolocationValue(control.getValue()));
                                    } else if (control.getType().equals("filter") && !"".equals(control.getValue()) && control.getValue() != null) {
                                        data.put(control.getName(), DynamicFormUtils.getUniversalFilterValue(control.getValue()));
                                    } else if (control.getType().equals("system_control") && control.getSystemTablepropertyName().equalsIgnoreCase("time") && !"".equals(control.getValue()) && control.getValue() != null) {
                                        SimpleDateFormat timeParsing = new SimpleDateFormat("hh:mm aa");
                                        try {
                                            Date catcher = timeParsing.parse(control.getValue());
                                            String formattedTime = new SimpleDateFormat("HH:mm").format(catcher);
                                            data.put(control.getName(), formattedTime);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else if ((control.getType().equals("dropdown") &&
                                            !control.isMultiSelect()) ||
                                            control.getType().equals("radio") ||
                                            control.getType().equals("cascading")) {
                                        data.put(control.getName(), control.getValue());
                                        if (!isFormForRecord) {
                                            List<OptionDefaultValue> optionDefaultValueArrayList = new ArrayList<>();
                                            if (control.getDefaultValue() != null) {
                                                if (!control.isExpressionBuilderReference() &&
                                                        control.getDefaultValue().getActualValue() != null && InputValidator.isInputNumeric(control.getDefaultValue().getActualValue()) &&
                                                        !control.isHasExternalDataSet()) {
                                                    int actualValue = (int) Double.parseDouble(control.getDefaultValue().getActualValue());
                                                    OptionDefaultValue optionDefaultValue = new OptionDefaultValue(
                                                            control.getDefaultValue().getKey(),
                                                            control.getDefaultValue().getValue(),
                                                            Integer.valueOf(actualValue)
                                                    );
                                                    optionDefaultValueArrayList.add(optionDefaultValue);
                                                } else {
                                                    OptionDefaultValue optionDefaultValue = new OptionDefaultValue(
                                                            control.getDefaultValue().getKey(),
                                                            control.getDefaultValue().getValue(),
                                                            control.getDefaultValue().getActualValue()
                                                    );
                                                    optionDefaultValueArrayList.add(optionDefaultValue);
                                                }
                                            }
                                            if (control.isExpressionBuilderReference()) {
                                                data.put(control.getName() + "ExpressionBuilder", (control.getDefaultValue() != null &&
                                                        InputValidator.isInputNumeric(control.getDefaultValue().getValue()) ? control.getDefaultValue().getValue() : ""));
                                            }

                                            data.put(control.getName() + "DefaultValue", optionDefaultValueArrayList);
                                        }
                                    } else {
                                        if (control.getValue() != null && control.getValue().equals("") && control.isHasLookups() && control.getLookUpsConfiguration().getRulePropertyValue() != null) {
                                            data.put(control.getName(), control.getLookUpsConfiguration().getRulePropertyValue());
                                        } else {
                                            if (control.getValue() != null) {
                                                data.put(control.getName(), control.getValue());
                                            } else {
                                                data.put(control.getName(), "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Checks or unchecks every editable grid row checkbox of one grid in the given section. The
     * grid id is the control name minus its real name, and it is compared with the second ";"
     * field of each row item's value. Checkboxes are found by the item's value used as the view
     * tag. Any failure shows a generic warning toast.
     */
    public void selectAllRefGridItem(Boolean isSelected, String sectionId, Controls controls) {
        try {
            String currentDataGridUniqueId = controls.getName().replace(controls.getRealName(), "");
            for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
                for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                    for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                        for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                            if (!hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                                Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
                                if (form.getJson().get(sectionCtr).getSectionId().equals(sectionId)) {
                                    if (control.getType().equals("editable_grid_item")) {
                                        String[] splitter = control.getValue().split(";");
                                        String generatedId = splitter[1];

                                        if (currentDataGridUniqueId.equals(generatedId)) {
                                            LinearLayout constraintLayout = activity.findViewById(R.id.parent);
                                            CheckBox cb = constraintLayout.findViewWithTag(control.getValue());
                                            cb.setChecked(isSelected);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            new CustomToastDialog(activity).showToast(
                    true,
                    ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                    "Something went wrong.",
                    "",
                    Modules.TASK);
        }
    }

    /**
     * Serialises values for total and expression calculations. Unlike getFormValues, it keeps grid
     * labels and grid items, sends no DefaultValue keys, and reads dropdown and radio controls
     * that feed expressions through DynamicFormUtils.
     */
    public String getFormValuesForExpression() {
        HashMap<String, Object> data = new HashMap<>();
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        if (!hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {
                            Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);

                            if (control.getType().equals("checkbox")) {
                                data.put(control.getName(), DynamicFormUtils.getCheckBoxValue(control, isFormForDataGrid));
                            } else if ((control.getType().equals("dropdown") ||
                                    control.getType().equals("radio")) && control.isExpressionBuilderReference()) {
                                data.put(control.getName(), DynamicFormUtils.getDropdownAndRadioExpressionValue(control));
                            } else {
                                if (control.getValue() != null && control.getValue().equals("") && control.isHasLookups() && control.getLookUpsConfiguration().getRulePropertyValue() != null) {
                                    data.put(control.getName(), control.getLookUpsConfiguration().getRulePropertyValue());
                                } else {
                                    if (control.getValue() != null) {
                                        data.put(control.getName(), control.getValue());
                                    } else {
                                        data.put(control.getName(), "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Gson().toJson(data);
    }

    /**
     * Returned by reference, so callers see and can change the same list that ControlView
     * instances were given.
     */
    public ArrayList<ExpressionBuilder> getExpressionBuilderArrayList() {
        return expressionBuilderArrayList;
    }

    public ArrayList<ReferenceGridExpressionBuilder> getReferenceGridExpressionBuilderArrayList() {
        return referenceGridExpressionBuilderArrayList;
    }

    public ArrayList<String> getReferenceGridExpressionBuilderOutputControl() {
        return referenceGridExpressionBuilderOutputControl;
    }

    public List<ExternalControlMappingConfig> getExternalControlMapping() {
        return externalControlMapping;
    }

    // Controls whose global search mappings are applied on load
    public HashMap<String, Controls> getGlobalSearchOnloadControls() {
        return globalSearchOnloadControls;
    }

    // Table ids of reference grids used as gantt chart source
    public HashMap<String, Object> getreferenceGridWithGanttSoure() {
        return referenceGridWithGanttSoure;
    }

    /**
     * Returns false and shows one snackbar if any required control in a visible, editable section
     * is empty and its conditions pass. The walk goes in form order.
     */
    private boolean areRequiredFieldsFiled() {
        List<String> keysOfEditableGridSelectedValues = new ArrayList<>();
        boolean isRequirementsFiled = true;
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
                        if (control.getType() != null) {
                            if (control.getType().equals("editable_grid_item") && control.isSelected()) {
                                // Selected row keys are stored with ";" removed, e.g. "s1;0;3"
                                // becomes "s103". The list grows during the walk, so a cell is
                                // only compared with selected rows met before it.
                                keysOfEditableGridSelectedValues.add(control.getValue().replace(";", ""));
                            }
                        }
                        if (control.isRequired() && areConditionsPassed(control) &&
                                !readOnlySections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase()) &&
                                !hiddenSections.contains(form.getJson().get(sectionCtr).getSectionId().toLowerCase())) {

                            // A required checkbox counts as filled when its value contains
                            // "displayValue" on a data grid form, or "true" otherwise.
                            if (control.getType().equalsIgnoreCase("checkbox")) {
                                if (isFormForDataGrid ? control.getValue().contains("displayValue") : control.getValue().contains("true")) {
                                    continue;
                                }
                                isRequirementsFiled = false;
                            } else {
                                if (control.isLookUpGridItem()) {
                                    // The cell key is the name minus its real name and "$", e.g.
                                    // "qtys10$3" with real name "qty" gives "s103". An empty cell
                                    // fails only if its row was selected earlier in the walk, or
                                    // if it is selected itself and SharedUtils requires it.
                                    String controlUniqueIdentifier = control.getName().replace(control.getRealName(), "").replace("$", "");
                                    if (control.getValue().isEmpty() &&
                                            (keysOfEditableGridSelectedValues.contains(controlUniqueIdentifier) ||
                                                    (control.isSelected() &&
                                                            new SharedUtils().isRequireFieldValidation(control)))) {
                                        isRequirementsFiled = false;
                                    }
                                } else {
                                    if (control.getValue().isEmpty()) {
                                        isRequirementsFiled = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!isRequirementsFiled) {
            final Snackbar WARNING = Snackbar.make(activity.findViewById(R.id.parent_view), "Fields with * are required", Snackbar.LENGTH_LONG);
            WARNING.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_text));
            WARNING.setTextColor(ContextCompat.getColor(activity, R.color.white));
            WARNING.show();
        }
        return isRequirementsFiled;
    }

    /**
     * Finds the first required data table (one with a required control whose conditions pass) in a
     * visible, editable section whose saved entries list is empty, and reports its title. It reads
     * the JSON saved by setUpViews, matches sections case-insensitively and indexes tables by
     * position. Any exception returns isHasData false with a generic message.
     */
    private HashMap<String, Object> areRequiredDataTable() {
        try {
            HashMap<String, Object> retrieveValues = new HashMap<>();
            retrieveValues.put("isHasData", true);
            retrieveValues.put("details", "");
            for (int sectionsCtr = 0; sectionsCtr < form.getJson().size(); sectionsCtr++) {
                if (!readOnlySections.contains(form.getJson().get(sectionsCtr).getSectionId().toLowerCase()) &&
                        !hiddenSections.contains(form.getJson().get(sectionsCtr).getSectionId().toLowerCase())) {
                    if (form.getJson().get(sectionsCtr).getDataTable() != null) {
                        for (int tableCtr = 0; tableCtr < form.getJson().get(sectionsCtr).getDataTable().size(); tableCtr++) {
                            boolean isRequired = false;
                            String sectionId = form.getJson().get(sectionsCtr).getSectionId();
                            String dataTableTitle = form.getJson().get(sectionsCtr).getDataTable().get(tableCtr).getDataTableTitle();
                            for (int columnsCtr = 0; columnsCtr < form.getJson().get(sectionsCtr).getDataTable().get(tableCtr).getRow().getColumns().size(); columnsCtr++) {
                                for (int controlCtr = 0; controlCtr < form.getJson().get(sectionsCtr).getDataTable().get(tableCtr).getRow().getColumns().get(columnsCtr).getControls().size(); controlCtr++) {
                                    Controls controls = form.getJson().get(sectionsCtr).getDataTable().get(tableCtr).getRow().getColumns().get(columnsCtr).getControls().get(controlCtr);
                                    if (controls.isRequired() && areConditionsPassed(controls)) {
                                        isRequired = true;
                                        break;
                                    }
                                }
                            }

                            if (isRequired) {
                                Gson gson = new Gson();
                                List<DataTableItem> dataTableItems = gson.fromJson(sharedPreferencesRepository.getDataGridItemsForSubmission(), new TypeToken<List<DataTableItem>>() {
                                }.getType());
                                for (int dataTableItemCtr = 0; dataTableItemCtr < dataTableItems.size(); dataTableItemCtr++) {
                                    if (dataTableItems.get(dataTableItemCtr).getSectionId().equalsIgnoreCase(sectionId)) {
                                        if (dataTableItems.get(dataTableItemCtr).getDataTables().get(tableCtr).isEmpty()) {
                                            retrieveValues.put("isHasData", false);
                                            retrieveValues.put("details", "Please check data entries for: " + dataTableTitle);
                                            return retrieveValues;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return retrieveValues;
        } catch (Exception e) {
            HashMap<String, Object> retrieveValues = new HashMap<>();
            retrieveValues.put("isHasData", false);
            retrieveValues.put("details", "Something went wrong!");
            return retrieveValues;
        }
    }

    /**
     * A control passes unless it has a self config containing at least one condition not marked as
     * passed. No config or an empty list counts as passed.
     */
    private boolean areConditionsPassed(Controls controls) {
        ConditionalConfig conditionalConfigs = controls.getConditionalConfigs();
        boolean isConditionPassed = true;
        if (conditionalConfigs != null) {
            if (controls.getConditionalConfigs().isSelfConfig()) {
                if (controls.getConditionalConfigs().getSelfConfigs().size() > 0) {
                    for (int selfConfigCtr = 0; selfConfigCtr < controls.getConditionalConfigs().getSelfConfigs().size(); selfConfigCtr++) {
                        if (!controls.getConditionalConfigs().getSelfConfigs().get(selfConfigCtr).isConditionPassed()) {
                            isConditionPassed = false;
                        }
                    }
                }
            }
        }
        return isConditionPassed;
    }

    /**
     * Reports true if any control has a non-empty value or a checkbox value containing "true" in
     * any case. Prefilled values count as changes.
     */
    public boolean checkForChanges() {
        boolean hasChanges = false;

        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
                        if (control.getValue() != null) {
                            if (!control.getType().equals("checkbox") && !control.getValue().isEmpty()) {
                                hasChanges = true;
                            }

                            if (control.getType().equals("checkbox") && control.getValue().toLowerCase().contains("true")) {
                                hasChanges = true;
                            }
                        }
                    }
                }
            }
        }

        return hasChanges;
    }

    /**
     * Pushes the current value of each control used as a label-expression variable into every
     * matching term, and notifies ControlView's static variable listener. Empty values are
     * skipped; non-numeric values make Double.parseDouble throw.
     */
    public void computeExpression() {
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
                        for (int expressionCtr = 0; expressionCtr < expressionBuilderArrayList.size(); expressionCtr++) {
                            if (expressionBuilderArrayList.get(expressionCtr).getVariables().contains(control.getName())) {
                                for (int expressionListCtr = 0; expressionListCtr < expressionBuilderArrayList.get(expressionCtr).getExpressionList().size(); expressionListCtr++) {
                                    if (control.getName().equals(expressionBuilderArrayList.get(expressionCtr).getExpressionList().get(expressionListCtr).getControlName())) {
                                        if (!control.getValue().equalsIgnoreCase("")) {
                                            expressionBuilderArrayList.get(expressionCtr).getExpressionList().get(expressionListCtr).setValue(Double.parseDouble(control.getValue()));
                                            ControlView.onVariableInputListener.onVariableInputListener(control.getName(), Double.parseDouble(control.getValue()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Folds the terms left to right by operand code: 0 sets the result, 1 adds, 2 subtracts, 3
     * multiplies, 4 divides. Other codes are ignored. For example [0:10, 1:5, 3:2] gives 10, 15,
     * then 30. Input terms always use their parsed input text. Only builders already registered
     * can receive the result.
     */
    public void computeReferenceGridExpressionOnLoad(ReferenceGridExpressionBuilder referenceGridExpressionBuilder) {
        double result = 0;
        List<ReferenceGridExpressionBuilder> outputControlList = new ArrayList<>();
        expressionLoop:
        for (int expressionListCtr = 0; expressionListCtr < referenceGridExpressionBuilder.getExpressionList().size(); expressionListCtr++) {
            double value = referenceGridExpressionBuilder.getExpressionList().get(expressionListCtr).getValue();
            if (referenceGridExpressionBuilder.getExpressionList().get(expressionListCtr).getOrigin() == ExpressionBuilderOrigin.INPUT) {
                value = Double.parseDouble(referenceGridExpressionBuilder.getExpressionList().get(expressionListCtr).getInputValue());
            }
            int operand = referenceGridExpressionBuilder.getExpressionList().get(expressionListCtr).getOperand();
            switch (operand) {
                case 0:
                    result = value;
                    break;
                case 1:
                    result += value;
                    break;
                case 2:
                    result -= value;
                    break;
                case 3:
                    result *= value;
                    break;
                case 4:
                    // Division by zero resets the result and stops the evaluation
                    if (value == 0) {
                        result = 0;
                        break expressionLoop;
                    }

                    result /= value;
                    break;
            }
        }

        // Passes the result to other builders that use this builder's output cell as an input
        // term, never as their own output. Only terms whose value actually changes are updated and
        // queued, which lets the recursion below stop once values settle.
        for (int builderCtr = 0; builderCtr < referenceGridExpressionBuilderArrayList.size(); builderCtr++) {
            if (referenceGridExpressionBuilderArrayList.get(builderCtr).getVariables().contains(referenceGridExpressionBuilder.getOutputControlName()) ||
                    referenceGridExpressionBuilderArrayList.get(builderCtr).getVariables().contains(referenceGridExpressionBuilder.getOutputDraggedControlName())) {
                for (int expressionListCtr = 0; expressionListCtr < referenceGridExpressionBuilderArrayList.get(builderCtr).getExpressionList().size(); expressionListCtr++) {
                    String expressionControlName = referenceGridExpressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionListCtr).getControlName();
                    String outputControlName = referenceGridExpressionBuilderArrayList.get(builderCtr).getOutputControlName();
                    String outputDraggedControlName = referenceGridExpressionBuilderArrayList.get(builderCtr).getOutputDraggedControlName();
                    if ((referenceGridExpressionBuilder.getOutputControlName().equals(expressionControlName) ||
                            referenceGridExpressionBuilder.getOutputDraggedControlName().equals(expressionControlName))
                            &&
                            !expressionControlName.equals(outputControlName) &&
                            !expressionControlName.equals(outputDraggedControlName) &&
                            referenceGridExpressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionListCtr).getValue() != result) {
                        referenceGridExpressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionListCtr).setValue(result);
                        outputControlList.add(referenceGridExpressionBuilderArrayList.get(builderCtr));
                    }
                }
            }
        }

        // The formatted result is written to every grid cell named as this builder's output,
        // referenced or dragged. Builders registered later read it from the cell value.
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
                        if (control.getRealName() != null) {
                            if (control.isLookUpGridItem() &&
                                    (control.getName().equals(referenceGridExpressionBuilder.getOutputControlName()) ||
                                            control.getName().equals(referenceGridExpressionBuilder.getOutputDraggedControlName()))) {
                                DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(control, false);
                                form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).setValue(decimalFormat.format(result));
                            }
                        }
                    }
                }
            }
        }

        // Builders whose inputs changed are recomputed after the cells are written, which carries
        // the change through chained calculations.
        for (int outputCtr = 0; outputCtr < outputControlList.size(); outputCtr++) {
            computeReferenceGridExpressionOnLoad(outputControlList.get(outputCtr));
        }
    }

    /**
     * Folds a label's terms with the same operand codes as the reference grid version, then writes
     * the formatted result into the label. Builders that use the label get the new value in their
     * terms, but are not recomputed here.
     */
    public void computeExpressionOnLoad(ExpressionBuilder expressionBuilder) {
        double result = 0;
        expressionLoop:
        for (int expressionListCtr = 0; expressionListCtr < expressionBuilder.getExpressionList().size(); expressionListCtr++) {
            double value = expressionBuilder.getExpressionList().get(expressionListCtr).getValue();
            if (expressionBuilder.getExpressionList().get(expressionListCtr).getOrigin() == ExpressionBuilderOrigin.INPUT) {
                value = Double.parseDouble(expressionBuilder.getExpressionList().get(expressionListCtr).getInputValue());
            }
            int operand = expressionBuilder.getExpressionList().get(expressionListCtr).getOperand();
            switch (operand) {
                case 0:
                    result = value;
                    break;
                case 1:
                    result += value;
                    break;
                case 2:
                    result -= value;
                    break;
                case 3:
                    result *= value;
                    break;
                case 4:
                    // Division by zero resets the result and stops the evaluation
                    if (value == 0) {
                        result = 0;
                        break expressionLoop;
                    }

                    result /= value;
                    break;
            }
        }

        // The label's real name lets grid-scoped terms, which are configured by real name, match
        // this label too.
        String labelRealName = getRealNameOfControl(expressionBuilder.getLabelName());
        for (int builderCtr = 0; builderCtr < expressionBuilderArrayList.size(); builderCtr++) {
            for (int expressionListCtr = 0; expressionListCtr < expressionBuilderArrayList.get(builderCtr).getExpressionList().size(); expressionListCtr++) {
                // A term refers to this label when its name equals the label name, equals the
                // label name plus "ExpressionBuilder", or equals the label's real name. Only
                // expressions that list the label among their variables are considered.
                if (expressionBuilderArrayList.get(builderCtr).getVariables().contains(expressionBuilder.getLabelName()) &&
                        (expressionBuilder.getLabelName().equals(expressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionListCtr).getControlName()) ||
                                (expressionBuilder.getLabelName() + "ExpressionBuilder").equals(expressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionListCtr).getControlName()) ||
                                (labelRealName != null && labelRealName.equals(expressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionListCtr).getControlName())))) {
                    expressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionListCtr).setValue(result);
                }
            }
        }

        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
                        if (control.isHasLookups() &&
                                control.getType().equals("label") &&
                                control.getName().equals(expressionBuilder.getLabelName())) {
                            DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(control, false);
                            form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).setValue(decimalFormat.format(result));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the real name of the first control with this exact name, or null when none matches
     * or the control has no real name.
     */
    private String getRealNameOfControl(String controlName) {
        for (DynamicData section : form.getJson()) {
            for (Rows row : section.getRows()) {
                for (Columns column : row.getColumns()) {
                    for (Controls control : column.getControls()) {
                        if (control.getName().equals(controlName)) {
                            return control.getRealName();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets the term's numeric value from a control and returns the same Expression. Dropdown and
     * cascading controls count only when their value equals the default's key or value, and then
     * use the default's value. For example value "k2" with default key "k2" and value "15" gives
     * 15. Non-numeric values fall back to the lookup rule property, or 0 without lookups.
     */
    private Expression setExpressionValues(Controls currentControl, Expression expressionHolder) {
        String value;
        switch (currentControl.getType()) {
            case "dropdown":
            case "cascading":
                if (currentControl.getDefaultValue() != null &&
                        (currentControl.getDefaultValue().getKey().equals(currentControl.getValue()) || currentControl.getDefaultValue().getValue().equals(currentControl.getValue()))) {
                    value = currentControl.getDefaultValue().getValue();
                } else {
                    value = "";
                }
                break;
            default:
                value = currentControl.getValue();
        }
        if (value != null && InputValidator.isInputNumeric(value)) {
            expressionHolder.setValue(Double.parseDouble(value));
        } else {
            if (currentControl.isHasLookups()) {
                String lookupRuleProperty = currentControl.getLookUpsConfiguration().getRulePropertyValue();
                expressionHolder.setValue(Double.parseDouble(lookupRuleProperty == null ? "0" : lookupRuleProperty));
            } else {
                expressionHolder.setValue(0);
            }
        }

        return expressionHolder;
    }

    /**
     * Writes the mapped value into the first control named as the output, then stops searching. A
     * numeric value is also pushed into each reference grid calculation that uses that cell as an
     * input, and those calculations are recomputed. Non-numeric values only set the text.
     */
    private void externalControlMappingOnLoad(ExternalControlMappingConfig commit) {
        for (int sectionCtr = 0; sectionCtr < form.getJson().size(); sectionCtr++) {
            for (int rowCtr = 0; rowCtr < form.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                for (int colCtr = 0; colCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); colCtr++) {
                    for (int ctrlCtr = 0; ctrlCtr < form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().size(); ctrlCtr++) {
                        if (form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).getName().equals(commit.getOutputControl())) {
                            form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr).setValue(commit.getValue());
                            if (commit.getValue() != null && InputValidator.isInputNumeric(commit.getValue())) {
                                for (int builderCtr = 0; builderCtr < referenceGridExpressionBuilderArrayList.size(); builderCtr++) {
                                    if (referenceGridExpressionBuilderArrayList.get(builderCtr).getVariables().contains(commit.getOutputControl())) {
                                        for (int expressionCtr = 0; expressionCtr < referenceGridExpressionBuilderArrayList.get(builderCtr).getExpressionList().size(); expressionCtr++) {
                                            String expressionControlName = referenceGridExpressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionCtr).getControlName();
                                            String outputControlName = referenceGridExpressionBuilderArrayList.get(builderCtr).getOutputControlName();
                                            String outputDraggedControlName = referenceGridExpressionBuilderArrayList.get(builderCtr).getOutputDraggedControlName();
                                            if (!expressionControlName.equals(outputControlName) &&
                                                    !expressionControlName.equals(outputDraggedControlName) &&
                                                    expressionControlName.equals(commit.getOutputControl())) {
                                                referenceGridExpressionBuilderArrayList.get(builderCtr).getExpressionList().get(expressionCtr).setValue(Double.parseDouble(commit.getValue()));
                                            }
                                        }
                                        computeReferenceGridExpressionOnLoad(referenceGridExpressionBuilderArrayList.get(builderCtr));
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds to hiddenColumnsList each cell in the column whose real name is listed as hidden and
     * whose full name contains the grid key, e.g. "s10" for section "s1", grid 0.
     */
    private void setHiddenColumnsForReferenceGrid(String section, List<String> hiddenColumns, Columns columns) {
        for (int controlCtr = 0; controlCtr < columns.getControls().size(); controlCtr++) {
            Controls control = columns.getControls().get(controlCtr);
            if (control.getRealName() != null) {
                if (hiddenColumns != null) {
                    if (hiddenColumns.contains(control.getRealName()) && control.getName().contains(section)) {
                        hiddenColumnsList.add(control.getName());
                    }
                }
            }
        }
    }

    /**
     * Stores the grid's table id under its unique key; grids without DDM configs are not
     * registered.
     */
    private void setreferenceGridWithGanttSoure(String gridUniqueId, DdmConfigs ddmConfigs) {
        if (ddmConfigs != null) {
            referenceGridWithGanttSoure.put(gridUniqueId, ddmConfigs.getTableId());
        }
    }

    /**
     * Returns false as soon as a saved entry for this section (case-insensitive) has a lookup grid
     * with this index, non-empty values and a non-empty data source. Otherwise the grid counts as
     * empty.
     */
    private boolean isRefGridValuesEmpty(String sectionId, int index) {
        boolean isEmpty = true;
        for (int editableSubmitValueListCtr = 0; editableSubmitValueListCtr < editableGridSubmitValueList.size(); editableSubmitValueListCtr++) {
            if (editableGridSubmitValueList.get(editableSubmitValueListCtr).getSectionId().equalsIgnoreCase(sectionId)) {
                for (int lookupGridsCtr = 0; lookupGridsCtr < editableGridSubmitValueList.get(editableSubmitValueListCtr).getLookupGrids().size(); lookupGridsCtr++) {
                    if (editableGridSubmitValueList.get(editableSubmitValueListCtr).getLookupGrids().get(lookupGridsCtr).getIndex() == index &&
                            editableGridSubmitValueList.get(editableSubmitValueListCtr).getLookupGrids().get(lookupGridsCtr).getValues() != null &&
                            !editableGridSubmitValueList.get(editableSubmitValueListCtr).getLookupGrids().get(lookupGridsCtr).getValues().isEmpty() &&
                            editableGridSubmitValueList.get(editableSubmitValueListCtr).getLookupGrids().get(lookupGridsCtr).getValues() != null &&
                            !editableGridSubmitValueList.get(editableSubmitValueListCtr).getLookupGrids().get(lookupGridsCtr).getDataSource().isEmpty()) {
                        isEmpty = false;
                    }
                }
            }
        }

        return isEmpty;
    }

    /**
     * Called by ControlView when a control changes; the coordinates locate the control in the form
     * model.
     */
    @Override
    public void onClickListener(int sectionCtr, int rowCtr, int colCtr, int ctrlCtr, String value) {
        updateValue(sectionCtr, rowCtr, colCtr, ctrlCtr, value);
    }

    /**
     * Replaces the control's options in the model so submitted values and later views use the
     * updated list.
     */
    @Override
    public void onUpdateFormControlOptions(int sectionId, int rowIndex, int columnIndex, int controlIndex, ArrayList<Options> updatedDropDownOptions) {
        form.getJson().get(sectionId).getRows().get(rowIndex).getColumns().get(columnIndex).getControls().get(controlIndex).setOptions(updatedDropDownOptions);
    }

    private void updateValue(int sectionCtr, int rowCtr, int colCtr, int ctrlCtr, String value) {
        Controls setValue = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
        setValue.setValue(value);
    }

    /**
     * Removes every child of the parent except the first. The in-layout variant does not request a
     * new layout pass itself.
     */
    public void clearParentView() {
        ViewGroup viewGroup = activity.findViewById(R.id.parent);
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeViewsInLayout(1, viewGroup.getChildCount() - 1);
        }
    }

    /**
     * Removes every child of the parent, including the first, unlike clearParentView.
     */
    public void clearRecordParentView() {
        ViewGroup viewGroup = activity.findViewById(R.id.parent);
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeViewsInLayout(0, viewGroup.getChildCount());
        }
    }

    /**
     * Returns true when a saved lookup grid row holds this key, or holds the column identifier as
     * a value together with the control name as a key. Only grids whose section id plus index
     * (plus the control name or "$") appear in the key are checked.
     */
    private boolean checkSelectedLookupGridValues(String lookupGridKey, String columnUniqueIdentifier, String controlName) {
        for (int editableGridSubmitValueCtr = 0; editableGridSubmitValueCtr < editableGridSubmitValueList.size(); editableGridSubmitValueCtr++) {
            for (int lookupGridsCtr = 0; lookupGridsCtr < editableGridSubmitValueList.get(editableGridSubmitValueCtr).getLookupGrids().size(); lookupGridsCtr++) {
                String uniqueKey = editableGridSubmitValueList.get(editableGridSubmitValueCtr).getSectionId() + editableGridSubmitValueList.get(editableGridSubmitValueCtr).getLookupGrids().get(lookupGridsCtr).getIndex();
                if (lookupGridKey.contains(uniqueKey + controlName) || lookupGridKey.contains(uniqueKey + "$")) {
                    if (editableGridSubmitValueList.get(editableGridSubmitValueCtr).getLookupGrids().get(lookupGridsCtr).getValues() != null) {
                        if (editableGridSubmitValueList.get(editableGridSubmitValueCtr).getLookupGrids().get(lookupGridsCtr).getValues().size() != 0) {
                            for (HashMap<String, Object> result : editableGridSubmitValueList.get(editableGridSubmitValueCtr).getLookupGrids().get(lookupGridsCtr).getValues()) {
                                if (result.containsKey(lookupGridKey) || (result.containsValue(columnUniqueIdentifier) && result.containsKey(controlName))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reads a key of the form sectionId;gridIndex;dataSourceIndex, e.g. "s1;0;3", and returns that
     * data source row's selected flag. The first saved entry for the section decides; a malformed
     * key or bad index returns false.
     */
    private boolean checkSelectedDataSource(String key) {
        try {
            String[] splitter = key.split(";");
            String sectionId = splitter[0];
            String lookupGridIndex = splitter[1];
            String dataSourceIndex = splitter[2];

            for (int editableValueCtr = 0; editableValueCtr < editableGridSubmitValueList.size(); editableValueCtr++) {
                if (editableGridSubmitValueList.get(editableValueCtr).getSectionId().equalsIgnoreCase(sectionId)) {
                    return editableGridSubmitValueList.get(editableValueCtr).getLookupGrids().get(Integer.parseInt(lookupGridIndex)).getDataSource().get(Integer.parseInt(dataSourceIndex)).isSelected();
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Creates the view for the control at the given coordinates. Every ControlView gets the
     * builder's current flags and shared registration lists before the type switch. A null type
     * gives an empty View, and an unknown type a default label.
     */
    private View addControl(final int sectionCtr, final int rowCtr, final int colCtr, final int ctrlCtr, Activity context) {
        Controls control = form.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(colCtr).getControls().get(ctrlCtr);
        final String type = control.getType();

        // The view keeps the coordinates so its value changes come back through onClickListener to
        // the same model control.
        ControlView controlView = new ControlView(sectionCtr, rowCtr, colCtr, ctrlCtr, context, form, onClickListener, isReadOnly, isHidden, controlsVariables);
        controlView.setFormForDataGrid(isFormForDataGrid);
        controlView.setFormForRecords(isFormForRecord);
        controlView.setColorPickers(colorPickers);
        controlView.setColorLookUpList(colorLookUpList);
        controlView.setControlReferenceColorPicker(controlReferenceColorPicker);
        controlView.setCascadingControls(cascadingControls);
        controlView.setControlReferenceCascading(controlReferenceCascading);
        controlView.setCascadingControlsPosition(cascadingControlsPosition);
        controlView.setReferenceGridControlsVariable(referenceGridControlVariables);
        controlView.setReferenceGridExpressionBuilder(referenceGridExpressionBuilderArrayList);
        controlView.setControlVariableExpressionBuilder(expressionBuilderArrayList);
        controlView.setExternalControlMappingVariables(externalControlMappingVariables);
        controlView.setExternalControlMapping(externalControlMapping);
        controlView.setGlobalSearchWithMappingVariables(globalSearchWithMappingVariables);
        controlView.setGlobalSearchWithMappingConfigs(globalSearchWithMappingConfigs);
        controlView.setHidddenColumnsForReferenceGrid(hiddenColumnsList);

        if (type == null) {
            return new View(context);
        }
        switch (type) {
            case "file":
                if (control.isImage()) {
                    return controlView.provideFile(true);
                } else {
                    return controlView.provideFile(false);
                }
            case "text":
            case "ocr":
                return controlView.provideEditText();
            case "nfc":
                return controlView.provideNfcReader();
            case "barcode":
                return controlView.provideQRCodeAndBarcodeScanner("BARCODE");
            case "qr":
                return controlView.provideQRCodeAndBarcodeScanner("QR");
            case "number":
                return controlView.provideTextViewNumber();
            case "password":
                return controlView.provideTextViewPassword();
            case "email":
                return controlView.provideTextViewEmail();
            case "textarea":
                return controlView.provideMultilineEditText();
            case "large_label":
                return controlView.provideLargeLabel();
            case "checkbox":
                return controlView.provideCheckBox();
            case "geolocation":
                return controlView.provideGeolocation(isUiReload);
            case "dropdown":
            case "user_list":
                if (control.isMultiSelect()) {
                    return controlView.provideDropDownMultiselect(REQUEST_LIST);
                }
                return controlView.provideDropDown(REQUEST_LIST);
            case "radio":
                return controlView.provideRadioButton();
            case "filter":
                return controlView.provideFilter(REQUEST_LIST);
            case "time":
                return controlView.provideTime();
            case "label":
                return controlView.provideLabel();
            case "lookupgridlabelwithtotalandfilter":
                // The grid header finds its buttons by the tags "RefreshBtn" and "TotalBtn".
                // Refresh sends the full form values and the section id to RequestActivity.
                View importantButtons = controlView.provideLookUpGridLabel(true, true);
                importantButtons.findViewWithTag("RefreshBtn").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String formData = DynamicFormBuilder.this.getFormValues();
                        RequestActivity.onRefreshClickListener.onRefresh(formData, form.getJson().get(sectionCtr).getSectionId());
                    }
                });
                importantButtons.findViewWithTag("TotalBtn").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grid index is the control name with its real name removed, parsed as
                        // an integer, e.g. "total2" with real name "total" gives 2. It selects
                        // that grid's totals config.
                        int currentDataGridCtr = Integer.valueOf(control.getName().replace(control.getRealName(), ""));
                        List<TotalConfig> totalConfigs = form.getJson().get(sectionCtr).getDataGrid().get(currentDataGridCtr).getTotalsConfig();
                        String formData = DynamicFormBuilder.this.getFormValuesForExpression();
                        RequestActivity.onGenerateTotalClickListener.onGenerateTotal(formData, form.getJson().get(sectionCtr).getSectionId(), currentDataGridCtr, totalConfigs);
                    }
                });
                return importantButtons;
            case "lookupgridlabelwithrefresh":
                View refreshButton = controlView.provideLookUpGridLabel(true, false);
                refreshButton.findViewWithTag("RefreshBtn").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String formData = DynamicFormBuilder.this.getFormValues();
                        RequestActivity.onRefreshClickListener.onRefresh(formData, form.getJson().get(sectionCtr).getSectionId());
                    }
                });
                return refreshButton;
            case "lookupgridlabelwithtotal":
                View totalButtons = controlView.provideLookUpGridLabel(false, true);
                totalButtons.findViewWithTag("TotalBtn").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentDataGridCtr = Integer.valueOf(control.getName().replace(control.getRealName(), ""));
                        List<TotalConfig> totalConfigs = form.getJson().get(sectionCtr).getDataGrid().get(currentDataGridCtr).getTotalsConfig();
                        String formData = DynamicFormBuilder.this.getFormValuesForExpression();
                        RequestActivity.onGenerateTotalClickListener.onGenerateTotal(formData, form.getJson().get(sectionCtr).getSectionId(), currentDataGridCtr, totalConfigs);
                    }
                });
                return totalButtons;
            case "signature":
                return controlView.provideSignature();
            case "date":
                return controlView.provideDate();
            case "look-up":
                return controlView.provideLookUp();
            case "currency":
                return controlView.provideCurrency();
            case "lookupgridlabel":
                return controlView.provideLookUpGridLabel(false, false);
            case "system_control":
                return controlView.provideSystemControls();
            case "loadMore":
                return controlView.provideLoadMoreBtn();
            case "editable_grid_item":
                return controlView.provideEditableGridItem();
            case "process_grid_item":
                return controlView.provideProcessGridItem();
            case "cascading":
                return controlView.provideCascading(REQUEST_LIST);
            case "color_picker":
                return controlView.provideColorPicker();
            default:
                return controlView.provideDefaultLabel();
        }
    }

    public List<Controls> getDateTimeConfigList() {
        return dateTimeConfigList;
    }

    public void setDateTimeConfigList(List<Controls> dateTimeConfigList) {
        this.dateTimeConfigList = dateTimeConfigList;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setFormForDataGrid(boolean formForDataGrid) {
        isFormForDataGrid = formForDataGrid;
    }

    public void setFormForRecord(boolean formForRecord) {
        isFormForRecord = formForRecord;
    }

    /**
     * Builds a plain TextView with a size taken from the given dimension resource, optionally
     * colored with the workflow color.
     */
    public View textView(String text, int textSize, boolean hasColor) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        // The unit is pixels, because getDimension already returns a pixel value; a scaled unit
        // would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(textSize));
        if (hasColor) {
            textView.setTextColor(activity.getResources().getColor(R.color.workflow_color));
        }
        return textView;
    }

    /**
     * Must be called before the user submits, because the submit handler calls this callback
     * directly.
     */
    public void setOnSubmitListener(DynamicFormCallback dynamicFormCallback) {
        this.dynamicFormCallback = dynamicFormCallback;
    }

    public void setOnViewAddedListener(ViewGroupListener viewGroupListener) {
        this.viewGroupListener = viewGroupListener;
    }

    /**
     * Receives the submitted values both as JSON and as the map the JSON was built from.
     */
    public interface DynamicFormCallback {
        void onSubmitListener(String json, HashMap<String, Object> data);
    }

    public interface ViewGroupListener {
        void onViewsAdded();
    }
}
