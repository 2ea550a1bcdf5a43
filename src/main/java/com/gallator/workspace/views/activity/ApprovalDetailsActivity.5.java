package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.DynamicData;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.Filter;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.StatusType;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.utils.ControlConditionsChecker;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DateUtils;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.InputValidator;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows one ticket's submitted form. It is either the approver's view or, when isMyRequest is set,
 * the requester's own request, which may be resubmitted. DynamicViewBuilder rebuilds the form from
 * the JSON held in json.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner, DynamicViewBuilder.OnEditableFieldClickListener, DynamicViewBuilder.OnViewProcessGridClickListener {

    @BindView(R.id.approvalDetailsContainer)
    LinearLayout approvalDetailsContainer;
    @BindView(R.id.ticketName)
    TextView ticketName;
    @BindView(R.id.ticketSubject)
    TextView ticketSubject;
    @BindView(R.id.ticketDate)
    TextView ticketDate;
    @BindView(R.id.ticketCode)
    TextView ticketCodeLabel;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.edit_button)
    ImageView editBtn;
    @BindView(R.id.approve_button)
    Button approveButton;
    StatusType currentStatus;
    private DynamicViewBuilder dynamicViewBuilder;
    private String ticketId;
    private String ticketCode = "";
    private RequestDetail requestDetail;
    private Form formSelected;
    private String json;
    private ApprovalViewModel approvalViewModel;
    private boolean isForResubmit = false;
    private boolean isDetailsLoaded;
    private boolean isMyRequest;
    /**
     * Cache of the ticket's data-table rows. It is replaced on every delivery from the view model.
     */
    private List<DataTableItem> dataTableItems = new ArrayList<>();
    /**
     * Form controls whose values were filled from data-table column sums.
     */
    private ArrayList<String> controlsTobeLocked = new ArrayList<>();
    private ControlConditionsChecker controlConditionsChecker;
    ArrayList<String> sectionsEditable = new ArrayList<>();
    ArrayList<String> sectionsHidden = new ArrayList<>();
    public CustomToastDialog toastDialog;
    /**
     * The same list instance is handed to every new DynamicViewBuilder, so grid edits survive a
     * rebuild.
     */
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList = new ArrayList<>();

    // Fields that occur an odd number of times go to the AND filters, the others to the OR filters.
    private HashMap<String, Object> getGanttSourcefilters(int position, int pos, String forms){
        // Parity is counted over all filters, including ones later dropped for an empty value.
        // Example: filters on A, A, B leave only B in duplicateFields, so both A filters go to
        // orFilters and B goes to andFilters.
        HashMap<String, Object> masterHashmap = new HashMap<>();
        List<HashMap<String, String>> filterList = new ArrayList<>();
        List<String> duplicateFields = new ArrayList<>();
        if ((((DynamicData)formSelected.getJson().get(position)).getDataGrid().get(pos).getDdmConfigs().isHasFilter())){
                for (int a = 0; a < ((DynamicData)formSelected.getJson().get(position)).getDataGrid().get(pos).getDdmConfigs().getFilters().size(); a++) {
                    String fieldValue = "";
                    Filter filters = ((DynamicData)formSelected.getJson().get(position)).getDataGrid().get(pos).getDdmConfigs().getFilters().get(a);
                    HashMap<String, String> filterValuesHashMap = new HashMap<>();

                    if (!(duplicateFields.contains(filters.getField()))){
                        duplicateFields.add(filters.getField());
                    }
                    else{
                        duplicateFields.remove(filters.getField());
                    }

                    // Origin must be an integer string; anything else throws
                    // NumberFormatException. 1 takes the configured value, 2 takes the ticket
                    // code, and any other number takes a value read from the form JSON.
                    if (Integer.parseInt(filters.getOrigin()) == 1){
                        fieldValue = filters.getValue();
                    }else if (Integer.parseInt(filters.getOrigin()) == 2) {
                        // With no ticket code the value stays empty, and the filter is dropped
                        // below.
                        if (!ticketCode.equals("")) {
                            fieldValue = ticketCode.toLowerCase();
                        } else {
                            fieldValue = "";
                        }
                    }else{
                        // Form values come back lower-cased. A list such as "[a, b]" is sent as
                        // "a, b", and "" or "[]" drops the filter.
                        if (!(getFilterInput(forms, filters.getValue()).equalsIgnoreCase("")) && !(getFilterInput(forms, filters.getValue()).equalsIgnoreCase("[]"))){
                            fieldValue = getFilterInput(forms, filters.getValue());
                            if (fieldValue.startsWith("[") && fieldValue.endsWith("]")){
                                fieldValue = fieldValue.replace("[", "").replace("]", "");
                            }
                        }else{
                            fieldValue = "";
                        }

                    }
                    filterValuesHashMap.put("fieldName", filters.getField());
                    filterValuesHashMap.put("fieldValue", fieldValue);
                    filterValuesHashMap.put("fieldType", filters.getOperator());
                    // Filters with an empty value never reach andFilters or orFilters.
                    if (!fieldValue.equals("")){
                        filterList.add(filterValuesHashMap);
                    }
                }
        }

        List<HashMap<String, String>> andF = new ArrayList<>();
        List<HashMap<String, String>> orF = new ArrayList<>();
        // Both keys are always present, even when no filter applies.
        masterHashmap.put("andFilters", andF);
        masterHashmap.put("orFilters", orF);

            for (int a = 0; a < filterList.size(); a++){
               for (Map.Entry<String, String> entry: filterList.get(a).entrySet()){
                   if (!entry.getKey().equals("fieldName")){
                       break;
                   }
                   if (duplicateFields.contains(entry.getValue())){
                       andF.add(filterList.get(a));
                   }else{
                       orF.add(filterList.get(a));
                   }
               }
            }
        return masterHashmap;
    }

    private String getFilterInput(String form, String filterValues){
        // The form JSON is parsed afresh on each call, so removing entries below only changes this
        // local map. Gson reads untyped numbers as Double, so a stored 5 is returned as "5.0".
        Map<String, Object> forms = new Gson().fromJson(form,new TypeToken<HashMap<String, Object>>() {}.getType());
        Iterator<Map.Entry<String, Object>> iter = forms.entrySet().iterator();
        String nameVal = "";
        loop:
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            if (entry.getKey().equals(filterValues)) {
                    if (!(entry.getValue() == null)) {
                           // Gson reads a JSON object into a map whose text looks like "{name=...,
                           // ...}". For those values only the name field is used.
                           if (entry.getValue().toString().contains("name=")){
                               Type type = new TypeToken<UniversalFilterValue>() {}.getType();
                               UniversalFilterValue resource = new Gson().fromJson(new Gson().toJson(entry.getValue()), type);
                               nameVal = resource.getName();
                           }else{
                               nameVal = entry.getValue().toString();
                           }
                    } else {
                        nameVal = "";
                    }
                break loop;
            }else{
                iter.remove();
            }
        }
        // Returns "" when the key is missing or its value is null.
        return nameVal.toLowerCase();
    }

    /**
     * With isGetItemsOnly true, only the cached rows are refreshed. Otherwise the configured
     * column totals are written into json and the form is rebuilt.
     */
    private void getDataTableValues(boolean isGetItemsOnly) {
        // The form JSON is read when this method is called, not when rows arrive, so json must
        // already hold the ticket details.
        Map<String, Object> iterate = new Gson().fromJson(json,new TypeToken<HashMap<String, Object>>() {}.getType());
        approvalViewModel.getDataTableValues(ticketId).observe(this, new Observer<List<DataTableItem>>() {
            @Override
            public void onChanged(List<DataTableItem> dataTableItemList) {
                dataTableItems.clear();
                if (dataTableItemList != null) {
                    dataTableItems.addAll(dataTableItemList);
                }
                if (!isGetItemsOnly) {
                    // Without rows, the form is built from the details as they are, with no
                    // totals.
                    if (dataTableItemList == null) {
                        provideDynamicViewBuilder();
                        return;
                    }

                    for (int l = 0; l < formSelected.getJson().size(); l++) {
                        for (int r = 0; r < ((DynamicData)formSelected.getJson().get(l)).getDataTable().size(); r++) {
                            if (((DynamicData)formSelected.getJson().get(l)).getDataTable().size() > 0 && (((DynamicData)formSelected.getJson().get(l)).getDataTable().get(r)).getConfigs() != null) {
                                ArrayList<DataTableExpressionItem> configs = (((DynamicData)formSelected.getJson().get(l)).getDataTable().get(r)).getConfigs();
                                for (int g = 0; g < configs.size(); g++) {
                                    // Each configured column gets its own total
                                    double sum = 0;

                                    for (int i = 0; i < dataTableItemList.size(); i++) {
                                        DataTableItem dataTableItem = dataTableItemList.get(i);
                                        for (int h = 0; h < dataTableItem.getDataTables().size(); h++) {
                                            for (int jj = 0; jj < dataTableItem.getDataTables().get(h).size(); jj++) {
                                                Map<String, Object> dataMap = dataTableItem.getDataTables().get(h).get(jj);
                                                for (Map.Entry<String, Object> set : dataMap.entrySet()) {
                                                    String keys = set.getKey();
                                                    Object values = set.getValue();
                                                    if ((configs.get(g)).getDataTableControl().equals(keys)) {
                                                        // Null and non-numeric cells are skipped. Example:
                                                        // cells "2", "3.5" and "x" give 5.5.
                                                        if (values != null && InputValidator.isInputNumeric(values.toString())) {
                                                            sum = sum + Double.parseDouble(values.toString());
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    (configs.get(g)).setSum(sum);
                                    // The total is stored as text, so 5 becomes "5.0" and 5.5
                                    // stays "5.5".
                                    iterate.put((configs.get(g)).getFormControl(), String.valueOf((configs.get(g)).getSum()));
                                    controlsTobeLocked.add(configs.get(g).getFormControl());
                                }

                            }

                        }
                    }

                    // json must be replaced before the builder is created, since the builder reads
                    // it.
                    json = new Gson().toJson(iterate);
                    provideDynamicViewBuilder();
                }
            }

}

        );
    }
    private void getTicketDetails() {
        // A requester's own ticket is built at once from the stored details. The data-table call
        // here only fills the cache and adds no totals.
        if (isMyRequest) {
            approvalViewModel.getMyRequestTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail rd) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog = new CustomToastDialog(activity);
                    if (rd == null) {
                        if (QRCore.isIsConnectionAvailable()){
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Ticket details not found", "", Modules.TASK);
                        }else{
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        }
                        return;
                    }
                    requestDetail = rd;
                        if (currentStatus != null){
                            // Only a ticket at sequence "0" with monitored state 4 offers
                            // Resubmit.
                            if (currentStatus.getSequence().equalsIgnoreCase("0")) {
                                if ((requestDetail.getMonitoredState() == 4)) {
                                    if (isMyRequest) {
                                        isForResubmit = true;
                                        editBtn.setVisibility(View.VISIBLE);
                                        approveButton.setText("Resubmit");
                                        approveButton.setVisibility(View.VISIBLE);
                                        approveButton.getBackground().setTint(getResources().getColor(R.color.case_color));
                                    } else {
                                        isForResubmit = true;
                                        approveButton.setText("Resubmit");
                                        approveButton.setVisibility(View.VISIBLE);
                                        approveButton.getBackground().setTint(getResources().getColor(R.color.task_color));
                                    }
                                }
                            }
                        }

                    // setupControlConditions reads json, so it runs after this assignment. It also
                    // runs before the builder, which receives the same section lists.
                    json = requestDetail.getDetails();
                    setupControlConditions();
                    getDataTableValues(true);
                    // isForResubmit is passed in here, so it has to be set above, before
                    // construction.
                    dynamicViewBuilder = new DynamicViewBuilder(activity, approvalDetailsContainer, json, formSelected, sectionsEditable, sectionsHidden, isMyRequest, isForResubmit);
                    dynamicViewBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
                    dynamicViewBuilder.parseSchema();
                    setClickListener();
                    String user = requestDetail.getTitle();
                    String subject = requestDetail.getTicketSubject();
                    String categoryName = requestDetail.getCategoryName();
                    String subcategoryName = requestDetail.getSourceName();
                    String date = DateUtils.formatDateWithTime(requestDetail.getModifieddate());

                    user = (user == null || user.isEmpty()) ? "User Not Set" : user;
                    subject = (subject == null || subject.isEmpty()) ? "Subject Not Set" : subject;
                    categoryName = (categoryName == null || categoryName.isEmpty()) ? "Category Not Set" : categoryName;
                    subcategoryName = (subcategoryName == null || subcategoryName.isEmpty()) ? "Subcategory Not Set" : subcategoryName;
                    date = (date == null || date.isEmpty()) ? "Date not Set" : date;
                    userName.setText(user);
                    ticketSubject.setText(subject);
                    ticketCodeLabel.setText("Ticket ID: " + requestDetail.getTicketCode());
                    ticketDate.setText("Submitted: " + date);
                    ticketName.setText(categoryName + " | " + subcategoryName);
                    ticketName.setText("Template: " + requestDetail.getCategoryName() + "/" + requestDetail.getSourceName());
                    isDetailsLoaded = true;
                    showHidePlaceholders(false);
                }
            });
        } else {
            // The approver view waits for the data-table rows. provideDynamicViewBuilder builds
            // the form once they arrive.
            approvalViewModel.getTicketDetails(ticketId).observe(this, new Observer<RequestDetail>() {
                @Override
                public void onChanged(RequestDetail approval) {

                    toastDialog = new CustomToastDialog(activity);
                    if (approval == null) {
                        if (QRCore.isIsConnectionAvailable()){
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Ticket details not found", "", Modules.TASK);
                        }else{
                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                        }
                        showHidePlaceholders(false);
                        return;
                    }
                    requestDetail = approval;

                    json = requestDetail.getDetails();
                    setupControlConditions();
                    getDataTableValues(false);
                }
            });
        }
    }

    /**
     * Expects requestDetail and json to be set; it is called only from the data-table observer.
     */
    private void provideDynamicViewBuilder() {
        dynamicViewBuilder = new DynamicViewBuilder(activity, approvalDetailsContainer, json, formSelected, sectionsEditable, sectionsHidden, isMyRequest, isForResubmit);
        dynamicViewBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
        dynamicViewBuilder.parseSchema();
        setClickListener();
        // The edit button appears only when some section is editable.
        if (sectionsEditable.isEmpty()) {
            editBtn.setVisibility(View.GONE);
        } else {
            editBtn.setVisibility(View.VISIBLE);
        }
        String user = requestDetail.getTitle();
        String subject = requestDetail.getTicketSubject();
        String categoryName = requestDetail.getCategoryName();
        String subcategoryName = requestDetail.getSourceName();
        String date = "Submitted: " + DateUtils.formatDateWithTime(requestDetail.getModifieddate());
        String name = "Template: " + categoryName + "/" + subcategoryName;

        user = (user == null || user.isEmpty()) ? "User Not Set" : user;
        subject = (subject == null || subject.isEmpty()) ? "Subject Not Set" : subject;
        categoryName = (categoryName == null || categoryName.isEmpty()) ? "Category Not Set" : categoryName;
        subcategoryName = (subcategoryName == null || subcategoryName.isEmpty()) ? "Subcategory Not Set" : subcategoryName;
        date = (date == null || date.isEmpty()) ? "Date not Set" : date;

        ticketSubject.setText(subject);
        ticketDate.setText(date);
        userName.setText(user);
        ticketName.setText(name);
        ticketCodeLabel.setText("Ticket ID: " + requestDetail.getTicketCode());
        isDetailsLoaded = true;
        showHidePlaceholders(false);
    }

    /**
     * Reads the current json and formSelected, so both must be set first.
     */
    private void setupControlConditions(){
        controlConditionsChecker = new ControlConditionsChecker(activity, formSelected, sectionsEditable, sectionsHidden);
        controlConditionsChecker.setJson(json);
        controlConditionsChecker.checkConditionsForApproversView();
    }

}
