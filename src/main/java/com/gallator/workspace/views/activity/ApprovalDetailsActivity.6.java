package com.gallator.workspace.views.activity;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Options;
import com.gallator.workspace.model.User;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicViewBuilder;
import com.gallator.workspace.utils.ExternalApiUtils;
import com.gallator.workspace.utils.SharedUtils;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for a single approval form. It handles the click, data-table, editable-field and
 * process-grid callbacks raised by DynamicViewBuilder.
 */
public class ApprovalDetailsActivity extends BaseActivity implements DynamicViewBuilder.OnClickListener, DynamicViewBuilder.OnDataTableClickListerner
        , DynamicViewBuilder.OnEditableFieldClickListener, DynamicViewBuilder.OnViewProcessGridClickListener {

    private Form formSelected;
    private ApprovalViewModel approvalViewModel;
    public CustomToastDialog toastDialog;

    /**
     * Section ids are matched in lower case (see checkForExternalData), so entries must be stored
     * in lower case to hide a section.
     */
    ArrayList<String> sectionsHidden = new ArrayList<>();
    /**
     * Shown when a data-grid or external API request returns null while a connection is available.
     */
    String errorNoAccess = "User have no access on record associated with this form.";

    /// For external Data count
    int externalDataCount = 0;
    /**
     * Each "Count" is the number of requests started in the current pass. Each "ResponseCount" is
     * the number of callbacks handled. checkForCascading waits until all three pairs are equal.
     */
    int externalDataResponseCount = 0;
    int userListCtrlCount = 0;
    int userListCtrlResponseCount = 0;
    int lookUpsCount = 0;
    int lookUpsResponseCount = 0;

    /**
     * Loads the options of every control backed by external data, a user list or a lookup,
     * and runs the cascading check once all pending responses have arrived.
     */
    private void checkForExternalData(boolean isFromDataTable) {

        // Reset pending request counters
        externalDataCount = 0;
        userListCtrlCount = 0;
        lookUpsCount = 0;

        externalDataResponseCount = 0;
        userListCtrlResponseCount = 0;
        lookUpsResponseCount = 0;

        for (int sectionCtr = 0; sectionCtr < formSelected.getJson().size(); sectionCtr++) {

            // A data-table refresh loads every section. Otherwise, a section whose lower-cased id
            // is in sectionsHidden starts no requests.
            if (isFromDataTable || !sectionsHidden.contains(formSelected.getJson().get(sectionCtr).getSectionId().toLowerCase())) {


                for (int rowCtr = 0; rowCtr < formSelected.getJson().get(sectionCtr).getRows().size(); rowCtr++) {

                    for (int columnCtr = 0; columnCtr < formSelected.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().size(); columnCtr++) {

                        for (int controlCtr = 0; controlCtr < formSelected.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().size(); controlCtr++) {

                            final Controls control = formSelected.getJson().get(sectionCtr).getRows().get(rowCtr).getColumns().get(columnCtr).getControls().get(controlCtr);

                            // Final copies of the loop indices let the anonymous observers write
                            // the updated control back into the same slot after the loops have
                            // moved on.
                            final int finalSectionCtr = sectionCtr;
                            final int finalRowCtr = rowCtr;
                            final int finalColumnCtr = columnCtr;
                            final int finalControlCtr = controlCtr;

                            // Only three kinds of control start a request: an external data set, a
                            // "user_list" control, and a "text" control with a lookup. Every other
                            // control is left as it is.
                            if (control.isHasExternalDataSet()) {

                                externalDataCount++;

                                if (!control.isExpressionBuilderReference() && (control.getDataManagementProperties().getColumn() == null || control.getDataManagementProperties().getColumn().isEmpty())) {

                                    // The display column falls back to the plain column when no
                                    // display column is configured.
                                    String displayColumn;
                                    if (control.getDataManagementProperties().getDisplayColumn() == null || control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                        displayColumn = control.getDataManagementProperties().getColumn();
                                    } else {
                                        displayColumn = control.getDataManagementProperties().getDisplayColumn();
                                    }

                                    approvalViewModel.getExternalDataSet(control.getDataManagementProperties().getTableName(), displayColumn).observe(this, new Observer<ArrayList<Options>>() {
                                        @Override
                                        public void onChanged(final ArrayList<Options> options) {
                                            // A fresh dialog is built in each callback, and the
                                            // shared field points at the newest one.
                                            toastDialog = new CustomToastDialog(activity);

                                            if (options == null) {
                                                // Online, a null result gets the generic error
                                                // message. Offline, it gets the no-internet message.
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                            }


                                            externalDataResponseCount++;

                                            // The result is stored even when it is null, so the
                                            // control then has null options.
                                            control.setOptions(options);
                                            formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().set(finalControlCtr, control);

                                            // This is the completion gate. Cascading runs in the
                                            // callback that brings the last of the three counter
                                            // pairs level, whichever kind of request that is. The
                                            // same check is repeated in every callback below.
                                            if (externalDataCount == externalDataResponseCount) {
                                                if (userListCtrlCount == 0 && lookUpsCount == 0) {
                                                    checkForCascading(isFromDataTable);
                                                } else {
                                                    if (userListCtrlCount == userListCtrlResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                        checkForCascading(isFromDataTable);
                                                    }
                                                }
                                            }
                                        }
                                    });

                                } else {

                                    // Builds the select list. For example, column "name" with
                                    // value column "code" gives "c.id, c.name, c.code". When both
                                    // name the same column, it is listed once as "c.id, c.name". A
                                    // configured display column takes the place of the value
                                    // column in this list.
                                    String columns = "";

                                    if (control.getDataManagementProperties().getDisplayColumn() == null || control.getDataManagementProperties().getDisplayColumn().isEmpty()) {
                                        columns = "c.id, " + "c." + control.getDataManagementProperties().getColumn() + ", c." + control.getDataManagementProperties().getValueColumn();
                                        if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getValueColumn())) {
                                            columns = "c.id, " + "c." + control.getDataManagementProperties().getColumn();
                                        }
                                    } else {
                                        columns = "c.id, " + "c." + control.getDataManagementProperties().getColumn() + ", c." + control.getDataManagementProperties().getDisplayColumn();
                                        if (control.getDataManagementProperties().getColumn().equals(control.getDataManagementProperties().getDisplayColumn())) {
                                            columns = "c.id, " + "c." + control.getDataManagementProperties().getDisplayColumn();
                                        }
                                    }

                                    if (!control.isUseExternalApi()) {

                                        approvalViewModel.getDataGridDataSet(control.getDataManagementProperties().getTableName(), columns, "", 0, com.gallator.workspace.enums.DataGrid.options_limit).observe(this, new Observer<ArrayList<JsonObject>>() {
                                            @Override
                                            public void onChanged(ArrayList<JsonObject> jsonObjects) {
                                                toastDialog = new CustomToastDialog(activity);

                                                if (jsonObjects == null) {
                                                    if (QRCore.isIsConnectionAvailable()) {
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.TASK);
                                                    } else {
                                                        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                    }
                                                    return;
                                                }


                                                // Options are rebuilt from scratch, so each response
                                                // replaces any earlier list rather than adding to
                                                // it.
                                                final ArrayList<Options> options = new ArrayList<>();
                                                externalDataResponseCount++;

                                                for (int index = 0; index < jsonObjects.size(); index++) {
                                                    Options dataOption = new Options();
                                                    // Gson serialises a string element with its quotes,
                                                    // and every double quote is then removed. So {"id":
                                                    // 12} gives "12" and {"name": "Acme"} gives Acme.
                                                    // Quotes inside a value are lost too. A missing
                                                    // member serialises as the text "null".
                                                    dataOption.setKey(new Gson().toJson(jsonObjects.get(index).get("id")).replace("\"", ""));
                                                    dataOption.setValue(new Gson().toJson(jsonObjects.get(index).get(control.getDataManagementProperties().getColumn())).replace("\"", ""));
                                                    dataOption.setActualValue(new Gson().toJson(jsonObjects.get(index).get(control.getDataManagementProperties().getValueColumn())).replace("\"", ""));

                                                    options.add(dataOption);

                                                    control.setOptions(options);
                                                    // Each level must be non-empty before the
                                                    // write-back; an emptied level skips it.
                                                    if (formSelected.getJson().size() != 0) {
                                                        if (formSelected.getJson().get(finalSectionCtr).getRows().size() != 0) {
                                                            if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().size() != 0) {
                                                                if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().size() != 0) {
                                                                    formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().set(finalControlCtr, control);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if (externalDataCount == externalDataResponseCount) {
                                                    if (userListCtrlCount == 0 && lookUpsCount == 0) {
                                                        checkForCascading(isFromDataTable);
                                                    } else {
                                                        if (userListCtrlCount == userListCtrlResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                            checkForCascading(isFromDataTable);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        ExternalApiUtils externalApiUtils = new ExternalApiUtils();
                                        String endPointURL = control.getExternalApiConfig().getEndpointAddress();
                                        HashMap<String, String> headers = new HashMap<>();
                                        HashMap<String, String> endpointParameters = new HashMap<>();

                                        // Authorization headers go in first. A configured header
                                        // with the same name therefore overwrites the
                                        // authorization value.
                                        headers.putAll(externalApiUtils.getAuthorization(control.getExternalApiConfig().getMode()));
                                        headers.putAll(externalApiUtils.getHeaders(control.getExternalApiConfig().getHeaders()));
                                        endpointParameters.putAll(externalApiUtils.getParameters(control.getExternalApiConfig().getEndpointParameters()));

                                        // The comparison is case-sensitive, and only "GET" sends a
                                        // request here.
                                        if (control.getExternalApiConfig().getOperationType().equals("GET")) {
                                            approvalViewModel.getDetailsViaExternalAPI(endPointURL, headers, endpointParameters).observe(this, new Observer<ArrayList<JsonObject>>() {
                                                @Override
                                                public void onChanged(final ArrayList<JsonObject> jsonObjects) {
                                                    if (jsonObjects == null) {
                                                        toastDialog = new CustomToastDialog(activity);
                                                        if (QRCore.isIsConnectionAvailable()) {
                                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), errorNoAccess, "", Modules.WORKFLOW);
                                                        } else {
                                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                                        }
                                                        return;
                                                    }

                                                    externalDataResponseCount++;

                                                    final ArrayList<Options> options = new ArrayList<>();
                                                    for (int index = 0; index < jsonObjects.size(); index++) {
                                                        // The id, display and value columns come from the
                                                        // external API's own data management properties, not
                                                        // from the control's. Quotes are stripped in the
                                                        // same way as for data-grid rows.
                                                        String idValue = new Gson().toJson(jsonObjects.get(index).get(control.getExternalApiConfig().getDataManagementProperties().getIdColumn())).replaceAll("\"", "");
                                                        String columnValue = new Gson().toJson(jsonObjects.get(index).get(control.getExternalApiConfig().getDataManagementProperties().getColumn())).replaceAll("\"", "");
                                                        String valueColumnValue = new Gson().toJson(jsonObjects.get(index).get(control.getExternalApiConfig().getDataManagementProperties().getValueColumn())).replaceAll("\"", "");

                                                        Options dataOption = new Options();
                                                        // Each field passes through
                                                        // SharedUtils.sanitize_value before it is stored.
                                                        dataOption.setKey(new SharedUtils().sanitize_value(idValue));
                                                        dataOption.setValue(new SharedUtils().sanitize_value(columnValue));
                                                        dataOption.setActualValue(new SharedUtils().sanitize_value(valueColumnValue));

                                                        options.add(dataOption);

                                                        control.setOptions(options);
                                                        if (formSelected.getJson().size() != 0) {
                                                            if (formSelected.getJson().get(finalSectionCtr).getRows().size() != 0) {
                                                                if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().size() != 0) {
                                                                    if (formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().size() != 0) {
                                                                        formSelected.getJson().get(finalSectionCtr).getRows().get(finalRowCtr).getColumns().get(finalColumnCtr).getControls().set(finalControlCtr, control);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (externalDataCount == externalDataResponseCount) {
                                                        if (userListCtrlCount == 0 && lookUpsCount == 0) {
                                                            checkForCascading(isFromDataTable);
                                                        } else {
                                                            if (userListCtrlCount == userListCtrlResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                                checkForCascading(isFromDataTable);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {

                                // The type match is case-sensitive.
                                if (control.getType().equals("user_list")) {
                                    userListCtrlCount++;
                                    approvalViewModel.getUsersListForDropdown().observe(this, new Observer<List<User>>() {
                                        @Override
                                        public void onChanged(List<User> lstUsers) {
                                            toastDialog = new CustomToastDialog(activity);
                                            // The response is counted before the null check, so a
                                            // failed user-list request still counts toward the
                                            // gate.
                                            userListCtrlResponseCount++;

                                            final ArrayList<Options> users = new ArrayList<>();
                                            if (lstUsers == null) {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                                return;
                                            }

                                            for (int index = 0; index < lstUsers.size(); index++) {
                                                Options userOption = new Options();
                                                userOption.setKey(lstUsers.get(index).getKey());
                                                userOption.setValue(lstUsers.get(index).getValue());
                                                // For users, the stored actual value is the same as
                                                // the display value.
                                                userOption.setActualValue(lstUsers.get(index).getValue());
                                                users.add(userOption);
                                            }

                                            control.setOptions(users);
                                            if (userListCtrlCount == userListCtrlResponseCount) {
                                                if (externalDataCount == 0 && lookUpsCount == 0) {
                                                    checkForCascading(isFromDataTable);
                                                } else {
                                                    if (externalDataCount == externalDataResponseCount && lookUpsCount == lookUpsResponseCount) {
                                                        checkForCascading(isFromDataTable);
                                                    }
                                                }

                                            }
                                        }
                                    });

                                } else if (control.isHasLookup() && control.getType().equals("text")) {
                                    // A rerun skips this control, because the callback below
                                    // changes its type to "dropdown" and it no longer matches
                                    // "text".
                                    lookUpsCount++;
                                    // The lookup is read from the key configuration's data source:
                                    // table, key column and display column.
                                    approvalViewModel.getTextDropdownLookup(control.getKeyConfiguration().getDataSourceDetails().getTableName(), control.getKeyConfiguration().getDataSourceDetails().getKeyColumn(), control.getKeyConfiguration().getDataSourceDetails().getDisplayColumn()).observe(this, new Observer<List<HashMap>>() {
                                        @Override
                                        public void onChanged(final List<HashMap> lookupValues) {
                                            toastDialog = new CustomToastDialog(activity);

                                            // As with user lists, a null response is still counted
                                            // before returning.
                                            lookUpsResponseCount++;
                                            if (lookupValues == null) {
                                                if (QRCore.isIsConnectionAvailable()) {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.TASK);
                                                } else {
                                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.TASK);
                                                }
                                                return;
                                            }
                                            final ArrayList<Options> users = new ArrayList<>();
                                            for (int index = 0; index < lookupValues.size(); index++) {
                                                Options userOption = new Options();
                                                // Every row must contain both the key column and the
                                                // display column. toString on a missing entry throws
                                                // a NullPointerException.
                                                userOption.setKey(lookupValues.get(index).get(control.getKeyConfiguration().getDataSourceDetails().getKeyColumn()).toString());
                                                userOption.setValue(lookupValues.get(index).get(control.getKeyConfiguration().getDataSourceDetails().getDisplayColumn()).toString());
                                                users.add(userOption);
                                            }

                                            control.setOptions(users);
                                            // The looked-up values turn the text field into a
                                            // dropdown, which uses the options just set.
                                            control.setType("dropdown");

                                            if (lookUpsCount == lookUpsResponseCount) {
                                                if (externalDataCount == 0 && userListCtrlCount == 0) {
                                                    checkForCascading(isFromDataTable);
                                                } else {
                                                    if (externalDataCount == externalDataResponseCount && userListCtrlCount == userListCtrlResponseCount) {
                                                        checkForCascading(isFromDataTable);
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
        }


        if (externalDataCount == 0 && userListCtrlCount == 0) {
            checkForCascading(isFromDataTable);
        }

    }

}
