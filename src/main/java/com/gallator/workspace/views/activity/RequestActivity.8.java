package com.gallator.workspace.views.activity;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.DataGrid;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.ExpressionBuilder;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.ProcessGridSubmitValue;
import com.gallator.workspace.model.ReferenceGridExpressionBuilder;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.UniversalFilterValue;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.utils.CustomMessageDialog;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestActivity extends BaseActivity {
    /**
     * This view model is static, so it is shared by every instance of this activity.
     */
    public static ApprovalViewModel approvalViewModel;
    private boolean isReferenceGridAvailable;
    String dialogMessage;
    private CustomToastDialog toastDialog;
    private CustomMessageDialog customMessageDialog;
    private Controls controls;
    private Form form;
    private DynamicFormBuilder dynamicFormBuilder;
    private ArrayList<ExpressionBuilder> expressionBuilders;
    private ArrayList<ReferenceGridExpressionBuilder> referenceGridExpressionBuilder;
    private UserDetail userDetail;
    private SubCategory board;
    SharedPreferencesRepository sharedPreferencesRepository;
    private boolean isFromDataTable;
    private boolean isFromEdit;
    private List<ProcessGridSubmitValue> processGridSubmitValueArrayList;
    ArrayList<String> readOnlySections;
    ArrayList<String> hiddenSections;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
    int universalFilterCount;
    boolean lastSection;
    boolean lastRow;
    boolean lastColumn;
    boolean lastControl;
    /**
     * These tallies pair requests issued with responses received. They decide when the form is
     * complete.
     */
    int lookUpsCount;
    int lookUpsResponseCount;
    int externalDataCount;
    int externalDataResponseCount;

    /**
     * Counts and resolves look-ups and external data sets for every control. It rebuilds the form
     * UI once the last asynchronous answer arrives, or immediately if nothing needed fetching. All
     * four counters are reset first, so responses from an earlier run are not mixed in.
     */
    private void lookUpsChecker(Form finalForm) {
        lookUpsCount = 0;
        lookUpsResponseCount = 0;
        externalDataCount = 0;
        externalDataResponseCount = 0;

        // Walk every control of every section/row/column and resolve look-ups and external data sets
        for (int sectionCtr = 0; sectionCtr < finalForm.getJson().size(); sectionCtr++) {
            // These flags cascade. lastRow can only be true inside the last section, lastColumn
            // only inside the last row, and lastControl only for the very last control of the
            // whole form.
            if (finalForm.getJson().size()-1 == sectionCtr) {
                lastSection = true;
            } else {
                lastSection = false;
            }
            for (int rowCtr = 0; rowCtr < finalForm.getJson().get(sectionCtr).getRows().size(); rowCtr++) {
                if (lastSection && finalForm.getJson().get(sectionCtr).getRows().size()-1 == rowCtr) {
                    lastRow = true;
                } else {
                    lastRow = false;
                }
                for (int columnCtr = 0; columnCtr <
                        finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {
                    if (lastRow && finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size()-1 == columnCtr) {
                        lastColumn = true;
                    } else {
                        lastColumn = false;
                    }
                    for (int controlCtr = 0; controlCtr <
                            finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr)
                                    .getControls().size(); controlCtr++) {
                        Controls control = finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr)
                                .getControls().get(controlCtr);
                        if (lastColumn && finalForm.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr)
                                .getControls().size()-1 == controlCtr) {
                            lastControl = true;
                        } else {
                            lastControl = false;
                        }
                        // Labels never count as look-ups, even when flagged, so they add nothing
                        // to lookUpsCount.
                        if (control.isHasLookups() && !control.getType().equals("label")) {
                            lookUpsCount++;
                            // A rule table name means the value is fetched remotely. Without one,
                            // only the listed input types with origin 2 take the configured static
                            // value directly.
                            if (control.getLookUpsConfiguration().getRulePropertyTableName() != null) {
                                // These are copied into final locals so the anonymous observer
                                // below can capture the position of this control.
                                final int finalsectionctr = sectionCtr;
                                final int finalrowctr = rowCtr;
                                final int finalcolumnctr = columnCtr;
                                final int finalcontrolctr = controlCtr;
                                MutableLiveData<List<JsonObject>> jsonObjects = approvalViewModel
                                        .fetchLookUps(control.getLookUpsConfiguration()
                                                        .getRulePropertyTableName(), userDetail.getId().toUpperCase(),
                                                control.getLookUpsConfiguration().getRulePropertyIdentifierKey(),
                                                control.getLookUpsConfiguration().getRulePropertyColumnName());
                                jsonObjects.observe(this, new Observer<List<JsonObject>>() {
                                    @Override
                                    public void onChanged(List<JsonObject> jsonObjects) {
                                        // The response is counted before the null check, so a
                                        // failed fetch still advances the tally. This branch only
                                        // shows a toast on failure and never finalizes the form
                                        // itself.
                                        lookUpsResponseCount++;
                                        if (jsonObjects != null) {
                                            if (jsonObjects.isEmpty()) {
                                                boolean isLastItem = false;
                                                // This response finishes loading when every look-up
                                                // has answered and the external data sets are either
                                                // absent or all answered. Only then is the form
                                                // rebuilt.
                                                if (lookUpsResponseCount == lookUpsCount &&
                                                        (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                    isLastItem = true;
                                                }
                                                provideFinalForm(finalForm, true, "No matching value", finalsectionctr,
                                                        finalrowctr, finalcolumnctr, finalcontrolctr, board, isLastItem);
                                            } else {
                                                // Only the first returned row is read. If none of
                                                // its keys equals the configured column name,
                                                // nothing is written and this response does not
                                                // finalize the form.
                                                for (Map.Entry<String, JsonElement> entry : jsonObjects.get(0).entrySet()) {
                                                    if (entry.getKey().equals(control.getLookUpsConfiguration().getRulePropertyColumnName())) {
                                                        boolean isLastItem = false;
                                                        if (lookUpsResponseCount == lookUpsCount &&
                                                                (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                                            isLastItem = true;
                                                        }
                                                        // replaceAll treats the R.string.string_remove text
                                                        // as a regular expression and deletes every match
                                                        // from the JSON text of the value.
                                                        provideFinalForm(finalForm, true,
                                                                entry.getValue().toString().replaceAll(getString(R.string.string_remove), ""),
                                                                finalsectionctr, finalrowctr, finalcolumnctr, finalcontrolctr, board, isLastItem);
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.error_message), "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                        }
                                    }
                                });
                            } else if (control.getType().equals("number") || control.getType().equals("text") || control.getType().equals("look-up")
                                    || control.getType().equals("date") || control.getType().equals("time")) {
                                if (control.getLookUpsConfiguration().getRulePropertyOrigin() == 2) {
                                    boolean isLastItem = false;
                                    lookUpsResponseCount++;
                                    if (lookUpsResponseCount == lookUpsCount
                                            && (externalDataCount == 0 || externalDataCount == externalDataResponseCount)) {
                                        isLastItem = true;
                                    }
                                    provideFinalForm(finalForm, true, control.getLookUpsConfiguration().getRulePropertyValue(),
                                            sectionCtr, rowCtr, columnCtr, controlCtr, board, isLastItem);
                                    return;
                                }
                            }
                        } else if (control.isHasExternalDataSet()) {
                            final int finalsectionctr = sectionCtr;
                            final int finalrowctr = rowCtr;
                            final int finalcolumnctr = columnCtr;
                            final int finalcontrolctr = controlCtr;
                            // Counted before the request is issued, so the observers compare
                            // against every data set queued during the walk.
                            externalDataCount++;
                            if (control.isExpressionBuilderReference() ||
                                    (control.getDataManagementProperties().getColumn() != null &&
                                            !control.getDataManagementProperties().getColumn().isEmpty())) {
                                // The where clause stays empty, so the query has no row filter.
                                String selectColumns = "";
                                String whereQuery = "";
                                if (control.getDataManagementProperties().getDisplayColumn() != null &&
                                        !control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                    // With column "name" and display column "label" this gives
                                    // "c.id, c.name, c.label". When both names are the same, the
                                    // column is selected only once: "c.id, c.name".
                                    selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn() +
                                            ", c." + control.getDataManagementProperties().getDisplayColumn();
                                    if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getDisplayColumn())) {
                                        selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn();
                                    }
                                } else {
                                    // Without a display column, the value column is selected as
                                    // the second field. The same dedup applies when it matches the
                                    // main column.
                                    selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn() +
                                            ", c." + control.getDataManagementProperties().getValueColumn();
                                    if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getValueColumn())) {
                                        selectColumns = "c.id, c." + control.getDataManagementProperties().getColumn();
                                    }
                                }
                                // Offset 0 combined with the load-all limit requests the whole
                                // table.
                                MutableLiveData<ArrayList<JsonObject>> dataSet = approvalViewModel
                                        .getDataGridDataSet(control.getDataManagementProperties().getTableName(),
                                                selectColumns, whereQuery, 0, DataGrid.reference_grid_limit_load_all);
                                dataSet.observe(this, new Observer<ArrayList<JsonObject>>() {
                                    @Override
                                    public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                        externalDataResponseCount++;
                                        if (jsonObjects != null) {
                                            ArrayList<Options> options = new ArrayList<Options>();
                                            for (int jsonObjectCtr = 0; jsonObjectCtr < jsonObjects.size(); jsonObjectCtr++) {
                                                Options optionsModel = new Options();
                                                // Gson serializes a string element with surrounding
                                                // quotes, and replace strips every double quote. For
                                                // example, the element "abc" becomes the text
                                                // "\"abc\"" and then abc. A missing key yields the
                                                // text null.
                                                optionsModel.setKey(new Gson().toJson(jsonObjects.get(jsonObjectCtr).get("id"))
                                                        .replace("\"", ""));
                                                optionsModel.setValue(new Gson()
                                                        .toJson(jsonObjects.get(jsonObjectCtr).get(control.getDataManagementProperties().getColumn()))
                                                        .replace("\"", ""));
                                                optionsModel.setActualValue(new Gson().toJson(jsonObjects.get(jsonObjectCtr)
                                                        .get(control.getDataManagementProperties().getValueColumn())).replace("\"", ""));
                                                options.add(optionsModel);
                                                // The same options list is reattached and written
                                                // back on every row. The control ends up holding the
                                                // full list once the loop completes.
                                                controls = finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr)
                                                        .getColumns().get(finalcolumnctr).getControls().get(finalcontrolctr);
                                                controls.setOptions(options);
                                                finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr).getColumns()
                                                        .get(finalcolumnctr).getControls().set(finalcontrolctr, controls);
                                            }
                                            // The form is finalized only once all external data
                                            // sets have answered and the look-ups are either
                                            // absent or all answered. This is the same completion
                                            // rule the look-up observer applies from its side.
                                            if (externalDataCount == externalDataResponseCount) {
                                                if (lookUpsCount == 0) {
                                                    setIsFormFinal(true);
                                                    setFinalForm(finalForm);
                                                    resetFormUI(false);
                                                } else {
                                                    if (lookUpsCount == lookUpsResponseCount) {
                                                        setIsFormFinal(true);
                                                        setFinalForm(finalForm);
                                                        resetFormUI(false);
                                                    }
                                                }
                                            }
                                        } else {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        "Something went wrong.", "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // The display column, when set, takes priority over the plain
                                // column for the options lookup.
                                String column;
                                if (control.getDataManagementProperties().getDisplayColumn() != null &&
                                        !control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                    column = control.getDataManagementProperties().getDisplayColumn();
                                } else {
                                    column = control.getDataManagementProperties().getColumn();
                                }
                                MutableLiveData<ArrayList<Options>> dataSet = approvalViewModel
                                        .getExternalDataSet(control.getDataManagementProperties().getTableName(),
                                                column);
                                dataSet.observe(this, new Observer<ArrayList<Options>>() {
                                    @Override
                                    public void onChanged(ArrayList<Options> options) {
                                        // A null result still counts as a response and is stored
                                        // as the control's options. Finalization is not blocked by
                                        // a failed or denied fetch.
                                        if (options == null) {
                                            toastDialog = new CustomToastDialog(activity);
                                            if (QRCore.isIsConnectionAvailable()) {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        "User have no access on record associated with this form.", "", Modules.WORKFLOW);
                                            } else {
                                                toastDialog.showToast(true,
                                                        ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                                                        getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                            }
                                        }
                                        externalDataResponseCount++;
                                        controls = finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr)
                                                .getColumns().get(finalcolumnctr).getControls().get(finalcontrolctr);
                                        controls.setOptions(options);
                                        finalForm.getJson().get(finalsectionctr).getRows().get(finalrowctr).getColumns()
                                                .get(finalcolumnctr).getControls().set(finalcontrolctr, controls);
                                        if (externalDataCount == externalDataResponseCount) {
                                            if (lookUpsCount == 0) {
                                                setIsFormFinal(true);
                                                setFinalForm(finalForm);
                                                resetFormUI(false);
                                            } else {
                                                if (lookUpsCount == lookUpsResponseCount) {
                                                    setIsFormFinal(true);
                                                    setFinalForm(finalForm);
                                                    resetFormUI(false);
                                                }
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
        // With no asynchronous work queued, the form is final straight away. Otherwise the last
        // observer to answer finalizes it.
        if (lookUpsCount == 0 && externalDataCount == 0) {
            setIsFormFinal(true);
            setFinalForm(finalForm);
            resetFormUI(false);
        }
    }

    /**
     * Rebuilds the whole form from scratch. The old views are cleared first so the new builder
     * does not add a second copy to the parent view.
     */
    private void resetFormUI(boolean needCheckboxUpdate) {
        dynamicFormBuilder.clearParentView();
        dynamicFormBuilder = new DynamicFormBuilder(activity, form, readOnlySections, hiddenSections);
        dynamicFormBuilder.setEditableGridSubmitValueList(editableGridSubmitValueList);
        dynamicFormBuilder.setEditMode(isFromEdit);
        dynamicFormBuilder.setUiReload(true);
        dynamicFormBuilder.setUpViews(R.id.submit_button);
        // These lists are cleared and refilled rather than replaced, so any holder of the same
        // list objects sees the new builders.
        expressionBuilders.clear();
        expressionBuilders.addAll(dynamicFormBuilder.getExpressionBuilderArrayList());
        referenceGridExpressionBuilder.clear();
        referenceGridExpressionBuilder.addAll(dynamicFormBuilder.getReferenceGridExpressionBuilderArrayList());
        provideGloabalSearchOnLoad(dynamicFormBuilder.getGlobalSearchOnloadControls());
        // Expressions are computed only when the rebuilt form actually contains some.
        if (expressionBuilders.size() != 0) {
            dynamicFormBuilder.computeExpression();
        }
        dynamicFormBuilder.setOnSubmitListener(new DynamicFormBuilder.DynamicFormCallback() {
            @Override
            public void onSubmitListener(String value, HashMap<String, Object> hashmapValue) {
                customMessageDialog = new CustomMessageDialog(activity);
                customMessageDialog.showMessage(ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning),
                        "Confirmation", dialogMessage, Modules.WORKFLOW, "Cancel",
                        "Yes");
                customMessageDialog.setListenInterface(new CustomMessageDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // The branches are exclusive and checked in this order. Data table return
                        // wins over edit, edit wins over reference grid, and only the remaining
                        // case builds and submits the data.
                        if (isFromDataTable) {
                            Type type = new TypeToken<HashMap<String, Object>>() {
                            }.getType();
                            Map<String, Object> map = new Gson().fromJson(value, type);
                            JsonObject jsonObject = new JsonObject();
                            for (Iterator<Map.Entry<String, Object>> iter = map
                                    .entrySet().iterator(); iter.hasNext(); ) {
                                Map.Entry<String, Object> entry = iter.next();
                                // Nested objects parsed by Gson come back as maps whose text has
                                // the form {key=value}. Entries containing name= are re-read as
                                // UniversalFilterValue and stored as their JSON text.
                                if (entry.getValue().toString().contains("name=")) {
                                    Type objectType = new TypeToken<UniversalFilterValue>() {
                                    }.getType();
                                    UniversalFilterValue universalFilterValue = new Gson().fromJson(entry.getValue().toString(), objectType);
                                    jsonObject.addProperty(entry.getKey().toString(), new Gson().toJson(universalFilterValue));
                                } else {
                                    jsonObject.addProperty(entry.getKey().toString(), entry.getValue().toString());
                                }
                                // Each entry is removed after it is copied, emptying the local map
                                // as the loop advances.
                                iter.remove();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("dataTableControl", jsonObject.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (isFromEdit) {
                            // The final grid items are saved to preferences and also placed in the
                            // result intent.
                            sharedPreferencesRepository.setDataGridItemsForSubmission(new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            Intent intent = new Intent();
                            // With process grid values present, the edited form is merged with
                            // them before being returned.
                            if (processGridSubmitValueArrayList.size() > 0) {
                                intent.putExtra("EDITED_FORM", getValueWithProcessGrid(value));
                            } else {
                                intent.putExtra("EDITED_FORM", value);
                            }
                            intent.putExtra("DATA_GRID_ITEMS", new Gson().toJson(DynamicFormBuilder.getDataTableItemsFinal()));
                            QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (isReferenceGridAvailable) {
                            updateEditableGridSubmitValue(hashmapValue, false, false);
                        } else {
                            buildData(value, board, false);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                });
            }
        });
        // These run after the views are set up, since they act on the freshly built controls.
        lockControls();
        setUpFilters();
        setupDateTimeConfig();
        setUpCascadingReferenceValueListener();
    }

    /**
     * Writes a resolved look-up value into the control at the given position. The form is rebuilt
     * only when islastitem is set, so intermediate answers just update the model.
     */
    private void provideFinalForm(Form finalForm, boolean isLookUp, String lookUpValue,
                                  int sectionctr, int rowctr, int columnctr,
                                  int controlctr, SubCategory board, boolean islastitem) {
        if (isLookUp) {
            controls = finalForm.getJson().get(sectionctr).getRows().get(rowctr).getColumns().get(columnctr).getControls().get(controlctr);
            // The control is forced to the look-up type whatever type it had, so it renders as a
            // look-up field holding the resolved value.
            controls.setType("look-up");
            controls.setValue(lookUpValue);
            finalForm.getJson().get(sectionctr).getRows().get(rowctr).getColumns().get(columnctr).getControls().set(controlctr, controls);
        }
        if (islastitem) {
            setIsFormFinal(true);
            setFinalForm(finalForm);
            resetFormUI(false);
        }
    }

    /**
     * Starts a universal filter request for each control that searches on load. It dismisses the
     * loader itself only when there are no such controls.
     */
    private void provideGloabalSearchOnLoad(HashMap<String, Controls> globalSearchOnloadControls) {
        for (Map.Entry<String, Controls> entry : globalSearchOnloadControls.entrySet()) {
            // This counter accumulates across calls and is not reset in this method.
            universalFilterCount++;
            Controls control = entry.getValue();
            String value = null;
            switch (control.getType()) {
                case "dropdown":
                case "cascading":
                    // A dropdown or cascading control uses its default value's value only when the
                    // current value matches either the default's key or its value. Otherwise the
                    // filter receives an empty string.
                    if (control.getDefaultValue() != null
                            && (control.getDefaultValue().getKey().equals(control.getValue())
                            || control.getDefaultValue().getValue().equals(control.getValue()))) {
                        value = control.getDefaultValue().getValue();
                    } else {
                        value = "";
                    }
                    break;
                default:
                    value = control.getValue();
                    break;
            }
            getUniversalFilterResult(value, control);
        }
        if (globalSearchOnloadControls.size() == 0) {
            dismissLoader();
        }
    }
}
