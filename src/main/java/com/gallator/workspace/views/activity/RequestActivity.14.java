package com.gallator.workspace.views.activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.DataTableExpressionItem;
import com.gallator.workspace.model.DataTableItem;
import com.gallator.workspace.model.EditableGridSubmitValue;
import com.gallator.workspace.model.EditableGridSubmitValueV2;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.GanttDetailsValue;
import com.gallator.workspace.model.LookupGridTableJson;
import com.gallator.workspace.model.ProcessGrid;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.model.TotalConfig;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.DynamicFormBuilder;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;
import com.gallator.workspace.views.base.QRCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestActivity extends BaseActivity {

    public static ApprovalViewModel approvalViewModel;
    public static OnDataTableClickListener onDataTableClickListener;

    private DynamicFormBuilder dynamicFormBuilder;
    private CustomToastDialog toastDialog;
    private Form form;
    private SubCategory board;
    private List<DataTableItem> dataTableItems;
    private boolean isFromEdit;
    private boolean isUpdateDraft;
    private ArrayList<EditableGridSubmitValue> editableGridSubmitValueList;
    private ArrayList<LookupGridTableJson> lookupGridTableJsonArrayList;
    private GanttDetailsValue ganttDetailsValueList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_approval;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(String sectionId, String itemId);
    }

    public interface OnFileSelectedListener {
        void onFileSelected(String url);
    }

    public interface OnDataTableClickListener {
        void onDataTableClickListener(Form form, String title, int rowPosition, ArrayList<DataTableExpressionItem> dataTableExpressionList,
                                      boolean isEditable, boolean isGlobalSearchControl
        );
    }

    public interface OnRefreshClickListener {
        void onRefresh(String sectionName, String fieldName);
    }

    public interface OnGenerateTotalClickListener {
        void onGenerateTotal(
                String sectionName,
                String gridTitle,
                int fieldPosition,
                List<TotalConfig> totalConfigList
        );
    }


    public interface OnProcessGridFilterClickListener {
        void onClicked(
                ProcessGrid processGrid, String gridTitle, boolean isDropdown
        );
    }

    public interface OnProcessGridFilterResultListener {
        void onResultLoaded(
                int totalCount
        );
    }

    public interface OnProcessGridListListener {
        void onClicked(String sectionName, String gridTitle, ProcessGrid processGrid);
    }


    /**
     * Stores the data table rows and then either hands off to saveReferenceGridValues or shows the
     * final toast and closes. An edit or a draft update calls the update endpoint; anything else
     * calls the save endpoint.
     */
    private void saveDataTableValues(List<DataTableItem> dataTableItems, String targetId, boolean isSaveAsDraft, RequestDetail requestDetail, boolean isSaveReferenceGrid) {
        if (isUpdateDraft || isFromEdit) {
            // Observed with this activity as lifecycle owner, so the result arrives only while the
            // activity is active and the observer is dropped on destroy.
            approvalViewModel.updateDataTableValue(dataTableItems, targetId)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            // A new dialog is built for every result, so the dismiss listener set
                            // below belongs only to this toast.
                            toastDialog = new CustomToastDialog(activity);
                            // isSuccessful is unboxed here, so a null result would throw.
                            if (isSuccessful) {
                                // When reference grids follow, the toast, the result intent and
                                // finish() are left to saveReferenceGridValues, and the
                                // list-activity flags below are not reset on this path.
                                if (isSaveReferenceGrid) {
                                    saveReferenceGridValues(targetId, isSaveAsDraft, requestDetail.getDetails());
                                } else {
                                    // Resets the list screen's added and removed flags, but only
                                    // once the rows are stored.
                                    DataTableListActivity.setIsNewItemAdded(false);
                                    DataTableListActivity.setIsItemRemoved(false);
                                    if (isSaveAsDraft) {
                                        if (isUpdateDraft || isFromEdit) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Draft updated successfully", "", Modules.WORKFLOW);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    // Only the draft-update path returns a result.
                                                    // IS_DRAFT_UPDATED and NEW_VALUE carry the new
                                                    // details to the caller, and the other paths finish
                                                    // without setResult.
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("IS_DRAFT_UPDATED", true);
                                                    returnIntent.putExtra("NEW_VALUE", requestDetail.getDetails());
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Request saved as draft.", "", Modules.CASE);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    finish();
                                                }
                                            });
                                        }
                                    } else {
                                        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                "Request successfully updated!", "", Modules.WORKFLOW);
                                        toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                            @Override
                                            public void onCustomToastDismissed() {
                                                finish();
                                            }
                                        });
                                    }
                                }
                            } else {
                                // On failure the activity stays open. The message depends on
                                // whether QRCore reports a connection.
                                if (QRCore.isIsConnectionAvailable()) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                }
                            }
                        }
                    });
        } else {
            // The save endpoint handles new requests, so a success here says "submitted" rather
            // than "updated".
            approvalViewModel.saveDataTableValue(dataTableItems, targetId)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            toastDialog = new CustomToastDialog(activity);
                            if (isSuccessful) {
                                if (isSaveReferenceGrid) {
                                    saveReferenceGridValues(targetId, isSaveAsDraft, requestDetail.getDetails());
                                } else {
                                    DataTableListActivity.setIsNewItemAdded(false);
                                    DataTableListActivity.setIsItemRemoved(false);
                                    if (isSaveAsDraft) {
                                        if (isUpdateDraft || isFromEdit) {
                                            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Draft updated successfully", "", Modules.WORKFLOW);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("IS_DRAFT_UPDATED", true);
                                                    returnIntent.putExtra("NEW_VALUE", requestDetail.getDetails());
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                    "Request saved as draft.", "", Modules.CASE);
                                            toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                                @Override
                                                public void onCustomToastDismissed() {
                                                    finish();
                                                }
                                            });
                                        }
                                    } else {
                                        toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                                "Request successfully submitted!", "", Modules.WORKFLOW);
                                        toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                            @Override
                                            public void onCustomToastDismissed() {
                                                finish();
                                            }
                                        });
                                    }
                                }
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
    }

    /**
     * Sends the editable grid, lookup grid and Gantt values in one EditableGridSubmitValueV2. The
     * update endpoint is used only for a draft that is being edited or updated. Every other case,
     * including a non-draft edit, goes to the save endpoint.
     */
    private void saveReferenceGridValues(String targetId, boolean isSaveAsDraft, String requestDetails) {
        if (isSaveAsDraft && (isUpdateDraft || isFromEdit)) {
            // targetId is the id the data table rows were just stored under, so this call must
            // follow a successful saveDataTableValues.
            approvalViewModel.updateReferenceGridValue(new EditableGridSubmitValueV2(editableGridSubmitValueList, lookupGridTableJsonArrayList, ganttDetailsValueList), targetId)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            toastDialog = new CustomToastDialog(activity);
                            if (isSuccessful) {
                                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                        "Draft updated successfully", "", Modules.WORKFLOW);
                                toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                    @Override
                                    public void onCustomToastDismissed() {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("IS_DRAFT_UPDATED", true);
                                        returnIntent.putExtra("NEW_VALUE", requestDetails);
                                        // Publishes the submitted grid values through QRCore
                                        // before the result is set and the activity finishes.
                                        QRCore.setEditableGridSubmitValueList(editableGridSubmitValueList);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }
                                });
                            } else {
                                if (QRCore.isIsConnectionAvailable()) {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.error_message), "", Modules.WORKFLOW);
                                } else {
                                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), getString(R.string.no_internet_connection), "", Modules.WORKFLOW);
                                }
                            }
                        }
                    });
        } else {
            // The save call needs board.getTitle(), so board must be set whenever this branch can
            // run.
            approvalViewModel.saveReferenceGridValue(new EditableGridSubmitValueV2(editableGridSubmitValueList, lookupGridTableJsonArrayList, ganttDetailsValueList), targetId, board.getTitle())
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSuccessful) {
                            toastDialog = new CustomToastDialog(activity);
                            if (isSuccessful) {
                                // isSaveAsDraft only changes the message here. Both branches close
                                // the activity without a result.
                                if (isSaveAsDraft) {
                                    toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                            "Request saved as draft.", "", Modules.CASE);
                                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                        @Override
                                        public void onCustomToastDismissed() {
                                            finish();
                                        }
                                    });
                                } else {
                                    toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check),
                                            "Request successfully submitted!", "", Modules.WORKFLOW);
                                    toastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                                        @Override
                                        public void onCustomToastDismissed() {
                                            finish();
                                        }
                                    });
                                }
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
    }

    /**
     * Finds the Gantt source for one grid row and copies its project id and the given data into
     * ganttDetailsValueList. If no key matches, ganttDetailsValueList is left unchanged.
     */
    private void setGanttDetails(String sectionName, String gridTitle, int rowPosition, ArrayList<HashMap> data) {
        HashMap<String, Object> hashMap = dynamicFormBuilder.getreferenceGridWithGanttSoure();
        // The key joins the parts with no separator. For example, "Main", "Tasks" and row 2 give
        // "MainTasks2". It must be built the same way as the keys the form builder stores.
        String key = sectionName + gridTitle + rowPosition;

        // Only the first matching entry is used. A match requires ganttDetailsValueList to be
        // non-null.
        for (Map.Entry<String, Object> sourceField : hashMap.entrySet()) {
            if (sourceField.getKey().equals(key)) {
                // The stored value is converted with toString(), so the project id is whatever
                // that value prints as.
                ganttDetailsValueList.setProjectId(sourceField.getValue().toString());
                ganttDetailsValueList.setData(data);
                break;
            }
        }
    }

    /**
     * Clears focus from a global search field when a new touch starts outside it, so the keyboard
     * goes away.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so a drag that begins inside the field keeps
        // focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {

                try {
                    View view = getCurrentFocus();
                    Rect outRect = new Rect();
                    // The field bounds are in screen coordinates, so they are compared with the
                    // raw event position rather than getX/getY.
                    view.getGlobalVisibleRect(outRect);
                    String refferenceId = view.getTag().toString();
                    // The tag has the form "prefix:id" and the part after the first colon is kept,
                    // so "row:field1" gives "field1". With no colon, indexOf returns -1 and the
                    // whole tag is kept.
                    refferenceId = refferenceId.substring(refferenceId.indexOf(":") + 1);
                    // The editor is looked up by that id under R.id.parent. A view of another type
                    // there throws, and the exception is caught below.
                    CompoundEditText editor = (CompoundEditText) ((LinearLayout) findViewById(R.id.parent)).findViewWithTag(refferenceId);
                    // Hide the keyboard when touching outside a global search control
                    if (editor != null && sharedUtils.isGlobalSearchControl(form, editor.getTag().toString()) && !outRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                    ) {
                        sharedUtils.showHideKeyboard(view, false);
                        view.clearFocus();
                    }
                } catch (Exception ex) {

                }
            }
        }
        // Always called, so the touch still reaches the views whether or not focus was cleared.
        return super.dispatchTouchEvent(ev);
    }
}
