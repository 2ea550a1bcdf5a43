package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.DataManagementProperties;
import com.gallator.workspace.model.DataTable;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one approval ticket and its dynamic form. The form's cascading options are loaded before
 * the ticket details render or a data table opens.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener, DynamicViewBuilder.OnViewProcessGridClickListener {
    //Ticket details
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.ticketName)
    TextView ticketName;
    @BindView(R.id.ticketCode)
    TextView ticketCodeLabel;
    @BindView(R.id.ticketSubject)
    TextView ticketSubject;
    @BindView(R.id.ticketDate)
    TextView ticketDate;
    @BindView(R.id.detailsContainer)
    FrameLayout detailsContainer;
    @BindView(R.id.placeholderDetails)
    LinearLayout placeholderDetails;
    @BindView(R.id.ticketNamePlaceholder)
    View ticketNamePlaceholder;
    @BindView(R.id.userNamePlaceholder)
    View userNamePlaceholder;
    @BindView(R.id.ticketSubjectPlaceholder)
    View ticketSubjectPlaceholder;
    @BindView(R.id.datePlaceholder)
    View datePlaceholder;
    @BindView(R.id.shimmerViewTicketName)
    ShimmerFrameLayout shimmerViewTicketName;
    @BindView(R.id.shimmerViewUsername)
    ShimmerFrameLayout shimmerViewUsername;
    @BindView(R.id.shimmerViewUserImage)
    ShimmerFrameLayout shimmerViewUserImage;
    public CustomToastDialog toastDialog;
    private DynamicViewBuilder dynamicViewBuilder;
    private String ticketId, sectionId;
    private ApprovalViewModel approvalViewModel;
    private RequestDetail requestDetail;
    private DataTable dataTable;
    private Form formSelected;
    private int position, sectionPosition;
    //variables for editable field
    private boolean isFormEdited = false;
    private List<DataTableItem> dataTableItems = new ArrayList();
    private boolean isMyRequest;
    //cascading
    private ArrayList<Controls> controlsArrayList = new ArrayList<>();
    private ArrayList<String> controlNameList = new ArrayList<String>();
    /**
     * Counts every cascading control in the selected form (sections, rows, columns, controls) and
     * starts one lookup for each. With none, it continues at once. Otherwise the last lookup
     * response continues, in getCascadingValues.
     */
    private void checkForCascading(boolean isFromDataTable) {

        int dataKeys, rows, columns, controls;
        for (dataKeys = 0; dataKeys < formSelected.getJson().size(); dataKeys++) {
            for (rows = 0; rows < formSelected.getJson().get(dataKeys).getRows().size(); rows++) {
                for (columns = 0; columns < formSelected.getJson().get(dataKeys).getRows().get(rows).getColumns().size(); columns++) {
                    for (controls = 0; controls < formSelected.getJson().get(dataKeys).getRows().get(rows).getColumns().get(columns).getControls().size(); controls++) {
                        // Cascading
                        Controls ctr = formSelected.getJson().get(dataKeys).getRows().get(rows).getColumns().get(columns).getControls().get(controls);
                        // The type match ignores case, so "Cascading" and "CASCADING" both count.
                        if (ctr.getType().equalsIgnoreCase("cascading")) {
                            // This counter is a field and is not reset here, so it must be zero on
                            // entry for the completion check to be met.
                            cascadingCount++;
                            getCascadingValues(ctr, isFromDataTable);
                        }
                    }
                }
            }
        }
        // With no cascading controls, no response will ever arrive, so continuing here is the only
        // path forward.
        if (cascadingCount == 0) {
            if (isFromDataTable) {
                Intent i = new Intent(activity, DataTableViewActivity.class);
                i.putExtra("formsource", formSelected);
                i.putExtra("APPROVAL_TICKET_ID", ticketId);
                i.putExtra("DATA_TABLE_COLUMNS", dataTable.getColumnName());
                i.putExtra("SECTION_POSITION", sectionPosition);
                i.putExtra("SECTION_ID", sectionId);
                i.putExtra("DTI_POSITION", position);
                i.putExtra("IS_FORM_EDITED", isFormEdited);
                i.putExtra("DATA_TABLE_TITLE", dataTable.getDataTableTitle());
                i.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                i.putExtra("IS_MY_REQUEST", isMyRequest);
                dismissLoader();
                // Request code 2000 identifies the data table screen when its result comes back.
                startActivityForResult(i, 2000);
            } else if (cascadingCount == cascadingResponseCount) {
                getTicketDetails();
            }
        }
    }
    int cascadingCount = 0;
    int cascadingResponseCount = 0;
    /**
     * Builds the lookup for one cascading control and fills its options from the response. Every
     * response, failed or not, raises cascadingResponseCount, and the response that makes it equal
     * cascadingCount continues the flow.
     */
    private void getCascadingValues(Controls control, boolean isFromDataTable) {
        DataManagementProperties dataManagementProperties = control.getDataManagementProperties();
        // Selects the row id and the configured returned column; each result row becomes one
        // option, with the id as key and that column as value.
        String query = "c.id, c['" + dataManagementProperties.getReturnedColumn() + "']";

        String whereQuery = "";
        ArrayList options = new ArrayList();
        // Values are read from the saved request, not from the current field state.
        HashMap<String, Object> details = new Gson().fromJson(requestDetail.getDetails(), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        if (!dataManagementProperties.isHasMultipleHeaders()) {
            // The JSON of the stored value with its quotes removed: a stored string "abc" becomes
            // abc, and a list ["a","b"] becomes [a,b].
            String key = new Gson().toJson(details.get(control.getDataManagementProperties().getFormLookUps().get(0).getName())).replace("\"", "");
            // controlNameList and controlsArrayList are parallel lists, so the lookup name must be
            // present in controlNameList. Otherwise indexOf gives -1 and get throws.
            Controls ctr = controlsArrayList.get(controlNameList.indexOf(control.getDataManagementProperties().getFormLookUps().get(0).getName()));
            whereQuery = "c.id != '' AND LOWER(c['" + dataManagementProperties.getSearchableColumn() + "']) IN ";
            List<String> cascadingValues = getCascadingFilterV1(ctr, control, key);
            // Values ["a","b"] produce ... IN (LOWER("a"),LOWER("b" )); lowering both sides makes
            // the match ignore case.
            for (int i = 0; i < cascadingValues.size(); i++) {
                if (i == 0) {
                    whereQuery = whereQuery + "(LOWER(\"" + escapeQueryLiteral(cascadingValues.get(i)) + "\")";
                } else {
                    whereQuery = whereQuery + ",LOWER(\"" + escapeQueryLiteral(cascadingValues.get(i)) + "\" )";
                }
            }
            whereQuery = whereQuery + ")";
        } else {
            // Each header adds its own IN clause, joined with AND. A header with no matching entry
            // in the saved details adds nothing.
            for (int i = 0; i < dataManagementProperties.getMultipleHeaders().size(); i++) {
                StringBuilder cascadingValues = new StringBuilder();
                for (Map.Entry<String, Object> entry : details.entrySet()) {
                    if (entry.getKey().equals(dataManagementProperties.getMultipleHeaders().get(i).getFormLookUp().getName())) {
                        String key = new Gson().toJson(entry.getValue()).replace("\"", "");
                        Controls ctr = controlsArrayList.get(controlNameList.indexOf(dataManagementProperties.getMultipleHeaders().get(i).getFormLookUp().getName()));
                        // The split on ", " undoes the separator that getCascadingFilterV2 joins
                        // with.
                        String[] values = getCascadingFilterV2(ctr, key, dataManagementProperties.getMultipleHeaders().get(i).isUseFormLookupDisplayvalue()).split(", ");
                        if (values.length > 1) {
                            for (String string : values) {
                                if (cascadingValues.length() == 0) {
                                    cascadingValues = new StringBuilder("(LOWER(\"" + escapeQueryLiteral(string) + "\")");
                                } else {
                                    cascadingValues.append(",LOWER(\"");
                                    cascadingValues.append(escapeQueryLiteral(string));
                                    cascadingValues.append("\" )");
                                }
                            }
                            cascadingValues.append(")");
                        } else {
                            // With one value, the raw stored value is used rather than the display
                            // value from getCascadingFilterV2.
                            cascadingValues.append("(LOWER(\"");
                            cascadingValues.append(escapeQueryLiteral(entry.getValue()));
                            cascadingValues.append("\"))");
                        }
                        if (whereQuery.isEmpty()) {
                            whereQuery = "c.id != '' AND LOWER(c['" + dataManagementProperties.getMultipleHeaders().get(i).getSearchableColumn() + "']) IN " + cascadingValues.toString();
                        } else {
                            whereQuery = whereQuery + " AND LOWER(c['" + dataManagementProperties.getMultipleHeaders().get(i).getSearchableColumn() + "']) IN " + cascadingValues.toString();
                        }
                        // Only the first detail entry matching the header's lookup name is used.
                        break;
                    }
                }
            }
        }

        // The table name is passed twice, as both arguments of getUniversalFilterResult.
        approvalViewModel.getUniversalFilterResult(dataManagementProperties.getTableName(), dataManagementProperties.getTableName(), query, whereQuery).observe(this, new Observer<ArrayList<JsonObject>>() {
            @Override
            public void onChanged(ArrayList<JsonObject> jsonObjects) {

                toastDialog = new CustomToastDialog(activity);
                cascadingResponseCount++;
                // A null result counts as answered, so a failed lookup still lets the flow
                // continue with that control's options unchanged.
                if (jsonObjects == null) {
                    if (QRCore.isIsConnectionAvailable()) {
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(activity,
                                        R.drawable.ic_msgbox__warning), getString(R.string.error_no_access),
                                "", Modules.TASK);
                    } else {
                        toastDialog.showToast(true,
                                ContextCompat.getDrawable(activity,
                                        R.drawable.ic_msgbox__warning),
                                getString(R.string.no_internet_connection), "", Modules.TASK);
                    }
                    // Continue only once every cascading lookup has answered
                    if (cascadingCount == cascadingResponseCount) {
                        if (isFromDataTable) {
                            Intent i = new Intent(activity, DataTableViewActivity.class);
                            i.putExtra("formsource", formSelected);
                            i.putExtra("APPROVAL_TICKET_ID", ticketId);
                            i.putExtra("DATA_TABLE_COLUMNS", dataTable.getColumnName());
                            i.putExtra("SECTION_POSITION", sectionPosition);
                            i.putExtra("SECTION_ID", sectionId);
                            i.putExtra("DTI_POSITION", position);
                            i.putExtra("IS_FORM_EDITED", isFormEdited);
                            i.putExtra("DATA_TABLE_TITLE", dataTable.getDataTableTitle());
                            i.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                            i.putExtra("IS_MY_REQUEST", isMyRequest);
                            dismissLoader();
                            startActivityForResult(i, 2000);
                        } else {
                            getTicketDetails();
                        }
                    }
                } else {
                    // options is shared by all emissions of this observer, so a repeated emission
                    // appends to the options already set.
                    for (int i = 0; i < jsonObjects.size(); i++) {
                        Options options1 = new Options();
                        options1.setKey(new Gson().toJson(jsonObjects.get(i).get("id")).replace("\"", ""));
                        options1.setValue(new Gson().toJson(jsonObjects.get(i).get(control.getDataManagementProperties().getReturnedColumn())).replace("\"", ""));
                        options.add(options1);
                        control.setOptions(options);
                    }
                    if (cascadingCount == cascadingResponseCount) {
                        if (isFromDataTable) {
                            Intent i = new Intent(activity, DataTableViewActivity.class);
                            i.putExtra("formsource", formSelected);
                            i.putExtra("APPROVAL_TICKET_ID", ticketId);
                            i.putExtra("DATA_TABLE_COLUMNS", dataTable.getColumnName());
                            i.putExtra("SECTION_POSITION", sectionPosition);
                            i.putExtra("SECTION_ID", sectionId);
                            i.putExtra("DTI_POSITION", position);
                            i.putExtra("IS_FORM_EDITED", isFormEdited);
                            i.putExtra("DATA_TABLE_TITLE", dataTable.getDataTableTitle());
                            i.putExtra("DATA_GRID_ITEMS", new Gson().toJson(dataTableItems));
                            i.putExtra("IS_MY_REQUEST", isMyRequest);
                            dismissLoader();
                            startActivityForResult(i, 2000);
                        } else {
                            getTicketDetails();
                        }
                    }
                }
            }
        });
    }
    /**
     * Backslashes are doubled first, then quotes are escaped. In the reverse order the backslash
     * added before each quote would be doubled again. Example: a"b\ becomes a\"b\\. A null value
     * becomes the text "null".
     */
    private static String escapeQueryLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
    /**
     * Turns the stored value of the referenced control into the list of values to match. For
     * checkboxes, the displayed option values come from the cascading control's options.
     */
    private List<String> getCascadingFilterV1(Controls refCtr, Controls ctr, String key) {
        List<String> stringList = new ArrayList<>();
        switch (refCtr.getType()) {
            case "dropdown":
            case "cascading":
                if (refCtr.isMultiSelect()) {
                    // Example: ["x", "y"] becomes x and y. Spaces inside a value are removed as
                    // well.
                    String[] values = key.replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                    for (int i = 0; i < values.length; i++) {
                        stringList.add(values[i]);
                    }
                } else {
                    stringList.add(key);
                }
                break;
            case "checkbox":
                String[] value = key.split("%");
                for (int i = 0; i < ctr.getOptions().size(); i++) {
                    for (int j = 0; j < value.length; j++) {
                        // This is a substring test, so an option key also matches a piece that
                        // only contains it.
                        if (value[j].contains("true") && value[j].contains(ctr.getOptions().get(i).getKey())) {
                            stringList.add(ctr.getOptions().get(i).getValue());
                        }
                    }
                }
                break;
            default:
                stringList.add(key);
                break;
        }
        return stringList;
    }
    /**
     * Returns the referenced control's values joined with ", ". When the display-value flag is
     * set, option values replace keys where an option matches.
     */
    private String getCascadingFilterV2(Controls ctr, String key, boolean isUseFormLookupDiaplayValue) {
        StringBuilder values = new StringBuilder();
        if (isUseFormLookupDiaplayValue) {
            boolean optionAvailable = false;
            if (!ctr.isMultiSelect()) {
                for (int i = 0; i < ctr.getOptions().size(); i++) {
                    // A single-select control is matched on its current value, not on the passed
                    // key.
                    if (ctr.getOptions().get(i).getKey().equals(ctr.getValue())) {
                        if (values.length() == 0) {
                            values.append(ctr.getOptions().get(i).getValue());
                        } else {
                            values.append(", ");
                            values.append(ctr.getOptions().get(i).getValue());
                        }
                        optionAvailable = true;
                        break;
                    }
                }
                // Fallback order: default value if set, else the raw current value.
                if (!optionAvailable) {
                    if (ctr.getDefaultValue() != null && ctr.getDefaultValue().getValue() != null)
                        values.append(ctr.getDefaultValue().getValue());
                    else
                        values.append(ctr.getValue());
                }
            } else {
                String[] keyValues = key.replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                for (int k = 0; k < keyValues.length; k++) {
                    for (int i = 0; i < ctr.getOptions().size(); i++) {
                        if (ctr.getOptions().get(i).getKey().equals(keyValues[k])) {
                            if (values.length() == 0) {
                                values.append(ctr.getOptions().get(i).getValue());
                            } else {
                                values.append(", ");
                                values.append(ctr.getOptions().get(i).getValue());
                            }
                            optionAvailable = true;
                            break;
                        }
                    }
                }
                // Raw keys are used only when no key matched an option; if some matched, unmatched
                // keys are dropped.
                if (!optionAvailable) {
                    for (int k = 0; k < keyValues.length; k++) {
                        if (values.length() == 0) {
                            values.append(keyValues[k]);
                        } else {
                            values.append(", ");
                            values.append(keyValues[k]);
                        }
                    }
                }
            }
        } else {
            if (ctr.isMultiSelect() && ctr.getType().equalsIgnoreCase("dropdown")) {
                String[] keyValues = key.replace("[", "").replace("]", "").replace(" ", "").replace("\"", "").split(",");
                for (int k = 0; k < keyValues.length; k++) {
                    if (values.length() == 0) {
                        values.append(keyValues[k]);
                    } else {
                        values.append(", ");
                        values.append(keyValues[k]);
                    }
                }
            } else {
                if (ctr.getType().equalsIgnoreCase("checkbox")) {

                    // Turning "}," into "%" splits a list of checkbox objects into one piece per
                    // object.
                    String[] value = key.replace("},", "%").split("%");
                    for (int i = 0; i < ctr.getOptions().size(); i++) {
                        for (int j = 0; j < value.length; j++) {
                            if (value[j].contains("true") && value[j].contains(ctr.getOptions().get(i).getKey())) {
                                if (values.length() == 0) {
                                    values.append(ctr.getOptions().get(i).getValue());
                                } else {
                                    values.append(", ");
                                    values.append(ctr.getOptions().get(i).getValue());
                                }
                            }
                        }
                    }
                } else {
                    if (ctr.getType().equalsIgnoreCase("filter")) {
                        try {
                            Type type = new TypeToken<UniversalFilterValue>() {
                            }.getType();
                            UniversalFilterValue values1 = (UniversalFilterValue) new Gson().fromJson(ctr.getValue(), type);
                            // A parsed value with no name appends nothing.
                            if (values1 != null && values1.getName() != null)
                                values.append(values1.getName());
                        } catch (Error e) {
                            values.append(ctr.getValue());
                        }
                    } else {
                        values.append(ctr.getValue());
                    }
                }
            }
        }
        return values.toString();
    }
    private int universalFilterCount = 0;
    /**
     * true shows the shimmer placeholders and hides the real fields; false does the reverse.
     */
    private void showHidePlaceholders(boolean isToShow) {
        ticketSubject.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        userName.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        ticketDate.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        ticketName.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        ticketCodeLabel.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        profileImage.setVisibility(isToShow ? View.GONE : View.VISIBLE);
        detailsContainer.setVisibility(isToShow ? View.GONE : View.VISIBLE);

        ticketNamePlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        userNamePlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        ticketSubjectPlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        datePlaceholder.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        shimmerViewTicketName.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        shimmerViewUsername.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        shimmerViewUserImage.setVisibility(isToShow ? View.VISIBLE : View.GONE);

        placeholderDetails.setVisibility(isToShow ? View.VISIBLE : View.GONE);
        // The loader is dismissed only when universalFilterCount is zero.
        if (universalFilterCount == 0) dismissLoader();
    }
    /**
     * Routes all four builder callbacks to this activity, so dynamicViewBuilder must exist before
     * this runs.
     */
    private void setClickListener() {
        dynamicViewBuilder.setOnClickListener(this);
        dynamicViewBuilder.setOnDataTableClickListerner(this);
        dynamicViewBuilder.setOnEditableFieldClickListener(this);
        dynamicViewBuilder.setOnViewProcessGridClickListener(this);
    }
}
