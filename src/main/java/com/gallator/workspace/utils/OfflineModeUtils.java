/*
 * Utility methods behind offline form filling. isWorkflowValidForOfflineMode decides whether a
 * form schema can be filled without a connection. saveFormSchema blanks the form's values and
 * stores it as JSON in the Room database, and getForm and getSections read it back.
 * saveRequestDetail and updateRequestDetail store a filled-in request in the local outbox table.
 * Every database write runs on a new single-thread executor, so the write methods return before
 * the row is written.
 */
package com.gallator.workspace.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gallator.workspace.database.entity.CategoryEntity;
import com.gallator.workspace.database.entity.FormEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.room.SteerDatabase;
import com.gallator.workspace.model.Category;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.RequestDetail;
import com.gallator.workspace.model.SubCategory;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OfflineModeUtils {

    /**
     * Control types matched case-sensitively against Controls.getType(); any one of them makes a
     * form unusable offline.
     */
    private static List<String> controlsNotValidForOfflineMode = Arrays.asList("cascading", "filter", "geolocation","system_control","user_list","file","signature");
    /**
     * Control types that are rejected only when their own flag says the options come from an
     * external data set.
     */
    private static List<String> controlsWithPossibleExternalData = Arrays.asList("radio", "dropdown", "checkbox");

    /**
     * Returns false as soon as any checked section has a non-empty data table, data grid or
     * process grid. Returns false after the full scan if any control has a rejected type, uses
     * external data, or has a lookup.
     */
    public static boolean isWorkflowValidForOfflineMode(Form formSchema, ArrayList<String> sectionsHidden, ArrayList<String> sectionsReadOnly) {
        boolean isValid = true;
        boolean value = false;
        for (int j = 0; j < formSchema.getJson().size(); j++) {
            // The id is lower-cased before the lookups, so both lists must hold lower-case ids to
            // match.
            String sectionId = formSchema.getJson().get(j).getSectionId().toLowerCase();
            // A section is skipped only when it is both hidden and read-only, because the user
            // cannot enter anything there; a section that is only hidden or only read-only is
            // still checked.
            if (sectionsHidden.contains(sectionId) && sectionsReadOnly.contains(sectionId)) continue;
            if ((formSchema.getJson().get(j).getDataTable() != null && formSchema.getJson().get(j).getDataTable().size() > 0) ||
                    (formSchema.getJson().get(j).getDataGrid() != null && formSchema.getJson().get(j).getDataGrid().size() > 0) ||
                    (formSchema.getJson().get(j).getProcessGrid() != null && formSchema.getJson().get(j).getProcessGrid().size() > 0)
            ) {
                // Returns at once because no later section can change the result back to true.
                return value;
            } else {
                for (int p = 0; p < formSchema.getJson().get(j).getRows().size(); p++) {
                    for (int q = 0; q < formSchema.getJson().get(j).getRows().get(p).getColumns().size(); q++) {
                        int size = formSchema.getJson().get(j).getRows().get(p).getColumns().get(q).getControls().size();
                        for (int l = 0; l < size; l++) {
                            Controls control = formSchema.getJson().get(j).getRows().get(p).getColumns().get(q).getControls().get(l);
                            if (controlsNotValidForOfflineMode.contains(control.getType()) || (controlsWithPossibleExternalData.contains(control.getType()) && control.isHasExternalDataSet())
                                    || control.isHasLookup() || control.isHasLookups()) {
                                isValid = false;
                                // This leaves only the current column's control loop. Scanning
                                // goes on through the other columns and sections, but isValid
                                // stays false.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Builds the entity on the calling thread, so user details and form fields are read before the
     * background insert starts. The section lists are stored as JSON arrays that getSections can
     * parse back.
     */
    public static void saveFormSchema(Activity activity, Form formSchema, ArrayList<String> sectionsHidden, ArrayList<String> sectionsReadOnly, SubCategory workFlow) {
        SharedPrefUtil prefUtil = new SharedPrefUtil();
        // Blanks every control value on the caller's own Form object, not on a copy, so the
        // caller's form is emptied too.
        formSchema = clearFormValues(formSchema);
        FormEntity formEntity = new FormEntity();
        formEntity.setId(formSchema.getId());
        formEntity.setName(formSchema.getFormName());
        formEntity.setJson(new Gson().toJson(formSchema));
        formEntity.setCategoryId(formSchema.getCategoryId());
        formEntity.setSectionsHidden(new Gson().toJson(sectionsHidden));
        formEntity.setSectionsReadOnly(new Gson().toJson(sectionsReadOnly));
        formEntity.setCategoryName(workFlow.getCategoryName());
        formEntity.setSourceProcessSchema(workFlow.getSourceProcessSchema());
        formEntity.setTicketSourceId(workFlow.getId());
        formEntity.setUser_id(prefUtil.getUserDetails().getIdentityId());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                database.formEntityDao().saveForm(formEntity);
            }
        });
        // Shutting down after execute still lets the queued insert finish; the worker thread then
        // ends, so no executor is left behind.
        executor.shutdown();

    }

    public static void deleteFormSchema(Activity activity, String formId){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                database.formEntityDao().deleteFormWithId(formId);
            }
        });
        executor.shutdown();
    }

    /**
     * On malformed JSON this returns a new empty Form instead of throwing.
     */
    public static Form getForm(FormEntity formEntity) {
        Form form = new Form();
        try {
        form = (new Gson().fromJson(formEntity.getJson(), Form.class));
        }catch (JsonParseException jsonParseException){

        }
        return form;
    }

    /**
     * Parses the JSON arrays written by saveFormSchema; on malformed JSON it returns an empty
     * list.
     */
    public static ArrayList<String> getSections(String json){
        ArrayList<String> sections = new ArrayList<>();
        try {
             sections = (new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType()));
        }catch (JsonParseException jsonParseException){

        }
        return sections;
    }

    /**
     * Runs the lookup on a background thread and blocks the caller on future.get() until it
     * finishes. If the task throws, the ExecutionException is ignored and the Category comes back
     * with only the fields set before the failure.
     */
    public static Category getCategory(Activity activity, String id) {
        Category category = new Category();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                CategoryEntity categoryEntity = database.categoryEntityDao().getOfflineCategoryWithId(id);
                category.setName(categoryEntity.getTitle());
                category.setId(categoryEntity.getId());
            }
        });
        executor.shutdown();
        try {
            future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code higher up can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
        }

        return category;
    }

    /**
     * The activity must be a BaseActivity, because the background task casts it to close the
     * loader once the row is saved. sourceId becomes the ticket source id, and the signed-in
     * user's identity id is stored with the row.
     */
    public static void saveRequestDetail(Activity activity, RequestDetail requestDetail, String sourceId) {

        SharedPrefUtil prefUtil = new SharedPrefUtil();

        RequestDetailEntity requestDetailEntity = new RequestDetailEntity();
        // The created and modified dates are taken from the same current local time and format.
        requestDetailEntity.setCreateddate(DateUtils.getCurrentDateLocalTimeZone(DatePicker.postFormatWithTime));
        requestDetailEntity.setSchemaValues(requestDetail.getSchemaValues());
        requestDetailEntity.setSourceName(requestDetail.getSourceName());
        requestDetailEntity.setTenantId(requestDetail.getTenantId());
        requestDetailEntity.setModifiedDate(DateUtils.getCurrentDateLocalTimeZone(DatePicker.postFormatWithTime));
        requestDetailEntity.setDescription("");
        requestDetailEntity.setDetails(requestDetail.getDetails());
        requestDetailEntity.setTitle(requestDetail.getTitle());
        requestDetailEntity.setCreatedById(requestDetail.getCreatedById());
        requestDetailEntity.setParentticketid("00000000-0000-0000-0000-000000000000");
        requestDetailEntity.setTicketSubject(requestDetail.getTicketSubject());
        requestDetailEntity.setCategoryId(requestDetail.getCategoryId());
        requestDetailEntity.setLookupGridTableJson(requestDetail.getLookupGridTableJson());
        requestDetailEntity.setCategoryName(requestDetail.getCategoryName());
        requestDetailEntity.setTicketSourceId(sourceId);
        requestDetailEntity.setUser_id(prefUtil.getUserDetails().getIdentityId());
        // Marks the stored row as a finished request rather than a draft.
        requestDetailEntity.setDraft(false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                database.requestDetailDao().saveRequestDetail(requestDetailEntity);
                ((BaseActivity)activity).dismissLoader();

            }
        });
        executor.shutdown();
    }

    /**
     * Same threading and BaseActivity cast as saveRequestDetail, but updates an existing entity
     * the caller supplies.
     */
    public static void updateRequestDetail(Activity activity, RequestDetailEntity requestDetailEntity) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase database = SteerDatabase.getDatabase(activity.getApplicationContext());
                database.requestDetailDao().updateRequestDetail(requestDetailEntity);
                ((BaseActivity)activity).dismissLoader();

            }
        });
        executor.shutdown();

    }

    /**
     * Walks sections, rows, columns and controls, and sets each control value to an empty string
     * in place. The returned object is the same instance that was passed in.
     */
    private static Form clearFormValues(Form formSchema){
        for (int j = 0; j < formSchema.getJson().size(); j++) {
                    for (int p = 0; p < formSchema.getJson().get(j).getRows().size(); p++) {
                        for (int q = 0; q < formSchema.getJson().get(j).getRows().get(p).getColumns().size(); q++) {
                            int size = formSchema.getJson().get(j).getRows().get(p).getColumns().get(q).getControls().size();
                            for (int l = 0; l < size; l++) {
                                Controls control = formSchema.getJson().get(j).getRows().get(p).getColumns().get(q).getControls().get(l);
                                control.setValue("");
                            }
                        }
                    }
            }
        return formSchema;
        }

}
