/*
 * Gives screens access to record-management forms, records, schemas and users by delegating every
 * call to one RecordsManagementRepository built in the constructor. Unlike the outbox and
 * search-history view models, it keeps no LiveData fields: each method hands back whatever
 * LiveData the repository returns for that call, and the caller observes it. Arguments pass
 * through unchanged and in the same order.
 */
package com.gallator.workspace.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.User;
import com.gallator.workspace.repository.RecordsManagementRepository;

import java.util.HashMap;
import java.util.List;

public class RecordsManagementViewModel extends AndroidViewModel {

    //region Private Properties

    private RecordsManagementRepository recordsManagementRepository;

    //endregion

    //region Constructors

    public RecordsManagementViewModel(@NonNull Application application) {
        super(application);
        recordsManagementRepository = new RecordsManagementRepository(application);
    }

    //endregion

    //region Public Methods

    public MutableLiveData<List<RecordManagementForm>> getRecordManagementForm(String categoryId, boolean isForRequest, int limit) {
        // limit is passed straight through with no bound or default applied here, so a zero or
        // negative value reaches the repository as is.
        return recordsManagementRepository.getRecordManagementForm(categoryId, isForRequest, limit);
    }

    public MutableLiveData<Pagination<RecordManagementForm>> searchRecordManagementForm(String categoryId, boolean isForRequest, int pageIndex, int pageSize, String searchString, String selectedIds) {
        // pageIndex comes before pageSize here, the reverse of getRecords below. Both are int, so
        // a swapped pair compiles without error.
        return recordsManagementRepository.searchRecordManagementForm(categoryId, isForRequest, pageIndex, pageSize, searchString, selectedIds);
    }

    public MutableLiveData<Pagination<HashMap>> getRecords(String name, String stringFilter, int pageSize, int pageIndex, boolean showDisbabled, String sortingOptions) {
        return recordsManagementRepository.getRecords(name, stringFilter, pageSize, pageIndex, showDisbabled, sortingOptions);
    }

    public MutableLiveData<Form> getRecordManagementSchema(String formId) {
        return recordsManagementRepository.getRecordManagementSchema(formId);
    }

    public MutableLiveData<Boolean> saveRecord(String name, HashMap<String, Object> hashMap) {
        // This method does not copy the HashMap, so changes a caller makes to it after the call
        // may still be seen by the repository.
        return recordsManagementRepository.saveRecord(name, hashMap);
    }

    public MutableLiveData<Boolean> updateRecord(String name, String id, HashMap<String, Object> hashMap) {
        return recordsManagementRepository.updateRecord(name, id, hashMap);
    }

    public MutableLiveData<Boolean> updateRecordManagementSchema(Form form, String formId) {
        return recordsManagementRepository.updateRecordManagementSchema(form, formId);
    }

    public MutableLiveData<Boolean> deleteRecord(String name, String id) {
        return recordsManagementRepository.deleteRecord(name, id);
    }

    public MutableLiveData<List<User>> getUsersList() {
        return recordsManagementRepository.getUsersList();
    }

    /**
     * Pages by offset and limit rather than by page index and size, so callers of this method and
     * of getRecords count pages differently.
     */
    public MutableLiveData<List<RecordManagementForm>> getRecordFormList(String categoryId, boolean forRequest, int offset, int limit, boolean showFavoriteOnly, String selectedSortOption) {
        return recordsManagementRepository.getRecordFormList(categoryId, forRequest, offset, limit, showFavoriteOnly, selectedSortOption);
    }

    //endregion
}
