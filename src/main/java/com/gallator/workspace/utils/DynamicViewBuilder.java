/*
 * Renders a dynamic form as read-only label and value rows appended to one LinearLayout, using a
 * Form schema of sections, rows, columns and controls. parseSchema is the main path: it reads
 * values from the ticket JSON string and adds each section's title. It then registers reference
 * grid calculations, external control mappings and label calculations, and passes each control to
 * checkControlType, which formats the value by control type and calls addViewToParent or a sibling
 * builder. The calculations store formatted results in computedHashMap and externamMappingHashMap,
 * which addViewToParent reads when it renders the matching control, so a result appears only if it
 * was stored before that control is rendered. checkControlType and the view builders read the
 * shared field control, so each parse method assigns it first; taps leave through listener
 * interfaces, and the filter listener is static and shared by all instances.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.ExpressionBuilderOrigin;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.ColorLookUp;
import com.gallator.workspace.model.Columns;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataGrid;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.DdmConfigs;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.EditableGridDataSource;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.EditableGridSubmitValueItem;
import com.gallator.workspace.model.Expression;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.ExternalControlMappingConfig;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Geolocation;
import com.gallator.workspace.model.ImageWithUrl;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: This class contains methods to return the required views in the dynamic screens
 */

public class DynamicViewBuilder {

    private Bitmap bitmap;
    /**
     * Host activity, used for fonts, resources, Glide and creating every view this class builds.
     */
    private Activity activity;
    /**
     * Container that every builder method appends its rows to; clearParentView empties it.
     */
    private LinearLayout linearLayout;
    /**
     * Control currently being rendered. checkControlType, addViewToParent, addLabelToParent and
     * addViewWithPreviewToParent read this field instead of a parameter, so the parse methods
     * assign it just before calling checkControlType.
     */
    private Controls control;
    private String label;
    private String value;
    /**
     * Filled by checkControlType with a name and raw value pair for dropdown, user list,
     * cascading, text-like, file, date, time, checkbox and radio controls.
     */
    private List<ImageWithUrl> imageWithUrlArrayList = new ArrayList<>();
    /**
     * Each control that parseSchema or parseSchemaDataTable renders is appended here. In data
     * table mode the same control object is appended once per item whose map holds its name.
     */
    private List<Controls> controlsList = new ArrayList<>();
    private List<Options> optionsList = new ArrayList<>();
    private List<JsonObject> jsonList;
    private List<String> columns = new ArrayList<>();
    /**
     * Items shown by parseSchemaDataTable: one map per item, keyed by control name.
     */
    private List<HashMap<String, Object>> hashMaps;
    /**
     * Submitted lookup grid state, set from outside through the setter.
     * checkSelectedLookupGridValues, checkSelectedDataSource and getLookupGridPlaceholder search
     * it.
     */
    private List<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();

    private final static String TYPE_STRING = "STRING";
    private final static String TYPE_IMAGE = "IMAGE";
    private final static String TYPE_DATE = "TYPE_DATE";
    /**
     * Key in the ticket JSON whose value is a list of process grid submissions, handed to
     * ApprovalDetailsActivity's process grid listener.
     */
    private static final String QrProcessGrid = "QrProcessGrid";
    /**
     * Static, so one listener serves every instance and the last call to setOnFilterValueListener
     * replaces it for all of them.
     */
    public static OnFilterValueListener onFilterValueListener;


    private Form form;
    private boolean isMultiselect;
    /**
     * Holds the raw value of the most recent file control rendered by checkControlType; each file
     * control overwrites it.
     */
    public String imageBase64;
    /**
     * Section ids whose titles are styled as editable and whose required fields get an asterisk.
     * parseSchema compares them against lowercased section ids, so entries must be lowercase to
     * match.
     */
    private List<String> editableSections = new ArrayList<>();
    /**
     * Section ids whose rows are added but collapsed. Also compared against lowercased ids, so
     * entries must be lowercase.
     */
    private List<String> hiddenSections = new ArrayList<>();
    private boolean isOwnTicket;
    private boolean isForResubmit;

    /**
     * Ticket values as JSON text. parseSchema parses it for every control, and setExpressionValues
     * parses it again for outer control terms.
     */
    private String json;
    /**
     * Each reference grid calculation registered by parseSchema.
     * computeReferenceGridExpressionOnLoad and externalControlMappingOnLoad scan it to find
     * calculations that depend on a changed value.
     */
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilderArrayList = new ArrayList<>();
    /**
     * Each label calculation registered by parseSchema; computeExpressionOnLoad scans it to pass a
     * label's result into terms that name that label.
     */
    private ArrayList<ExpressionBuilder> expressionBuilderArrayList = new ArrayList<>();
    /**
     * Full names of controls whose shown value comes from a calculation, both reference grid
     * outputs and computed labels.
     */
    private ArrayList<String> referenceGridExpressionBuilderOutputControl = new ArrayList<>();
    /**
     * Control name to result text formatted with the control's DecimalFormat. addViewToParent
     * shows this in place of the control's stored value, and
     * updateExpressionListWithComputedExpression feeds it back into later calculations.
     */
    private HashMap<String, Object> computedHashMap = new HashMap<>();
    /**
     * Output control name to value copied from a referenced grid column. addViewToParent applies
     * it after computedHashMap, so a mapped value wins over a computed one for the same control.
     */
    private HashMap<String, Object> externamMappingHashMap = new HashMap<>();
    /**
     * Selects the colour of titles and values through ColorUtils. The eight-argument constructor
     * derives it from isOwnTicket; setModule can replace it.
     */
    private Modules module;
    private SharedUtils sharedUtils = new SharedUtils();
    /**
     * Full names of reference grid controls whose real name the grid's DdmConfigs list as hidden;
     * addViewToParent collapses their rows.
     */
    private List<String> hiddenColumnsList = new ArrayList<>();
    /**
     * Section id to that section's data grids, filled for every section during parseSchema.
     */
    private HashMap<String, List<DataGrid>> customValidationConfig = new HashMap<>();
    private Map map;
    /**
     * Control name to the control owning a global search mapping config that has mappings and
     * external filter configs.
     */
    private HashMap<String, Controls> globalSearchWithMappingConfigs = new HashMap<>();
    /**
     * Name of a form control that feeds a filter, mapped to the name of the control owning that
     * filter config. When two configs use the same form control, the later one replaces the
     * earlier entry.
     */
    private HashMap<String, String> globalSearchWithMappingVariables = new HashMap<>();

    /**
     * Key built from section id, grid title and grid index, mapped to the table id of each
     * reference grid marked as a Gantt chart source.
     */
    private HashMap<String, Object> referenceGridWithGanttSoure = new HashMap<>();
    /**
     * Full names of referenced grid columns whose value is copied to another control.
     */
    private List<String> externalControlMappingVariables = new ArrayList<>();
    /**
     * Each external mapping that found both its referenced column and its output control in the
     * same grid row.
     */
    private List<ExternalControlMappingConfig> externalControlMapping = new ArrayList<>();

    /**
     * Leaves activity, layout and form null, so only the getters and setters can be used on an
     * instance built this way.
     */
    public DynamicViewBuilder() {
    }

    public DynamicViewBuilder(Activity activity, LinearLayout linearLayout, Form form) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.form = form;
    }

    /**
     * Main constructor for parseSchema. The json string supplies values; editable and hidden
     * section lists and the ticket flags decide styling and visibility.
     */
    public DynamicViewBuilder(Activity activity, LinearLayout linearLayout, String json, Form form, ArrayList<String> editableSections, ArrayList<String> hiddenSections, boolean isOwnTicket, boolean isForResubmit) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.json = json;
        this.form = form;
        this.editableSections = editableSections;
        this.hiddenSections = hiddenSections;
        this.isOwnTicket = isOwnTicket;
        this.isForResubmit = isForResubmit;
        // A case module colour for the user's own tickets, a task colour otherwise.
        if (isOwnTicket)
            module = Modules.CASE;
        else
            module = Modules.TASK;
    }

    /**
     * Builder for a list of JSON objects with column names.
     */
    public DynamicViewBuilder(Activity activity, LinearLayout linearLayout, List<JsonObject> jsonList,
                              List<String> columns, Form form) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.jsonList = jsonList;
        this.columns = columns;
        this.form = form;
    }

    /**
     * Builder for data table items; parseSchemaDataTable reads the hashMaps and form set here.
     */
    public DynamicViewBuilder(Activity activity, LinearLayout linearLayout, List<HashMap<String, Object>> hashMaps,
                              List<String> columns, Form form, String dataTableJson) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.hashMaps = hashMaps;
        this.columns = columns;
        this.form = form;
    }

    public HashMap<String, List<DataGrid>> getCustomValidationConfig() {
        return customValidationConfig;
    }

    public void setCustomValidationConfig(HashMap<String, List<DataGrid>> customValidationConfig) {
        this.customValidationConfig = customValidationConfig;
    }

    public List<EditableGridSubmitValue> getEditableGridSubmitValueList() {
        return editableGridSubmitValueList;
    }

    public void setEditableGridSubmitValueList(List<EditableGridSubmitValue> editableGridSubmitValueList) {
        this.editableGridSubmitValueList = editableGridSubmitValueList;
    }

    /**
     * Returns the live list, so entries added by later parsing are visible to the caller.
     */
    public ArrayList<String> getReferenceGridExpressionBuilderOutputControl() {
        return referenceGridExpressionBuilderOutputControl;
    }

    /**
     * Returns the live map of Gantt source grids filled by parseSchema.
     */
    public HashMap<String, Object> getreferenceGridWithGanttSoure() {
        return referenceGridWithGanttSoure;
    }

    public void setModule(Modules module) {
        this.module = module;
    }

    public void parseSchemaProcessGrid() {
        // Renders each control of each section in schema order with no section titles and no
        // values from JSON; the control's position within its column is passed as the view
        // position.
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                        // Sets the shared field first because checkControlType reads some values
                        // through it.
                        control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                        checkControlType(control, false, l, false, false);
                    }
                }
            }
        }
    }

    public void parseSchemaDataTable(boolean isViewOnly) {

        // With no items, only the "No Item Found" text is added and the loop below does nothing.
        if (hashMaps.size() == 0) {
            addEmptyStateView();
        }
        for (int i = 0; i < hashMaps.size(); i++) {
            // Header row per item, numbered from 1: two maps give "Item #1" and "Item #2". Each
            // header's edit and delete buttons report the zero-based index i.
            addItemToDataTable("Item #" + (i + 1), i, isViewOnly);
            for (int j = 0; j < form.getJson().size(); j++) {
                // Every section title is repeated under each item.
                addTitleAndSubtitleToParent(form.getJson().get(j).getSectionTitle(), form.getJson().get(j).getSectionSubtitle(), false);
                for (int k = 0; k < form.getJson().get(j).getRows().size(); k++) {
                    for (int l = 0; l < form.getJson().get(j).getRows().get(k).getColumns().size(); l++) {
                        for (int m = 0; m < form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().size(); m++) {
                            control = form.getJson().get(j).getRows().get(k).getColumns().get(l).getControls().get(m);
                            // A control is rendered only when its name is a key of this item's
                            // map, so controls missing from the map add no row for this item.
                            for (Map.Entry<String, Object> entry : hashMaps.get(i).entrySet()) {
                                String name = entry.getKey();
                                Object value = entry.getValue();
                                if (control.getName().equals(name)) {
                                    // A null map value becomes an empty string so the conversion
                                    // below gets a non-null object and the row shows "Not Set".
                                    if (value == null) {
                                        value = "";
                                    }
                                    if (value != null) {
                                        // The shared control object is overwritten with this
                                        // item's value; the next item overwrites it again.
                                        control.setValue(ControlViewUtils.getControlValueInString(control.getType(), value));
                                    }
                                    controlsList.add(control);
                                    // Data table mode uses the control's own placeholder as the
                                    // title and position 0.
                                    checkControlType(control, true, 0, false, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private List<Expression> updateExpressionListWithComputedExpression(List<Expression> expressionList) {
        // Mutates the passed Expression objects in place and returns the same list. A term takes
        // the stored result when its control already has one in computedHashMap, so a calculation
        // registered after another picks up that result.
        for (Expression expression : expressionList) {
            if (computedHashMap.containsKey(expression.getControlName())) {
                // The stored value is the text written by a DecimalFormat and is parsed back to a
                // double here.
                expression.setValue(Double.parseDouble(computedHashMap.get(expression.getControlName()).toString()));
            }
        }
        return expressionList;
    }

    public void parseSchema() {

        // The header logo is drawn only when the header and footer object exists and the logo URL
        // is not empty.
        if (form.getFormHeaderAndFooter() != null && !form.getFormHeaderAndFooter().getHeader().getCompanyLogoUrl().equalsIgnoreCase("")) {
            // Fixed 150 by 150 pixel box for the logo.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);

            // Maps the header position text to a gravity; any other text places the logo at the
            // start.
            switch (form.getFormHeaderAndFooter().getHeader().getPosition()) {
                case "start stretch":
                    params.gravity = Gravity.START;
                    break;
                case "center stretch":
                    params.gravity = Gravity.CENTER;
                    break;
                case "end stretch":
                    params.gravity = Gravity.END;
                    break;
                default:
                    params.gravity = Gravity.START;
                    break;
            }

            final ImageView imageView = new ImageView(activity);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The image view is added before loading starts, so it keeps its place in the layout
            // even if the image never arrives.
            linearLayout.addView(imageView);

            String url = form.getFormHeaderAndFooter().getHeader().getCompanyLogoUrl();

            // URLs whose file format is SVG are not loaded, leaving the image view empty.
            if (!FileUtils.getFileFormat(url).equalsIgnoreCase(".SVG")) {
                // Glide loads the bitmap asynchronously and sets it when ready; clearing the load
                // leaves the image in place.
                Glide.with(activity)
                        .asBitmap()
                        .load(url)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imageView.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        }

        // Both flags are recomputed per section and passed to each control of that section.
        boolean isEditableSection = false;
        boolean isHiddenSection = false;
        for (int i = 0; i < form.getJson().size(); i++) {


            // Section ids are lowercased before the lookup.
            if (hiddenSections.contains(form.getJson().get(i).getSectionId().toLowerCase()))
                isHiddenSection = true;
            else
                isHiddenSection = false;

            // A section counts as editable when listed and either the ticket is not the user's own
            // or this is a resubmit. For the user's own ticket outside a resubmit, no section is
            // editable.
            if ((editableSections.contains(form.getJson().get(i).getSectionId().toLowerCase()) && !isOwnTicket) ||
                    (isForResubmit && editableSections.contains(form.getJson().get(i).getSectionId().toLowerCase()))) {
                // Editable sections get their title even when they are also listed as hidden.
                addTitleAndSubtitleToParent(form.getJson().get(i).getSectionTitle(), form.getJson().get(i).getSectionSubtitle(), true);
                isEditableSection = true;
            } else {
                // Non-editable hidden sections get no title.
                if (!isHiddenSection) {
                    addTitleAndSubtitleToParent(form.getJson().get(i).getSectionTitle(), form.getJson().get(i).getSectionSubtitle(), false);
                }
                isEditableSection = false;
            }

            // Refills the map for all sections on each section pass, keyed by the raw section id.
            for (DynamicData data : form.getJson()) {
                customValidationConfig.put(data.getSectionId(), data.getDataGrid());
            }
            // Reference grids: hidden columns, calculations and external control mappings

            if (form.getJson().get(i).getDataGrid() != null && form.getJson().get(i).getDataGrid().size() != 0 &&
                    !hiddenSections.contains(form.getJson().get(i).getSectionId().toLowerCase())) {
                // Controls of grid number index have names containing the section id followed by
                // index. A name with "$" right after that text is a referenced column; a name
                // without it is a dragged column. For section "s1" and grid 0, "s10$qty$2" is
                // referenced.
                for (int index = 0; index < form.getJson().get(i).getDataGrid().size(); index++) {
                    if (form.getJson().get(i).getDataGrid().get(index).isGanntChartSource()) {
                        // Key example: section "s1", grid title "Tasks", index 0 gives "s1Tasks0".
                        setreferenceGridWithGanttSoure(form.getJson().get(i).getSectionId() + form.getJson().get(i).getDataGrid().get(index).getGridTitle() + index,
                                form.getJson().get(i).getDataGrid().get(index).getDdmConfigs());
                    }
                    for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                        for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                            if (form.getJson().get(i).getDataGrid().get(index).getDdmConfigs() != null) {
                                // The key passed is section id plus grid index, for example "s10",
                                // and a control is hidden when its name contains that text and its
                                // real name is listed.
                                setHiddenColumnsForReferenceGrid(form.getJson().get(i).getSectionId() + index, form.getJson().get(i).getDataGrid().get(index).getDdmConfigs().getHiddenColumns(), form.getJson().get(i).getRows().get(j).getColumns().get(k));
                            }
                            // Groups the column's grid controls (those with a real name) into
                            // rows. A new group starts when a control's last "$" segment differs
                            // from that of the current group's first control. For example,
                            // names p$x$1, p$y$1, p$x$2 give {p$x$1, p$y$1} and {p$x$2}. The test
                            // compares whole segments, so the segment "1" does not match a name
                            // ending in "$12". The open group is added only when the column's last
                            // control itself has a real name.
                            List<List<Controls>> groupList = new ArrayList<>();
                            // Local list that shadows the field of the same name; it holds the row
                            // group being built and is reset per column.
                            List<Controls> controlsList = new ArrayList<>();
                            String originFieldName = "";
                            String fieldName = "";
                            for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                                Controls control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                // Controls without a real name are skipped: they neither start nor
                                // close a group.
                                if (control.getRealName() != null) {
                                    // The "$" is escaped because split takes a regular expression.
                                    String[] splitName = control.getName().split("\\$");
                                    if (!controlsList.isEmpty()) {
                                        if (!splitName[splitName.length - 1].equals(originFieldName)) {
                                            groupList.add(controlsList);
                                            controlsList = new ArrayList<>();
                                            originFieldName = splitName[splitName.length - 1];
                                        }
                                        controlsList.add(control);
                                    } else {
                                        controlsList.add(control);
                                        originFieldName = splitName[splitName.length - 1];
                                    }
                                    if (l == form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size() - 1) {
                                        groupList.add(controlsList);
                                    }
                                }
                            }
                            // For each row group, every lookup calculation of this grid is
                            // resolved against that group's controls.
                            for (int m = 0; m < groupList.size(); m++) {
                                if (form.getJson().get(i).getDataGrid().get(index).getCalculationConfig() != null && form.getJson().get(i).getDataGrid().get(index).getCalculationConfig().getLookups() != null
                                        && form.getJson().get(i).getDataGrid().get(index).getCalculationConfig().getLookups().size() != 0) {
                                    for (int n = 0; n < form.getJson().get(i).getDataGrid().get(index).getCalculationConfig().getLookups().size(); n++) {
                                        // Copies the configured terms so the shared configuration
                                        // list is not resized.
                                        List<Expression> expressionList = new ArrayList<>(form.getJson().get(i).getDataGrid().get(index).getCalculationConfig().getLookups().get(n).getExpression());
                                        List<Expression> tempExpressionList = new ArrayList<>();
                                        List<String> variables = new ArrayList<>();
                                        boolean valueChange = false;
                                        String outputControlName = "";
                                        String outputDraggedControlName = "";
                                        for (int h = 0; h < expressionList.size(); h++) {
                                            // Each term is copied, so the values set for one group
                                            // do not overwrite the configured term or another
                                            // group's copy.
                                            Expression expression = new Expression(expressionList.get(h));
                                            for (int el = 0; el < groupList.get(m).size(); el++) {
                                                Controls control = groupList.get(m).get(el);
                                                if (control.getRealName() != null) {
                                                    String[] splitName = control.getName().split("\\$");
                                                    // fieldName is the row segment of this control; it
                                                    // is reset after each control, so a control without
                                                    // a real name leaves it empty.
                                                    fieldName = splitName[splitName.length - 1];
                                                }
                                                // A referenced column term binds to the grid item in
                                                // this group whose real name equals the term name
                                                // and that sits in this grid's referenced columns.
                                                // The term is renamed to the full control name so
                                                // dependency lookups later use it.
                                                if (expression.getOrigin() == ExpressionBuilderOrigin.REFERENCED_COLUMNS) {
                                                    if ((control.getRealName() != null && control.isLookUpGridItem() && control.getRealName().equals(expressionList.get(h).getControlName())) &&
                                                            (control.getName().contains(form.getJson().get(i).getSectionId() + index))
                                                            && (control.getName().contains(fieldName))
                                                            && (control.getName().contains(form.getJson().get(i).getSectionId() + index + "$"))
                                                    ) {
                                                        expression.setControlName(control.getName());
                                                        expression = setExpressionValues(control, expression);
                                                        valueChange = true;
                                                    }
                                                }

                                                // A dragged term binds like a referenced one, but
                                                // only to a control without the "$" right after the
                                                // section id and grid index.
                                                if (expression.getOrigin() == ExpressionBuilderOrigin.DRAGGED) {
                                                    if ((control.getRealName() != null && control.isLookUpGridItem() && control.getRealName().equals(expressionList.get(h).getControlName())) &&
                                                            (control.getName().contains(form.getJson().get(i).getSectionId() + index))
                                                            && (control.getName().contains(fieldName)) &&
                                                            !(control.getName().contains(form.getJson().get(i).getSectionId() + index + "$"))
                                                    ) {
                                                        expression.setControlName(control.getName());
                                                        expression = setExpressionValues(control, expression);
                                                        valueChange = true;
                                                    }
                                                }
                                                // Outer terms search the whole form for an exact
                                                // name and keep their configured name. The search
                                                // repeats for each group control and assigns the
                                                // same value each time.
                                                if (expression.getOrigin() == ExpressionBuilderOrigin.OUTER_CONTROL) {
                                                    for (int p = 0; p < form.getJson().size(); p++) {
                                                        for (int q = 0; q < form.getJson().get(p).getRows().size(); q++) {
                                                            for (int r = 0; r < form.getJson().get(p).getRows().get(q).getColumns().size(); r++) {
                                                                for (int s = 0; s < form.getJson().get(p).getRows().get(q).getColumns().get(r).getControls().size(); s++) {
                                                                    Controls controls = form.getJson().get(p).getRows().get(q).getColumns().get(r).getControls().get(s);
                                                                    if (controls.getName().equals(expressionList.get(h).getControlName())) {
                                                                        expression = setExpressionValues(controls, expression);
                                                                        valueChange = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (expression.getOrigin() == ExpressionBuilderOrigin.INPUT) {
                                                    // Input terms use their typed constant; a
                                                    // non-numeric input value throws
                                                    // NumberFormatException here.
                                                    expression.setValue(Double.parseDouble(expression.getInputValue()));
                                                    valueChange = true;
                                                }
                                                // Finds in this group the referenced column named as
                                                // the calculation's output and the dragged column
                                                // named as its dragged output.
                                                if (control.getRealName() != null && (control.getName().contains(form.getJson().get(i).getSectionId() + index)
                                                        && (control.getName().contains(fieldName)))) {
                                                    if ((control.getRealName().equals(form.getJson().get(i).getDataGrid().get(index).getCalculationConfig().getLookups().get(n).getOutputControlName())) &&
                                                            (control.getName()).contains(form.getJson().get(i).getSectionId() + index + "$")) {
                                                        outputControlName = groupList.get(m).get(el).getName();
                                                    }
                                                    if ((control.getRealName().equals(form.getJson().get(i).getDataGrid().get(index).getCalculationConfig().getLookups().get(n).getOutputDraggedControlName())) &&
                                                            !(control.getName()).contains(form.getJson().get(i).getSectionId() + index + "$")) {
                                                        outputDraggedControlName = groupList.get(m).get(el).getName();
                                                    }
                                                }
                                                fieldName = "";
                                            }
                                            // Records the term's name after any renaming, so the
                                            // dependency list of a grid calculation holds full
                                            // control names.
                                            variables.add(expression.getControlName());
                                            tempExpressionList.add(expression);
                                            fieldName = "";
                                        }

                                        // Terms whose control already has a computed result take
                                        // that result instead of the value read above.
                                        tempExpressionList = updateExpressionListWithComputedExpression(tempExpressionList);
                                        fieldName = "";
                                        if (valueChange) {
                                            // Nothing is registered when no term matched or when
                                            // neither output control exists in this group.
                                            if (outputControlName.equals("") && outputDraggedControlName.equals("")) {

                                            } else {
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
                                                referenceGridExpressionBuilder.setExpressionList(tempExpressionList);
                                                referenceGridExpressionBuilderArrayList.add(referenceGridExpressionBuilder);
                                                // The calculation is added to the list before it is
                                                // computed, so its own outputs feed calculations
                                                // registered earlier;
                                                // computeReferenceGridExpressionOnLoad skips terms
                                                // that name the calculation's own outputs.
                                                computeReferenceGridExpressionOnLoad(referenceGridExpressionBuilder);
                                            }
                                        }
                                    }
                                }

                                // External mappings are resolved per row group after that group's
                                // calculations, so the calculations already exist when the mapped
                                // value is pushed into them.
                                if (form.getJson().get(i).getDataGrid().get(index).getExternalControlMappingConfig() != null && form.getJson().get(i).getDataGrid().get(index).getExternalControlMappingConfig().size() != 0) {
                                    List<ExternalControlMappingConfig> tempExternalControlMappingConfigList = form.getJson().get(i).getDataGrid().get(index).getExternalControlMappingConfig();
                                    for (int n = 0; n < tempExternalControlMappingConfigList.size(); n++) {
                                        ExternalControlMappingConfig externalControlMappingConfig = new ExternalControlMappingConfig();
                                        for (int el = 0; el < groupList.get(m).size(); el++) {
                                            Controls control = groupList.get(m).get(el);

                                            if (control.getRealName() != null && (control.getName().contains(form.getJson().get(i).getSectionId() + index))) {
                                                // The referenced end must be a referenced column of
                                                // this grid; its current value is what gets copied.
                                                if (control.getRealName().equals(tempExternalControlMappingConfigList.get(n).getReferencedControl())
                                                        && (control.getName()).contains(form.getJson().get(i).getSectionId() + index + "$")) {
                                                    externalControlMappingConfig.setReferencedControl(control.getName());
                                                    // String.valueOf turns a null value into the text
                                                    // "null".
                                                    externalControlMappingConfig.setValue(String.valueOf(control.getValue()));
                                                    if (control.getType().equals("number")) {
                                                        // A number column whose value is not numeric copies
                                                        // an empty string instead.
                                                        if (!InputValidator.isInputNumeric(control.getValue())) {
                                                            externalControlMappingConfig.setValue("");
                                                        }
                                                    }
                                                }
                                                // The output end must be a dragged column of this
                                                // grid in the same row group.
                                                if (control.getRealName().equals(tempExternalControlMappingConfigList.get(n).getOutputControl())
                                                        && !(control.getName()).contains(form.getJson().get(i).getSectionId() + index + "$")) {
                                                    externalControlMappingConfig.setOutputControl(control.getName());
                                                }
                                            }
                                        }
                                        // A mapping is kept only when both ends were found in this
                                        // row group.
                                        if (externalControlMappingConfig.getReferencedControl() != null && externalControlMappingConfig.getOutputControl() != null) {
                                            externalControlMappingVariables.add(externalControlMappingConfig.getReferencedControl());
                                            externalControlMapping.add(externalControlMappingConfig);
                                            externalControlMappingOnLoad(externalControlMappingConfig);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // Second pass over the section: registers label calculations and then renders each
            // control.
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                        // Labels with lookups are calculated labels whose value is derived from
                        // other controls.
                        if (form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).isHasLookups() &&
                                form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).getType().equals("label")) {
                            if (!isHiddenSection) {
                                Controls lblControl = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                String prefix = "";
                                String suffix = "";
                                // For grid labels, prefix is the first segment up to the real name
                                // and suffix is the last segment. Example: real name "total", name
                                // "s10total$x$2" gives prefix "s10" and suffix "2". The real name
                                // must occur in the first segment, otherwise substring gets -1 and
                                // throws.
                                if (lblControl.getRealName() != null) {
                                    String[] splitName = lblControl.getName().split("\\$");
                                    prefix = splitName[0].substring(0, splitName[0].lastIndexOf(lblControl.getRealName()));
                                    suffix = splitName[(splitName.length - 1)];
                                }
                                List<Expression> tempExpressionList = new ArrayList<>();
                                List<String> variables = new ArrayList<>();
                                // A label without configured terms gets an empty list, so
                                // valueChange stays false and no calculation is registered.
                                if (form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).getLookUpsConfiguration().getExpression() != null) {
                                    tempExpressionList.addAll(form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).getLookUpsConfiguration().getExpression());
                                }
                                boolean valueChange = false;
                                for (int a = 0; a < tempExpressionList.size(); a++) {
                                    // variables collects each configured term name once, then the
                                    // full names of the grid controls it binds to.
                                    if (!variables.contains(tempExpressionList.get(a).getControlName())) {
                                        variables.add(tempExpressionList.get(a).getControlName());
                                    }
                                    Expression expression = new Expression(tempExpressionList.get(a));
                                    for (int b = 0; b < form.getJson().size(); b++) {
                                        for (int c = 0; c < form.getJson().get(b).getRows().size(); c++) {
                                            for (int d = 0; d < form.getJson().get(b).getRows().get(c).getColumns().size(); d++) {
                                                for (int e = 0; e < form.getJson().get(b).getRows().get(c).getColumns().get(d).getControls().size(); e++) {
                                                    Controls controls = form.getJson().get(b).getRows().get(c).getColumns().get(d).getControls().get(e);
                                                    // Grid items bind by real or full name within the
                                                    // same prefix and, when a suffix exists, only when
                                                    // the name ends in "$" plus it. Suffix "2" matches
                                                    // "…$2" but not "…$12", so a label reads from its
                                                    // own row. Without a real name, prefix and suffix
                                                    // are empty and any grid item with a matching name
                                                    // binds.
                                                    if (controls.getRealName() != null && controls.isLookUpGridItem()) {
                                                        if ((controls.getRealName().equals(tempExpressionList.get(a).getControlName())
                                                                || controls.getName().equals(tempExpressionList.get(a).getControlName()))
                                                                && controls.getName().contains(prefix)
                                                                && (suffix.isEmpty() || controls.getName().endsWith("$" + suffix))) {
                                                            if (!variables.contains(controls.getName())) {
                                                                variables.add(controls.getName());
                                                            }
                                                            // A later match overwrites an earlier one, so the
                                                            // last matching control in form order supplies the
                                                            // value.
                                                            expression = setExpressionValues(controls, expression);
                                                            tempExpressionList.set(a, expression);
                                                            valueChange = true;
                                                        }
                                                    } else {
                                                        // Other controls bind by exact name or by their name
                                                        // followed by "ExpressionBuilder".
                                                        if ((controls.getName().equals(tempExpressionList.get(a).getControlName()))
                                                                || ((controls.getName() + "ExpressionBuilder").equals(tempExpressionList.get(a).getControlName()))) {
                                                            expression = setExpressionValues(controls, expression);
                                                            tempExpressionList.set(a, expression);
                                                            valueChange = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The label's full name is both the output and the key later
                                // labels use to depend on it.
                                if (valueChange) {
                                    String outputControlName = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l).getName();
                                    if (!outputControlName.equals("")) {
                                        referenceGridExpressionBuilderOutputControl.add(outputControlName);
                                    }
                                    ExpressionBuilder expressionBuilder = new ExpressionBuilder();
                                    expressionBuilder.setLabelName(outputControlName);
                                    expressionBuilder.setVariables(variables);
                                    expressionBuilder.setExpressionList(tempExpressionList);
                                    expressionBuilderArrayList.add(expressionBuilder);
                                    // Computed as soon as it is registered; labels registered
                                    // earlier that depend on this one are not recomputed.
                                    computeExpressionOnLoad(expressionBuilder);
                                }
                            }
                        }
                        // Must be assigned before checkControlType, which reads parts of the
                        // control through this field.
                        control = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);

                        // The ticket JSON is parsed again for every control, using CustomGsonType
                        // for the map type. Gson returns null for a null string, so parseSchema
                        // needs json set.
                        Map<String, Object> map = new GsonBuilder().
                                registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
                                }.getType(), new CustomGsonType()).create().fromJson(this.json, new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                        Object objectValue = null;
                        // Text and currency controls whose lookup origin is 1 read the value of
                        // another form column. When that column's "DefaultValue" entry matches by
                        // key or display value, the display value is used: "dept" = "d1" with
                        // default {key "d1", value "Sales"} gives "Sales".
                        if ((control.getType().equals("text") || control.getType().equals("currency")) && control.isHasLookups()
                                && control.getLookUpsConfiguration() != null && control.getLookUpsConfiguration().getRulePropertyOrigin() == 1) {
                            objectValue = map.get(control.getLookUpsConfiguration().getRulePropertyFormColumn());
                            Options options = getDefaultValue(map.get(control.getLookUpsConfiguration().getRulePropertyFormColumn() + "DefaultValue"));
                            if (options != null && (options.getKey().equals(objectValue) || options.getValue().equals(objectValue))) {
                                objectValue = options.getValue();
                            }
                        } else {
                            objectValue = map.get(control.getName());
                        }

                        // Grouping is cascading, or dropdown without multi-select, in both cases
                        // only when no default is set yet. A multi-select cascading control still
                        // gets one.
                        if ((control.getType().equals("cascading") || control.getType().equals("dropdown") && !control.isMultiSelect()) && control.getDefaultValue() == null) {
                            control.setDefaultValue(getDefaultValue(map.get(control.getName() + "DefaultValue")));
                        }

                        // A missing key keeps the value already on the control from the schema.
                        if (objectValue != null) {
                            control.setValue(ControlViewUtils.getControlValueInString(control.getType(), objectValue));
                        }
                        // Global search with mapping configs
                        if (control.getGlobalSearchWithMappingConfig() != null && control.getGlobalSearchWithMappingConfig().getMappings() != null
                                && control.getGlobalSearchWithMappingConfig().getMappings().size() > 0
                                && control.getGlobalSearchWithMappingConfig().getExternalControlsFiltersConfigs() != null) {
                            // Registers the owner, then each form control named by its external
                            // filter configs as an input of that owner.
                            globalSearchWithMappingConfigs.put(control.getName(), control);
                            for (int h = 0; h < control.getGlobalSearchWithMappingConfig().getExternalControlsFiltersConfigs().size(); h++) {
                                globalSearchWithMappingVariables.put(control.getGlobalSearchWithMappingConfig().getExternalControlsFiltersConfigs().get(h).getFormControl(), control.getName());
                            }
                        }

                        // System controls in editable sections are filled from the user profile or
                        // the clock when empty, or when marked as interchanging. Lookup grid items
                        // qualify only when not selected.
                        if (control.getType().equals("system_control") && isEditableSection &&
                                (!control.isLookUpGridItem() || (control.isLookUpGridItem() &&
                                        !control.isSelected())) && (control.getValue() == null ||
                                control.getValue().isEmpty() || (control.getValue() != null && !control.getValue().isEmpty()
                                        && control.isInterChangingValue()))) {
                            // Each case also records the value in
                            // ApprovalDetailsActivity.editedHashMap so it is treated as an edited
                            // field; property names not listed leave the value as is.
                            SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
                            switch (control.getSystemTablepropertyName()) {
                                case "picture_uri":
                                    control.setValue(sharedPrefUtil.getUserDetails().getPictureUri());
                                    ApprovalDetailsActivity.editedHashMap.put(control.getName(), control.getValue());
                                    break;
                                case "phone_number":
                                    control.setValue(sharedPrefUtil.getUserDetails().getPhoneNumber());
                                    ApprovalDetailsActivity.editedHashMap.put(control.getName(), control.getValue());
                                    break;
                                case "date":
                                    Calendar calendar = Calendar.getInstance();
                                    // Year, month from DateUtils and the day without padding, then
                                    // midnight: the 5th of a month ends in "-5 00:00:00".
                                    String date = String.valueOf(calendar.get(Calendar.YEAR) + "-" + DateUtils.getMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 00:00:00");
                                    control.setValue(date);
                                    ApprovalDetailsActivity.editedHashMap.put(control.getName(), control.getValue());
                                    break;
                                case "time":
                                    // Current server time in 24-hour "HH:mm" form.
                                    Date currentDate = new ServerTimeZone().getServerTime();
                                    String time = new SimpleDateFormat("HH:mm").format(currentDate);
                                    control.setValue(time);
                                    ApprovalDetailsActivity.editedHashMap.put(control.getName(), control.getValue());
                                    break;
                                case "email":
                                    control.setValue(sharedPrefUtil.getUserDetails().getEmailAddress());
                                    ApprovalDetailsActivity.editedHashMap.put(control.getName(), control.getValue());
                                    break;
                                case "fullName":
                                    // First and last name joined by one space.
                                    control.setValue(sharedPrefUtil.getUserDetails().getFirstName() + " " + sharedPrefUtil.getUserDetails().getLastName());
                                    ApprovalDetailsActivity.editedHashMap.put(control.getName(), control.getValue());
                                    break;
                            }
                        }

                        controlsList.add(control);
                        // Hidden sections still add their rows, collapsed; the editable flag adds
                        // asterisks to required titles.
                        checkControlType(control, false, l, isHiddenSection, isEditableSection);

                        // This runs once per control, so the listener receives the same process
                        // grid list once for every control rendered, and is skipped when
                        // ApprovalDetailsActivity.onProcessGridValueListener has not been set.
                        if (map.containsKey(QrProcessGrid)) {
                            Object object = map.get(QrProcessGrid);
                            // The generic parsed object is written back to JSON and read again to
                            // get a typed list.
                            String stringObject = new Gson().toJson(object);
                            Type type = new TypeToken<List<ProcessGridSubmitValue>>() {
                            }.getType();
                            ArrayList<ProcessGridSubmitValue> processGridSubmitValueList = new Gson().fromJson(stringObject, type);
                            if (ApprovalDetailsActivity.onProcessGridValueListener != null) ApprovalDetailsActivity.onProcessGridValueListener.onValueLoaded(processGridSubmitValueList);
                        }
                    }
                }
            }

            // Each data table gets a "View Table" row whose value is
            // "sectionIndex:tableIndex:sectionId", for example "2:0:s3", which the click handler
            // splits again.
            if (form.getJson().get(i).getDataTable().size() != 0 && !hiddenSections.contains(form.getJson().get(i).getSectionId().toLowerCase())) {
                for (int k = 0; k < form.getJson().get(i).getDataTable().size(); k++) {
                    addViewToParent(form.getJson().get(i).getDataTable().get(k).getDataTableTitle(), i + ":" + k + ":" + form.getJson().get(i).getSectionId(), false, false, true, i, false, false, false, false);
                }
            }
            if (form.getJson().get(i).getProcessGrid() != null && form.getJson().get(i).getProcessGrid().size() != 0 && !hiddenSections.contains(form.getJson().get(i).getSectionId().toLowerCase())) {
                for (int k = 0; k < form.getJson().get(i).getProcessGrid().size(); k++) {
                    // Process grid rows carry "pg:sectionId:gridIndex" as their value, passed
                    // unchanged to the process grid listener on tap.
                    addViewToParent(form.getJson().get(i).getProcessGrid().get(k).getGridTitle(), "pg:" + form.getJson().get(i).getSectionId() + ":" + k, false, false, false, i, false, false, false, true);
                }
            }
        }

        // The footer is drawn only when the header and footer object exists and the custom text is
        // not empty.
        if (form.getFormHeaderAndFooter() != null && !form.getFormHeaderAndFooter().getFooter().getCustomText().equalsIgnoreCase("")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Unknown footer positions center the text, unlike the header logo, which falls back
            // to the start.
            switch (form.getFormHeaderAndFooter().getFooter().getPosition()) {
                case "start stretch":
                    params.gravity = Gravity.START;
                    break;
                case "center stretch":
                    params.gravity = Gravity.CENTER;
                    break;
                case "end stretch":
                    params.gravity = Gravity.END;
                    break;
                default:
                    params.gravity = Gravity.CENTER;
                    break;
            }


            Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
            TextView footer = new TextView(activity);
            footer.setTypeface(typefaceNormal);
            footer.setText(form.getFormHeaderAndFooter().getFooter().getCustomText());
            footer.setLayoutParams(params);
            footer.setPadding(0, 10, 0, 10);
            linearLayout.addView(footer);
        }
    }

    private Expression setExpressionValues(Controls control, Expression expression) {
        // Starts empty, so a dropdown or cascading control without a matching default falls
        // through to the lookup or zero branches.
        String tempValue = "";

        switch (control.getType()) {
            case "cascading":
            case "dropdown":
                // Uses the default's display value only when the control's value equals the
                // default's key or display value; that text must be numeric to count.
                if (control.getDefaultValue() != null && (control.getDefaultValue().getKey().equals(control.getValue()) || control.getDefaultValue().getValue().equals(control.getValue()))) {
                    tempValue = control.getDefaultValue().getValue();
                }
                break;
            default:
                tempValue = control.getValue();
                break;
        }

        // Numeric text becomes the value. Otherwise a lookup control uses its rule value, 0 when
        // that is null and a NumberFormatException when it is not numeric. Any other control gives
        // 0.
        if (tempValue != null && InputValidator.isInputNumeric(tempValue)) {
            expression.setValue(Double.parseDouble(tempValue));
        } else if (control.isHasLookups()) {
            String value = control.getLookUpsConfiguration().getRulePropertyValue();
            expression.setValue(Double.parseDouble(value == null ? "0" : value));
        } else {
            expression.setValue(0);
        }

        // For OUTER_CONTROL terms the ticket json overrides the control's value. An empty string
        // there gives 0, and a missing key or a non-numeric value keeps the value read above. This map is parsed with
        // plain Gson, without CustomGsonType.
        if (expression.getOrigin() == ExpressionBuilderOrigin.OUTER_CONTROL) {
            Map map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            Object objectValue = null;
            // Only text controls read the rule column here; currency controls read their own name,
            // and no default value mapping is applied.
            if (control.getType().equals("text") && control.isHasLookups()
                    && control.getLookUpsConfiguration() != null && control.getLookUpsConfiguration().getRulePropertyOrigin() == 1) {
                objectValue = map.get(control.getLookUpsConfiguration().getRulePropertyFormColumn());
            } else {
                objectValue = map.get(control.getName());
            }
            if (objectValue != null) {
                String outerValue = ControlViewUtils.getControlValueInString(control.getType(), objectValue);
                // Compares the raw JSON object, so only an actual empty string resets the term to
                // 0.
                if (!objectValue.equals("")) {
                    if (InputValidator.isInputNumeric(outerValue)) {
                        expression.setValue(Double.parseDouble(outerValue));
                    }
                } else {
                    expression.setValue(0);
                }
            }
        }
        return expression;
    }

    public void computeReferenceGridExpressionOnLoad(ReferenceGridExpressionBuilder referenceGridExpressionBuilder) {
        // Calculations whose input term changed because of this result; they are recomputed after
        // this result is stored.
        ArrayList<ReferenceGridExpressionBuilder> evaluateAgain = new ArrayList<>();
        double value = 0;
        double result = 0;
        evaluation:
        for (int j = 0; j < referenceGridExpressionBuilder.getExpressionList().size(); j++) {
            value = referenceGridExpressionBuilder.getExpressionList().get(j).getValue();
            if (referenceGridExpressionBuilder.getExpressionList().get(j).getOrigin() == ExpressionBuilderOrigin.INPUT) {
                // Input terms re-read their typed constant instead of the stored value.
                value = Double.parseDouble(referenceGridExpressionBuilder.getExpressionList().get(j).getInputValue());
            }

            switch (referenceGridExpressionBuilder.getExpressionList().get(j).getOperand()) {
                case 0:
                    result = value;
                    break;
                case 1:
                    result = result + value;
                    break;
                case 2:
                    result = result - value;
                    break;
                case 3:
                    result = result * value;
                    break;
                case 4:
                    if (value != 0) {
                        result = result / value;
                        break;
                    } else {
                        // A division by zero discards the whole result
                        result = 0;
                        break evaluation;
                    }
            }
        }
        // Pushes the result into calculations that list this one's output names as variables, into
        // terms naming either output but not the receiving calculation's own outputs.
        for (int i = 0; i < referenceGridExpressionBuilderArrayList.size(); i++) {
            if (referenceGridExpressionBuilderArrayList.get(i).getVariables().contains(referenceGridExpressionBuilder.getOutputControlName())
                    || (referenceGridExpressionBuilderArrayList.get(i).getVariables().contains(referenceGridExpressionBuilder.getOutputDraggedControlName()))) {
                for (int j = 0; j < referenceGridExpressionBuilderArrayList.get(i).getExpressionList().size(); j++) {
                    String expressionControlName = referenceGridExpressionBuilderArrayList.get(i).getExpressionList().get(j).getControlName();
                    String outputControlName = referenceGridExpressionBuilderArrayList.get(i).getOutputControlName();
                    String outputDraggedControlName = referenceGridExpressionBuilderArrayList.get(i).getOutputDraggedControlName();
                    if ((referenceGridExpressionBuilder.getOutputControlName().equals(expressionControlName))
                            || (referenceGridExpressionBuilder.getOutputDraggedControlName().equals(expressionControlName))
                    ) {
                        if (!expressionControlName.equals(outputControlName) && !expressionControlName.equals(outputDraggedControlName)) {
                            // Only terms whose value actually changes queue their calculation, so
                            // the chain stops once values no longer change.
                            if (referenceGridExpressionBuilderArrayList.get(i).getExpressionList().get(j).getValue() != result) {
                                referenceGridExpressionBuilderArrayList.get(i).getExpressionList().get(j).setValue(result);
                                evaluateAgain.add(referenceGridExpressionBuilderArrayList.get(i));
                            }
                        }
                    }
                }
            }
        }

        // Stores the result, formatted with each output control's DecimalFormat, for the grid
        // items named as outputs; addViewToParent shows it.
        for (int b = 0; b < form.getJson().size(); b++) {
            for (int c = 0; c < form.getJson().get(b).getRows().size(); c++) {
                for (int d = 0; d < form.getJson().get(b).getRows().get(c).getColumns().size(); d++) {
                    for (int e = 0; e < form.getJson().get(b).getRows().get(c).getColumns().get(d).getControls().size(); e++) {
                        Controls controls = form.getJson().get(b).getRows().get(c).getColumns().get(d).getControls().get(e);
                        if (controls.getRealName() != null && controls.isLookUpGridItem()) {
                            if (controls.getName().equals(referenceGridExpressionBuilder.getOutputControlName())
                                    || (controls.getName().equals(referenceGridExpressionBuilder.getOutputDraggedControlName()))) {
                                DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(controls, false);
                                computedHashMap.put(controls.getName(), decimalFormat.format(result));
                            }
                        }
                    }
                }
            }
        }
        // Dependents run after this result is stored, so their own results are stored later and
        // overwrite none of this one.
        for (int i = 0; i < evaluateAgain.size(); i++) {
            computeReferenceGridExpressionOnLoad(evaluateAgain.get(i));
        }
    }

    public void computeExpressionOnLoad(ExpressionBuilder expressionBuilder) {

        double value = 0;
        double result = 0;

        evaluation:
        for (int j = 0; j < expressionBuilder.getExpressionList().size(); j++) {
            value = expressionBuilder.getExpressionList().get(j).getValue();
            if (expressionBuilder.getExpressionList().get(j).getOrigin() == ExpressionBuilderOrigin.INPUT) {
                value = Double.parseDouble(expressionBuilder.getExpressionList().get(j).getInputValue());
            }

            switch (expressionBuilder.getExpressionList().get(j).getOperand()) {
                case 0:
                    result = value;
                    break;
                case 1:
                    result = result + value;
                    break;
                case 2:
                    result = result - value;
                    break;
                case 3:
                    result = result * value;
                    break;
                case 4:
                    if (value != 0) {
                        result = result / value;
                        break;
                    } else {
                        // A division by zero discards the whole result
                        result = 0;
                        break evaluation;
                    }
            }
        }
        // Pushes the result into terms of labels that list this label as a variable. A term
        // matches by exact name, by name plus "ExpressionBuilder", or when its name is contained
        // in this label's name ("total" inside "s1total"). Dependents are not recomputed here.
        for (int i = 0; i < expressionBuilderArrayList.size(); i++) {
            for (int j = 0; j < expressionBuilderArrayList.get(i).getExpressionList().size(); j++) {
                if (expressionBuilderArrayList.get(i).getVariables().contains(expressionBuilder.getLabelName())
                        && ((expressionBuilder.getLabelName().equals(expressionBuilderArrayList.get(i).getExpressionList().get(j).getControlName()))
                        || ((expressionBuilder.getLabelName() + "ExpressionBuilder").equals(expressionBuilderArrayList.get(i).getExpressionList().get(j).getControlName())) ||
                        expressionBuilder.getLabelName().contains(expressionBuilderArrayList.get(i).getExpressionList().get(j).getControlName()))) {
                    expressionBuilderArrayList.get(i).getExpressionList().get(j).setValue(result);
                }
            }
        }

        // Stores the formatted result for the label control with lookups that has this name.
        for (int b = 0; b < form.getJson().size(); b++) {
            for (int c = 0; c < form.getJson().get(b).getRows().size(); c++) {
                for (int d = 0; d < form.getJson().get(b).getRows().get(c).getColumns().size(); d++) {
                    for (int e = 0; e < form.getJson().get(b).getRows().get(c).getColumns().get(d).getControls().size(); e++) {
                        Controls controls = form.getJson().get(b).getRows().get(c).getColumns().get(d).getControls().get(e);
                        if (controls.isHasLookups() && controls.getType().equals("label")) {
                            if (controls.getName().equals(expressionBuilder.getLabelName())) {
                                DecimalFormat decimalFormat = sharedUtils.getDecimalFormat(controls, false);
                                computedHashMap.put(controls.getName(), decimalFormat.format(result));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * sectionId here is the section id followed by the grid index, for example "s10". A control is
     * collected when its real name is listed and its full name contains that text.
     */
    private void setHiddenColumnsForReferenceGrid(String sectionId, List<String> hiddenColumnList, Columns columns) {
        for (int f = 0; f < columns.getControls().size(); f++) {
            Controls referenceGridHiddenColumn = columns.getControls().get(f);
            if (referenceGridHiddenColumn.getRealName() != null && hiddenColumnList != null) {
                if (hiddenColumnList.contains(referenceGridHiddenColumn.getRealName())) {
                    if (referenceGridHiddenColumn.getName().contains(sectionId)) {
                        hiddenColumnsList.add(referenceGridHiddenColumn.getName());
                    }
                }
            }
        }
    }

    /**
     * Grids without DdmConfigs are not recorded as Gantt sources.
     */
    private void setreferenceGridWithGanttSoure(String key, DdmConfigs ddmConfigs) {
        if (ddmConfigs != null)
            referenceGridWithGanttSoure.put(key, ddmConfigs.getTableId());
    }

    private boolean checkSelectedLookupGridValues(String controlName, String originalName, String
            originalControlNmae) {
        // True when the control belongs to a submitted lookup grid, and one of its rows has the
        // control name as a key or has originalName as a value with originalControlNmae as a key.
        for (EditableGridSubmitValue innerItem : editableGridSubmitValueList) {
            for (EditableGridSubmitValueItem innerLookupItem : innerItem.getLookupGrids()) {
                // Grid membership: the name contains section id plus grid index followed by the
                // original control name, or by "$".
                if (controlName.contains((innerItem.getSectionId() + innerLookupItem.getIndex()) + originalControlNmae)
                        || controlName.contains((innerItem.getSectionId() + innerLookupItem.getIndex()) + "$")) {
                    if (innerLookupItem.getValues() != null) {
                        if (innerLookupItem.getValues().size() != 0) {
                            for (HashMap<String, Object> valuesHashMap : innerLookupItem.getValues()) {
                                if (valuesHashMap.containsKey(controlName)
                                        || (valuesHashMap.containsValue(originalName) && valuesHashMap.containsKey(originalControlNmae))) {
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

    private boolean checkSelectedDataSource(String tableId) {
        // tableId is "sectionId;gridIndex;dataSourceIndex": "s1;0;2" reads data source 2 of grid 0
        // in the first submitted section matching "s1" ignoring case. Missing parts, non-numeric
        // or out-of-range indexes and nulls all return false through the catch.
        try {
            String[] splitTableIds = tableId.split(";");
            String editableSectionKey = splitTableIds[0];
            String lookGrid = splitTableIds[1];
            String dataSource = splitTableIds[2];
            for (int i = 0; i < editableGridSubmitValueList.size(); i++) {
                if (editableGridSubmitValueList.get(i).getSectionId().equalsIgnoreCase(editableSectionKey)) {
                    EditableGridSubmitValueItem item = editableGridSubmitValueList.get(i).getLookupGrids().get(Integer.parseInt(lookGrid));
                    return item.getDataSource().get(Integer.parseInt(dataSource)).isSelected();
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    // Looks up the placeholder of a lookup grid control in the submitted data sources
    private String getLookupGridPlaceholder(String controlName, String
            originalControlName) {
        // Matches a data source control by name and original name, both ignoring case. The caller
        // passes the control's placeholder as originalControlName, so with no match the title
        // stays the placeholder.
        for (EditableGridSubmitValue innerItem : editableGridSubmitValueList) {
            for (EditableGridSubmitValueItem innerLookupItem : innerItem.getLookupGrids()) {
                for (EditableGridDataSource editableGridDataSource : innerLookupItem.getDataSource()) {
                    for (Controls controls : editableGridDataSource.getFromFromControls()) {
                        if (controls.getName().equalsIgnoreCase(controlName) && controls.getOriginalName().equalsIgnoreCase(originalControlName)) {
                            return controls.getPlaceHolder();
                        }
                    }
                }
            }
        }
        return originalControlName;
    }

    public void checkControlType(Controls control, boolean isFromDataTable, int
            index, boolean isHiddenSection, boolean isEditableSection) {

        // Dispatches on the control type to format the value and add one row, heading or preview;
        // types not listed add nothing.
        String type = control.getType();
        String placeholder = "";
        // Data table rows use the control's placeholder; lookup grid items outside data tables
        // take a title from the submitted data sources.
        if (isFromDataTable) {
            placeholder = control.getPlaceHolder();
        } else {
            if (control.isLookUpGridItem()) {
                placeholder = getLookupGridPlaceholder(control.getName(), control.getPlaceHolder());
            } else {
                placeholder = control.getPlaceHolder();
            }
        }
        // Named "front" but means hidden: true when the section is hidden or the control is marked
        // hidden.
        boolean isFrontControl = isHiddenSection;
        if (control.isHideControl()) {
            isFrontControl = control.isHideControl();
        }

        // An empty, non-null value of a lookup control falls back to the lookup's rule value; null
        // values are left alone.
        if (control.getValue() != null && control.getValue().isEmpty()) {
            if (control.isHasLookups()) {
                control.setValue(control.getLookUpsConfiguration().getRulePropertyValue());
            }
        }

        switch (type) {
            case "dropdown":
            case "user_list":
            case "cascading":
                imageWithUrlArrayList.add(new ImageWithUrl(control.getName(), control.getValue()));
                // A set default option takes precedence, and its display value is shown.
                if (control.getDefaultValue() != null) {
                    addViewToParent(placeholder, control.getDefaultValue().getValue(), false,
                            false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                } else {
                    addViewToParent(placeholder, getDropdownValues(control.getValue(),
                            control.getOptions(), control.isMultiSelect(), isFromDataTable), false, false, false,
                            index, isFrontControl, isEditableSection, control.isRequired(), false);
                }
                break;
            case "email":
            case "text":
            case "textarea":
            case "number":
            case "qr":
            case "barcode":
            case "nfc":
                imageWithUrlArrayList.add(new ImageWithUrl(control.getName(), control.getValue()));
                addViewToParent(placeholder, control.getValue(), false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                break;
            case "file":
                // Keeps the raw file value of the last file control rendered.
                imageBase64 = control.getValue();
                imageWithUrlArrayList.add(new ImageWithUrl(control.getName(),
                        control.getValue()));
                // Files marked as images open as images when tapped; other files open as plain
                // attachments.
                if (this.control.isImage() || this.control.getType().equals("signature")) {
                    addViewToParent(placeholder, this.control.getValue(), true, true, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                } else {
                    addViewToParent(placeholder, this.control.getValue(), true, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                }
                break;
            case "date":
                imageWithUrlArrayList.add(new ImageWithUrl(control.getName(), control.getValue()));
                // Dates are shown through DateUtils.formatDateMMDDYYYY.
                addViewToParent(placeholder, DateUtils.formatDateMMDDYYYY(control.getValue()), false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                break;
            case "time":
                imageWithUrlArrayList.add(new ImageWithUrl(control.getName(), control.getValue()));
                addViewToParent(placeholder, DateUtils.formatTime(control.getValue()), false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                break;
            case "checkbox":
                imageWithUrlArrayList.add(new ImageWithUrl(control.getName(), control.getValue()));
                addViewToParent(placeholder, getCheckboxValue(control.getValue(), control.getOptions(), isFromDataTable), false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                break;
            case "radio":
                addViewToParent(placeholder, getRadioButtonValue(control.getValue(), control.getOptions(), isFromDataTable), false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                imageWithUrlArrayList.add(new ImageWithUrl(control.getName(), control.getValue()));
                break;
            case "geolocation":
                String address = "";
                // The value is JSON holding an address; unparseable JSON shows a blank address.
                if (!this.control.getValue().equalsIgnoreCase("")) {
                    Gson gson = new Gson();
                    Type geoLocationType = new TypeToken<Geolocation>() {
                    }.getType();
                    Geolocation geolocation = null;
                    try {
                        geolocation = gson.fromJson(control.getValue(), geoLocationType);
                        if (geolocation != null) {
                            address = geolocation.getAddress();
                        }
                    } catch (JsonParseException ignored) {

                    }
                    addViewToParent(placeholder, address, false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                } else {
                    addViewToParent(placeholder, "", false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                }
                break;
            case "label":
                // A calculated label renders as a row, so addViewToParent can substitute its
                // computed result.
                if (control.isHasLookups()) {
                    addViewToParent(placeholder, control.getValue(), false,
                            false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                } else {
                    // A plain label renders as a heading, omitted when hidden.
                    if (!isFrontControl) {
                        addLabelToParent(this.control.getPlaceHolder(), "", false);
                    }
                }
                break;
            case "large_label":
            case "lookupgridlabel":
            case "editable_grid_item":
            case "lookupgridlabelwithrefresh":
                if (!isFrontControl) {
                    // Headings for grid and large labels, omitted when hidden.
                    addLabelToParent(this.control.getPlaceHolder());
                }
                break;
            case "signature":
                // Signatures get a tappable image preview instead of a text row.
                addViewWithPreviewToParent(placeholder, this.control.getValue(), index, isFrontControl, isEditableSection, control.isRequired());
                break;
            case "currency":
                addViewToParent(placeholder, CurrencyUtils.displayCurrency(control.getValue(), control.getCurrencyConfig()),
                        false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                break;
            case "color_picker":
                // Shows a colour swatch with the matching range label or the raw colour text.
                addColorPickerControl(control, placeholder, control.getValue(), isFrontControl, isEditableSection, control.isRequired());
                break;
            case "filter":
                if (!this.control.getValue().equalsIgnoreCase("")) {
                    Gson gson1 = new Gson();
                    Type geoLocationType1 = new TypeToken<UniversalFilterValue>() {
                    }.getType();
                    UniversalFilterValue universalFilterValue = null;
                    String name = "";
                    try {
                        // Spaces are swapped for a marker before parsing and restored in the
                        // extracted name; a parse error leaves the name blank.
                        universalFilterValue = gson1.fromJson(control.getValue().replace(" ", "*%space%*"), geoLocationType1);
                        name = universalFilterValue.getName().replace("*%space%*", " ");
                    } catch (JsonParseException ignored) {

                    }
                    addViewToParent(placeholder, name, false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                } else {
                    addViewToParent(placeholder, "", false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                }
                break;

            case "system_control":

                // Picture URIs render as image attachments; phone, email and full name as text;
                // date and time through DateUtils. Other property names add nothing.
                switch (this.control.getSystemTablepropertyName()) {
                    case "picture_uri":
                        addViewToParent(placeholder, this.control.getValue(), true, true, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                        break;
                    case "phone_number":
                    case "email":
                    case "fullName":
                        addViewToParent(placeholder, control.getValue(), false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                        break;
                    case "date":
                        String date = DateUtils.formatDateMMDDYYYYSysCtrl(control.getValue());
                        addViewToParent(placeholder, date, false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                        break;
                    case "time":
                        String time = DateUtils.formatTime(control.getValue());
                        addViewToParent(placeholder, time, false, false, false, index, isFrontControl, isEditableSection, control.isRequired(), false);
                        break;
                }
                break;
        }
    }

    private boolean isValueOnList(String target, List<Options> originalList) {
        boolean isContains = false;
        // Key comparison ignores case.
        for (int n = 0; n < originalList.size(); n++) {
            if (target.equalsIgnoreCase(originalList.get(n).getKey())) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    private String getDropdownValues(String controlValue, List<Options> options, boolean isMultiSelect, boolean isFromDataTable) {
        StringBuilder stringBuilderValues = new StringBuilder();
        // No options yields an empty string.
        if (options == null) {
            return "";
        }
        boolean isValueFound = false;
        // Single value outside data tables: exact key match shows the option's display value. In
        // data tables, a value not among the keys is shown as is; a value matching a key only when
        // case is ignored passes isValueOnList but not the exact loop, so the raw value is
        // returned.
        if (!isMultiSelect)
            if (!isFromDataTable) {
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getKey().equals(controlValue)) {
                        isValueFound = true;
                        stringBuilderValues.append(options.get(i).getValue());
                        break;
                    }
                }
            } else {
                if (isValueOnList(controlValue, options)) {
                    for (int i = 0; i < options.size(); i++) {
                        if (options.get(i).getKey().equals(controlValue)) {
                            isValueFound = true;
                            stringBuilderValues.append(options.get(i).getValue());
                            break;
                        }
                    }
                } else {
                    isValueFound = true;
                    stringBuilderValues.append(controlValue);
                }
            }
        if (isMultiSelect) {
            // Multi-select values look like "[a, b]": brackets are removed and items split on
            // commas. With options a→Apple and b→Banana this gives "Apple\nBanana\n".
            controlValue = controlValue.replace("[", "");
            controlValue = controlValue.replace("]", "");
            String[] itemValues = controlValue.split(",");
            if (isFromDataTable) {
                for (int i = 0; i < itemValues.length; i++) {
                    // Data table items have quotes stripped and are trimmed before matching;
                    // unmatched items are kept, with backslashes removed.
                    if (isValueOnList(itemValues[i].replace("\"", "").trim(), options)) {
                        for (int j = 0; j < options.size(); j++) {
                            if (itemValues[i].replace("\"", "").trim().equals(options.get(j).getKey())) {
                                isValueFound = true;
                                stringBuilderValues.append(options.get(j).getValue() + "\n");
                                break;
                            }
                        }
                    } else {
                        isValueFound = true;
                        stringBuilderValues.append(itemValues[i].replace("\\", "") + "\n");
                    }
                }
            } else {
                for (int i = 0; i < itemValues.length; i++) {
                    for (int j = 0; j < options.size(); j++) {
                        // Outside data tables, items are only trimmed, so quoted items do not
                        // match and are dropped.
                        if (itemValues[i].trim().equals(options.get(j).getKey())) {
                            isValueFound = true;
                            stringBuilderValues.append(options.get(j).getValue() + "\n");
                            break;
                        }
                    }
                }
            }
        }
        if (!isValueFound) {
            // When nothing matched, the value is returned, by then without brackets for
            // multi-select.
            return controlValue;
        } else {
            return stringBuilderValues.toString();
        }
    }

    private String getCheckboxValue(String controlValue, List<Options> options, boolean
            isFromDataTable) {
        StringBuilder stringBuilder = new StringBuilder();
        // Values look like {"a":true,"b":false}: braces are removed and the entries split on
        // commas.
        controlValue = controlValue.replace("{", "");
        controlValue = controlValue.replace("}", "");
        String[] values = controlValue.split(",");
        int falseCount = 0;
        for (int i = 0; i < options.size(); i++) {
            for (int j = 0; j < values.length; j++) {
                if (isFromDataTable) {
                    // In data tables, each entry containing an option key lists that option,
                    // whether true or false.
                    if (values[j].contains(options.get(i).getKey())) {
                        stringBuilder.append(options.get(i).getValue() + "\n");
                    }
                } else {
                    // Otherwise an entry containing "true" and the key lists the option, and one
                    // containing "false" and the key counts as unset. Keys match as substrings, so
                    // key "a" also matches an entry for "ab". Example: {"a":true,"b":false} gives
                    // "Apple\n".
                    if (values[j].contains("true") && values[j].contains(options.get(i).getKey())) {
                        stringBuilder.append(options.get(i).getValue() + "\n");
                    } else if (values[j].contains("false") && values[j].contains(options.get(i).getKey())) {
                        falseCount = falseCount + 1;
                    }
                }
            }
        }

        if (stringBuilder.toString().isEmpty()) {
            // Nothing listed: when the false count equals the entry count, as for
            // {"a":false,"b":false} (2 = 2), the text is "Not Set"; otherwise the raw value
            // without quotes is shown.
            if (falseCount == values.length) {
                stringBuilder.append("Not Set");
            } else {
                controlValue = controlValue.replace("\"", "");
                stringBuilder.append(controlValue);
            }
        }

        return stringBuilder.toString();
    }

    private String getRadioButtonValue(String controlValue, List<Options> options, boolean
            isFromDataTable) {
        boolean isValueFound = false;
        String label = "";
        // Same rules as a single dropdown value: exact key match, and in data tables a value not
        // among the keys is shown as is.
        if (!isFromDataTable) {
            for (int n = 0; n < options.size(); n++) {
                if (options.get(n).getKey().equals(controlValue)) {
                    isValueFound = true;
                    label = options.get(n).getValue();
                    break;
                }
            }
        } else {
            if (isValueOnList(controlValue, options)) {
                for (int n = 0; n < options.size(); n++) {
                    if (options.get(n).getKey().equals(controlValue)) {
                        isValueFound = true;
                        label = options.get(n).getValue();
                        break;
                    }
                }
            } else {
                isValueFound = true;
                label = controlValue;
            }
        }

        if (isValueFound) {
            return label;
        } else {
            return controlValue;
        }
    }

    private String getColorPickerLabel(Controls control) {
        // With lookups, shows the label of the range whose colour text equals the value exactly,
        // or an empty string when none matches; without lookups, the raw value.
        if (control.isHasLookups()) {
            String value = "";
            List<ColorLookUp> tempRange = new ArrayList<>();
            tempRange.addAll(control.getLookUpsConfiguration().getRanges());
            for (int k = 0; k < tempRange.size(); k++) {
                if (tempRange.get(k).getColor().equals(control.getValue())) {
                    value = tempRange.get(k).getLabel();
                    return value;
                }
            }
        } else {
            return control.getValue();
        }

        return "";
    }

    public void clearParentView() {
        // Removes all rows added so far, so a parse method can run again on the same container.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
    }


    /**
     * Add empty state view to the screen
     */
    public void addEmptyStateView() {
        // Full-size centred text, 50 pixels below the top.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "poppins_regular.ttf");
        TextView titleTextView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 50, 0, 0);
        titleTextView.setTypeface(typefaceNormal);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText("No Item Found");
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setLayoutParams(params);
        linearLayout.addView(titleTextView);
    }

    /**
     * Add title and sub title views to parent
     *
     * @param title
     * @param subTitle
     */
    public void addTitleAndSubtitleToParent(String title, String subTitle, boolean isEditableSection) {
        // The title is always added, even when empty; the subtitle only when non-empty. Both share
        // one set of layout parameters with weight 1.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "work_sans_regular.ttf");
        TextView titleTextView = new TextView(activity);
        TextView subTitleTextView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);

        params.setMargins(0, 10, 0, 10);
        titleTextView.setTypeface(typefaceNormal);
        titleTextView.setTypeface(typefaceNormal, Typeface.BOLD);
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.START);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        titleTextView.setLayoutParams(params);
        titleTextView.setTextColor(ColorUtils.getModuleColor(module, activity));

        subTitleTextView.setTypeface(typefaceNormal);
        subTitleTextView.setTypeface(typefaceNormal, Typeface.ITALIC);
        subTitleTextView.setText(subTitle);
        subTitleTextView.setGravity(Gravity.START);
        subTitleTextView.setLayoutParams(params);

        linearLayout.addView(titleTextView);
        if (subTitle != null && !subTitle.isEmpty()) {
            linearLayout.addView(subTitleTextView);
        }
    }


    public void addLabelToParent(String title, String address, boolean isDataTable) {
        // Only the title view is added to the container. Outside data tables this reads the shared
        // field control, which must then be non-null, and applies the self condition visibility.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "work_sans_regular.ttf");
        TextView titleTextView = new TextView(activity);
        TextView subTitleTextView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);

        // Visible only when every self condition passes
        if (!isDataTable) {
            if (control.getConditionalConfigs() != null) {
                if (control.getConditionalConfigs().isSelfConfig() && control.getConditionalConfigs().getSelfConfigs().size() > 0) {
                    boolean visibility = true;
                    for (int i = 0; i < control.getConditionalConfigs().getSelfConfigs().size(); i++) {
                        if (control.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed() != true) {
                            visibility = false;
                        }
                    }
                    if (visibility) {
                        titleTextView.setVisibility(View.VISIBLE);
                        subTitleTextView.setVisibility(View.VISIBLE);
                    } else {
                        titleTextView.setVisibility(View.GONE);
                        subTitleTextView.setVisibility(View.GONE);
                    }
                }
            }
        }

        params.setMargins(0, 10, 0, 10);
        titleTextView.setTypeface(typefaceNormal);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.START);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        titleTextView.setLayoutParams(params);
        titleTextView.setTextColor(ColorUtils.getModuleColor(module, activity));

        subTitleTextView.setTypeface(typefaceNormal);
        subTitleTextView.setTypeface(null, Typeface.ITALIC);
        subTitleTextView.setText(address);
        subTitleTextView.setGravity(Gravity.START);
        subTitleTextView.setLayoutParams(params);

        linearLayout.addView(titleTextView);
    }

    public void addLabelToParent(String title) {
        // Bold italic heading with a 10 pixel top margin and no conditional visibility.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "work_sans_regular.ttf");
        TextView titleTextView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 10, 0, 0);
        titleTextView.setTypeface(typefaceNormal);
        titleTextView.setTypeface(null, Typeface.BOLD_ITALIC);
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.START);
        titleTextView.setLayoutParams(params);

        linearLayout.addView(titleTextView);
    }

    public void addColorPickerControl(Controls control, String title, String value, boolean
            isFrontControl, boolean isEditableSection, boolean isRequired) {
        // The row is a title beside a nested layout holding a swatch and its label, each with
        // weight 1. The local layout shadows the field, so the row is added through
        // this.linearLayout.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "work_sans_regular.ttf");
        TextView titleTextView = new TextView(activity);
        TextView valueTextView = new TextView(activity);
        valueTextView.setTextIsSelectable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);

        LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(0,
                50, 1);

        CardView cardView = new CardView(activity);

        // The value must be a colour string Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException; an empty value leaves the swatch at its default colour.
        if (value != null && !value.equals("")) {
            cardView.setCardBackgroundColor(Color.parseColor(value));
        }

        cardView.setLayoutParams(squareParams);
        cardView.setRadius(10);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        // Hidden controls collapse their parts, while the empty outer row is still added.
        if (isFrontControl) {
            titleTextView.setVisibility(View.GONE);
            valueTextView.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
        }

        params.setMargins(0, 10, 0, 10);
        titleTextView.setTypeface(typefaceNormal);
        // The asterisk marks required fields only in editable sections.
        if (isEditableSection && isRequired) {
            titleTextView.setText(title + "*");
        } else {
            titleTextView.setText(title);
        }
        titleTextView.setGravity(Gravity.START);
        titleTextView.setLayoutParams(params);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));

        String label = getColorPickerLabel(control);

        valueTextView.setLayoutParams(params);
        valueTextView.setGravity(Gravity.END);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));

        valueTextView.setText(label);

        linearLayout.addView(cardView);
        linearLayout.addView(valueTextView);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout mainLayout = new LinearLayout(activity);

        mainLayout.setLayoutParams(params1);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        mainLayout.addView(titleTextView);
        mainLayout.addView(linearLayout);

        this.linearLayout.addView(mainLayout);
    }

    /**
     * Add views to parent
     *
     * @param title
     * @param value
     */
    public void addViewToParent(String title, String value, boolean isFile, boolean isImage, boolean
            isDataTable, int position, boolean isFrontControl, boolean isEditableSection, boolean isRequired, boolean isProcessGrid) {
        // Builds one title and value row plus a divider line. The value view is shaped by the
        // first flag that holds: file, data table, process grid, or plain text.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "work_sans_regular.ttf");
        TextView titleTextView = new TextView(activity);
        TextView valueTextView = new TextView(activity);
        valueTextView.setTextIsSelectable(true);
        LinearLayout.LayoutParams paramsForDivider = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                2);
        View viewLine = new View(activity);
        viewLine.setLayoutParams(paramsForDivider);
        viewLine.setBackground(activity.getResources().getDrawable(R.drawable.ic_line));
        viewLine.setPadding(0, 20, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        params.setMargins(0, 10, 0, 10);

        titleTextView.setTypeface(typefaceNormal);
        if (isEditableSection && isRequired) {
            titleTextView.setText(title + "*");
        } else {
            titleTextView.setText(title);
        }
        titleTextView.setGravity(Gravity.START);
        titleTextView.setLayoutParams(params);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));

        if (isFile) {
            Typeface themifyIcon = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");
            // The position becomes the view id and the file URL is carried as the transition name
            // for the tap handler.
            valueTextView.setId(position);
            valueTextView.setTransitionName(value);
            valueTextView.setMaxLines(1);
            valueTextView.setText(activity.getString(R.string.view_attachment_themify));
            valueTextView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
            valueTextView.setPadding(10, 10, 10, 10);
            valueTextView.setTypeface(themifyIcon);
            valueTextView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
            valueTextView.setGravity(Gravity.CENTER);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            valueTextView.setLayoutParams(params);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            valueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping sends the URL and the image flag to the listener set through
                    // setOnClickListener, which must be set before the view is tapped.
                    if (isImage) {
                        onClickListener.onItemClick(valueTextView.getTransitionName(), true);
                    } else {
                        onClickListener.onItemClick(valueTextView.getTransitionName(), false);
                    }
                }
            });
            // Tagged with the control name so the row can be found by name later.
            if (control != null)
                valueTextView.setTag(control.getName());
        } else if (isDataTable) {
            valueTextView.setText("View Table");
            valueTextView.setTransitionName(value);
            valueTextView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
            valueTextView.setPadding(10, 10, 10, 10);
            valueTextView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            valueTextView.setTypeface(typefaceNormal);
            valueTextView.setGravity(Gravity.CENTER);
            valueTextView.setLayoutParams(params);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            valueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Splits "sectionIndex:tableIndex:sectionId", for example "2:0:s3", into
                    // section 2, table 0 and id "s3". A section id containing a colon is cut at
                    // that colon.
                    String[] ids = valueTextView.getTransitionName().split(":");
                    onDataTableClickListerner.onDataTableClick(form.getJson().get(Integer.valueOf(ids[0])).getDataTable().get(Integer.valueOf(ids[1])), Integer.valueOf(ids[0]), Integer.valueOf(ids[1]), ids[2]);
                }
            });
        } else if (isProcessGrid) {
            valueTextView.setText("View Process Grid");
            valueTextView.setTransitionName(value);
            valueTextView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
            valueTextView.setPadding(10, 10, 10, 10);
            valueTextView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
            valueTextView.setGravity(Gravity.CENTER);
            valueTextView.setLayoutParams(params);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            valueTextView.setTypeface(typefaceNormal);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            valueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewProcessGridClickListener.OnProcessGridClicked(valueTextView.getTransitionName());
                }
            });
        } else {
            // A computed result replaces the value, then an external mapping value replaces both.
            if (control != null && computedHashMap.get(control.getName()) != null) {
                value = ControlViewUtils.getControlValueInString(control.getType(), computedHashMap.get(control.getName()));
            }

            if (control != null && externamMappingHashMap.get(control.getName()) != null) {
                value = ControlViewUtils.getControlValueInString(control.getType(), externamMappingHashMap.get(control.getName()));
            }

            if (control != null) {
                // Numeric currency text is formatted, empty text shows a formatted zero, and other
                // text is left as is.
                if (control.getType().equals("currency") && value != null) {
                    if (InputValidator.isInputNumeric(value)) {
                        value = CurrencyUtils.displayCurrency(value, control.getCurrencyConfig());
                    } else {
                        if (value.isEmpty()) {
                            value = CurrencyUtils.displayCurrency("0", control.getCurrencyConfig());
                        }
                    }
                }
            }
            // Null, the text "null" and empty values all display as "Not Set".
            if (value == null || value.equals("null") || value.equals("")) {
                value = "Not Set";
            }

            String displayValue = value;
            if (control != null) {
                // Number values are sanitized for display only; the unsanitized value goes to the
                // global search update below.
                if (control.getType().equals("number")) {
                    displayValue = new SharedUtils().sanitize_value(value);
                }
            }

            valueTextView.setTypeface(typefaceNormal);
            valueTextView.setText(displayValue);
            valueTextView.setGravity(Gravity.END);
            valueTextView.setLayoutParams(params);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            valueTextView.setTypeface(typefaceNormal);
            valueTextView.setTextColor(ColorUtils.getModuleColor(module, activity));

            if (control != null) {
                valueTextView.setTag(control.getName());
                // Grid items and non-label lookup controls may feed a global search filter with
                // their current value.
                if (control.isLookUpGridItem() || (control.isHasLookups() && !control.getType().equals("label"))) {
                    updateGlobalSearchWithMapping(control, value);
                }
            }
        }


        LinearLayout headerlayout = new LinearLayout(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        headerlayout.setLayoutParams(layoutParams);
        headerlayout.setOrientation(LinearLayout.HORIZONTAL);

        headerlayout.addView(titleTextView);
        headerlayout.addView(valueTextView);


        // Rows outside data tables are tagged "name+Parent" and their value view with the name.
        // This reads the shared field control, so it must be non-null for these calls.
        if (!isDataTable) {
            headerlayout.setTag(control.getName() + "+Parent");
            valueTextView.setTag(control.getName());

            // Self conditions: the row and divider show only when every condition passed.
            if (control.getConditionalConfigs() != null) {
                if (control.getConditionalConfigs().isSelfConfig() && control.getConditionalConfigs().getSelfConfigs().size() > 0) {
                    boolean visibility = true;
                    for (int i = 0; i < control.getConditionalConfigs().getSelfConfigs().size(); i++) {
                        if (control.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed() != true) {
                            visibility = false;
                        }
                    }
                    if (visibility) {
                        headerlayout.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.VISIBLE);
                    } else {
                        headerlayout.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                    }
                }
            }

            // Hidden sections, hidden controls and hidden grid columns collapse the row regardless
            // of the conditions. Otherwise the row shows when it is a process grid or was not
            // already collapsed by a condition.
            if (isFrontControl || control.isHideControl() || hiddenColumnsList.contains(control.getName())) {
                headerlayout.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            } else if (isProcessGrid || headerlayout.getVisibility() != View.GONE) {
                headerlayout.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout layout = new LinearLayout(activity);

        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Hidden rows are still added, collapsed and without padding.
        if (isFrontControl) {
            titleTextView.setVisibility(View.GONE);
            valueTextView.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            layout.setPadding(0, 10, 0, 20);
            headerlayout.setPadding(0, 10, 0, 10);
        }

        layout.addView(headerlayout);
        layout.addView(viewLine);
        this.linearLayout.addView(layout);
    }

    public void addViewWithPreviewToParent(String title, String imageUrl, int position, boolean
            isFrontControl, boolean isEditableSection, boolean isRequired) {
        // Signature row: a title beside either "Not set" or the loaded image. imageUrl must be
        // non-null because it is tested for emptiness.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "work_sans_regular.ttf");
        TextView titleTextView = new TextView(activity);
        ImageView imageView = new ImageView(activity);
        TextView textView = new TextView(activity);

        if (isFrontControl) {
            titleTextView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        params.setMargins(0, 10, 0, 10);
        titleTextView.setTypeface(typefaceNormal);
        if (isEditableSection && isRequired) {
            titleTextView.setText(title + "*");
        } else {
            titleTextView.setText(title);
        }
        titleTextView.setGravity(Gravity.START);
        titleTextView.setLayoutParams(params);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        if (imageUrl.isEmpty()) {
            textView.setTypeface(typefaceNormal);
            textView.setText("Not set");
            textView.setGravity(Gravity.END);
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
            textView.setTypeface(typefaceNormal);
            textView.setTextColor(ColorUtils.getModuleColor(module, activity));
        } else {
            // The URL is carried as the transition name, and a tap sends it with "%SIGNATURE%"
            // appended and the image flag set.
            imageView.setId(position);
            imageView.setTransitionName(imageUrl);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(params);
            imageView.setBackground(activity.getDrawable(R.drawable.custom_rounded_corners_signature_background));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onItemClick(imageView.getTransitionName() + "%SIGNATURE%", true);
                }
            });
            // Glide loads the bitmap asynchronously into the view.
            Glide.with(activity)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

        LinearLayout layout = new LinearLayout(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Tagged like addViewToParent rows, "name+Parent" for the row and the name for the image,
        // reading the shared field control.
        layout.setTag(control.getName() + "+Parent");
        imageView.setTag(control.getName());

        layout.addView(titleTextView);
        // Self conditions hide the whole row when any condition failed.
        if (control.getConditionalConfigs() != null) {
            if (control.getConditionalConfigs().isSelfConfig() && control.getConditionalConfigs().getSelfConfigs().size() > 0) {
                boolean visibility = true;
                for (int i = 0; i < control.getConditionalConfigs().getSelfConfigs().size(); i++) {
                    if (control.getConditionalConfigs().getSelfConfigs().get(i).isConditionPassed() != true) {
                        visibility = false;
                    }
                }
                if (visibility) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        }

        if (imageUrl.isEmpty()) {
            layout.addView(textView);
        } else {
            layout.addView(imageView);
        }
        this.linearLayout.addView(layout);
    }

    /**
     * Add datatable to parent view
     *
     * @param title
     */
    public void addItemToDataTable(String title, final int position, boolean isViewOnly) {
        // Item header: a bold title followed by delete and edit buttons drawn with an icon font.
        Typeface typefaceNormal = Typeface.createFromAsset(activity.getAssets(), "work_sans_regular.ttf");
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "themify_icon.ttf");

        TextView titleTextView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);

        params.setMargins(0, 10, 0, 10);
        titleTextView.setTypeface(typefaceNormal);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.START);
        titleTextView.setLayoutParams(params);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));

        LinearLayout linearLayout1 = new LinearLayout(activity);
        linearLayout1.setLayoutParams(params);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

        TextView deleteItemTextView = new TextView(activity);
        deleteItemTextView.setText(R.string.delete_with_text_themify);
        deleteItemTextView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
        deleteItemTextView.setPadding(10, 10, 10, 10);
        deleteItemTextView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        deleteItemTextView.setGravity(Gravity.CENTER);
        deleteItemTextView.setTypeface(typeface);
        deleteItemTextView.setLayoutParams(params);
        deleteItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        deleteItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item index is captured at build time and passed to the delete listener,
                // which must be set before a tap.
                onDeleteItemClickListener.onItemClicked(position);
            }
        });

        TextView editItemTextView = new TextView(activity);
        editItemTextView.setText(R.string.edit_with_text_themify);
        editItemTextView.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
        editItemTextView.setPadding(10, 10, 10, 10);
        editItemTextView.setBackground(activity.getDrawable(R.drawable.custom_view_attachment_bg));
        editItemTextView.setGravity(Gravity.CENTER);
        editItemTextView.setTypeface(typeface);
        editItemTextView.setLayoutParams(params);
        editItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ticket_details_subtitle_text_size));
        editItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same captured index goes to the edit listener.
                onEditItemClickListener.OnEditClicked(position);
            }
        });

        // View-only items keep the title but collapse both buttons.
        if (isViewOnly) {
            deleteItemTextView.setVisibility(View.GONE);
            editItemTextView.setVisibility(View.GONE);
        }

        linearLayout1.addView(titleTextView);
        linearLayout1.addView(deleteItemTextView);
        linearLayout1.addView(editItemTextView);

        this.linearLayout.addView(linearLayout1);

    }


    private void externalControlMappingOnLoad(ExternalControlMappingConfig
                                                      externalControlMappingConfig) {
        // Stops at the first control named as the mapping's output: it stores the copied value for
        // display and, when that value is numeric, pushes it into calculations.
        for (int i = 0; i < form.getJson().size(); i++) {
            for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                    for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                        Controls controls = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                        if (controls.getName().equals(externalControlMappingConfig.getOutputControl())) {
                            externamMappingHashMap.put(controls.getName(), externalControlMappingConfig.getValue());
                            if (externalControlMappingConfig.getValue() != null && InputValidator.isInputNumeric(externalControlMappingConfig.getValue())) {
                                for (int innerList = 0; innerList < referenceGridExpressionBuilderArrayList.size(); innerList++) {
                                    // Calculations listing the output as a variable get the number
                                    // in their terms naming it (skipping terms that are their own
                                    // outputs) and are recomputed, which also updates their
                                    // dependents.
                                    if (referenceGridExpressionBuilderArrayList.get(innerList).getVariables().contains(externalControlMappingConfig.getOutputControl())) {
                                        for (int q = 0; q < referenceGridExpressionBuilderArrayList.get(innerList).getExpressionList().size(); q++) {
                                            String expressionControlName = referenceGridExpressionBuilderArrayList.get(innerList).getExpressionList().get(q).getControlName();
                                            String outputControlName = referenceGridExpressionBuilderArrayList.get(innerList).getOutputControlName();
                                            String outputDraggedControlName = referenceGridExpressionBuilderArrayList.get(innerList).getOutputDraggedControlName();
                                            if (!expressionControlName.equals(outputControlName) && !expressionControlName.equals(outputDraggedControlName)) {
                                                if (expressionControlName.equals(externalControlMappingConfig.getOutputControl())) {
                                                    referenceGridExpressionBuilderArrayList.get(innerList).getExpressionList().get(q).setValue(Double.parseDouble(externalControlMappingConfig.getValue()));
                                                }
                                            }
                                        }
                                        computeReferenceGridExpressionOnLoad(referenceGridExpressionBuilderArrayList.get(innerList));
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

    private void updateGlobalSearchWithMapping(Controls control, String value) {
        // "Not Set" is sent as an empty string. Currency values have the prefix and commas
        // removed, are trimmed and sanitized, so "$ 1,200" with prefix "$" becomes "1200" before
        // sanitize_value.
        if (!value.equals("Not Set")) {
            switch (control.getType()) {
                case "currency":
                    value = value.replace(control.getCurrencyConfig().getPrefix(), "");
                    value = value.replace(",", "");
                    value = value.trim();
                    value = new SharedUtils().sanitize_value(value);
                    break;
            }
        } else {
            value = "";
        }

        // Acts when the control owns a mapping config or feeds another control's filter.
        if ((control.getGlobalSearchWithMappingConfig() != null && control.getGlobalSearchWithMappingConfig().getMappings() != null
                && control.getGlobalSearchWithMappingConfig().getMappings().size() > 0) ||
                (globalSearchWithMappingVariables.get(control.getName()) != null)) {
            // When the control is a filter input, the owner's value is read from all current form
            // values and sent with the owner control, and the method returns. Example: "dept"
            // feeding "employee" sends employee's value and control.
            for (Map.Entry<String, String> parent : globalSearchWithMappingVariables.entrySet()) {
                if (parent.getKey().equals(control.getName())) {
                    Controls filterControl = globalSearchWithMappingConfigs.get(parent.getValue());
                    if (filterControl.getGlobalSearchWithMappingConfig() != null) {
                        if (onFilterValueListener != null) {
                            DynamicFormBuilder dynamicFormBuilder = new DynamicFormBuilder(activity, form);
                            HashMap<String, Object> hashMap = new Gson().fromJson(dynamicFormBuilder.getFormValues(), new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            String filterValue = "";
                            if (hashMap.get(parent.getValue()) != null) {
                                filterValue = hashMap.get(parent.getValue()).toString();
                            }
                            onFilterValueListener.onFilterValueSelected(filterValue, filterControl);
                            return;
                        }
                    }
                }
            }
            // Otherwise the control's own cleaned value is sent with the control.
            if (onFilterValueListener != null) {
                onFilterValueListener.onFilterValueSelected(value, control);
            }
        }

    }

    private Options getDefaultValue(Object jsonElement) {
        try {


            // The parsed object is turned back into JSON and read as a list of options. Null gives
            // "null", which reads back as null.
            String jsonString = new Gson().toJson(jsonElement);

            Type type = new TypeToken<ArrayList<Options>>() {
            }.getType();
            ArrayList<Options> optionsArrayList = new Gson().fromJson(jsonString, type);
            // Returns the first option; an empty list, null or unparseable input gives null.
            if (optionsArrayList != null && optionsArrayList.size() > 0) {
                return optionsArrayList.get(0);
            } else {
                return null;
            }
        } catch (JsonParseException ignored) {
        }
        return null;
    }

    /**
     * Interface to send the clicked attachment or signature to the overridden method
     */
    public interface OnClickListener {
        /**
         * text is the attachment URL; signature previews append "%SIGNATURE%" to it.
         */
        void onItemClick(String text, boolean isImage);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Interface to send the clicked position to the overridden method
     */
    public interface OnDataTableClickListerner {
        /**
         * Receives the data table, its section index, its index within that section and the
         * section id, all decoded from the row's value.
         */
        void onDataTableClick(DataTable dataTable, int position, int innerPosition, String id);
    }

    public void setOnDataTableClickListerner(OnDataTableClickListerner onDataTableClickListerner) {
        this.onDataTableClickListerner = onDataTableClickListerner;
    }

    public interface OnEditableFieldClickListener {
        void onEditableFieldClick();
    }

    public void setOnEditableFieldClickListener(OnEditableFieldClickListener
                                                        onEditableFieldClickListener) {
        this.onEditableFieldClickListener = onEditableFieldClickListener;
    }

    public interface OnDeleteItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener
                                                     onDeleteItemClickListener) {
        this.onDeleteItemClickListener = onDeleteItemClickListener;
    }

    public interface OnEditItemClickListener {
        void OnEditClicked(int position);
    }

    public void setOnEditItemClickListener(OnEditItemClickListener
                                                   onEditItemClickListener) {
        this.onEditItemClickListener = onEditItemClickListener;
    }

    /**
     * All listener fields stay null until their setters are called.
     */
    private OnDataTableClickListerner onDataTableClickListerner;
    private OnClickListener onClickListener;

    private OnEditableFieldClickListener onEditableFieldClickListener;

    private OnEditItemClickListener onEditItemClickListener;

    private OnDeleteItemClickListener onDeleteItemClickListener;

    private OnViewProcessGridClickListener onViewProcessGridClickListener;

    public interface OnViewProcessGridClickListener {
        void OnProcessGridClicked(String tag);
    }

    public void setOnViewProcessGridClickListener(OnViewProcessGridClickListener onViewProcessGridClickListener) {
        this.onViewProcessGridClickListener = onViewProcessGridClickListener;
    }

    public interface OnFilterValueListener {
        void onFilterValueSelected(String value, Controls control);
    }

    public static void setOnFilterValueListener(OnFilterValueListener onFilterValueListener) {
        // Replaces the single static listener for every instance.
        DynamicViewBuilder.onFilterValueListener = onFilterValueListener;
    }
}
