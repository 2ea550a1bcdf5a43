/*
 * Wraps the record-management calls of CoreService, covering form lists, searches, schemas,
 * records and users. Each call turns the asynchronous Retrofit reply into one value posted on a
 * fresh MutableLiveData returned to the caller, so no result is shared between calls. Read calls
 * post the parsed body, which is null for a non-2xx status or a network failure. Write calls post
 * a Boolean for the status. A network failure maps to null in saveRecord and to false in the other
 * writes.
 */
package com.gallator.workspace.repository;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Pagination;
import com.gallator.workspace.model.RecordManagementForm;
import com.gallator.workspace.model.User;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordsManagementRepository {

    private Application application;
    private CoreService service;
    private Gson gson;

    public RecordsManagementRepository(Application application) {
        this.application = application;
        service = APIHelper.getAPIService();
        gson = new Gson();
    }

    /**
     * The caller chooses only the page size. The list is posted as parsed; a non-2xx status or
     * failed request gives null, which differs from an empty list.
     */
    public MutableLiveData<List<RecordManagementForm>> getRecordManagementForm(String categoryId, boolean isForRequest, int limit) {
        MutableLiveData<List<RecordManagementForm>> mutableLiveData = new MutableLiveData<>();

        // Always starts from the first item
        service.getRecordManagementForm(categoryId, isForRequest, 0, limit).enqueue(new Callback<List<RecordManagementForm>>() {
            @Override
            public void onResponse(Call<List<RecordManagementForm>> call, Response<List<RecordManagementForm>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<RecordManagementForm>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * pageIndex, pageSize, the search text and the selected ids pass through unchanged. The
     * Pagination wrapper is posted, or null.
     */
    public MutableLiveData<Pagination<RecordManagementForm>> searchRecordManagementForm(String categoryId, boolean isForRequest, int pageIndex, int pageSize, String searchString, String selectedIds) {
        MutableLiveData<Pagination<RecordManagementForm>> mutableLiveData = new MutableLiveData<>();

        service.searchRecordManagementForm(categoryId, isForRequest, pageIndex, pageSize, searchString, selectedIds).enqueue(new Callback<Pagination<RecordManagementForm>>() {
            @Override
            public void onResponse(Call<Pagination<RecordManagementForm>> call, Response<Pagination<RecordManagementForm>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<RecordManagementForm>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Callers pass pageSize before pageIndex, the reverse of searchRecordManagementForm. Swapped
     * arguments still compile because both are int.
     */
    public MutableLiveData<Pagination<HashMap>> getRecords(String name, String stringFilter, int pageSize, int pageIndex, boolean showDisabled, String sortingOptions) {
        MutableLiveData<Pagination<HashMap>> mutableLiveData = new MutableLiveData<>();

        // Each record arrives as a raw HashMap, so its field names and value types come from the
        // server's JSON rather than a model class.
        service.getRecords(name, stringFilter, pageSize, pageIndex, showDisabled, sortingOptions).enqueue(new Callback<Pagination<HashMap>>() {
            @Override
            public void onResponse(Call<Pagination<HashMap>> call, Response<Pagination<HashMap>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Pagination<HashMap>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Posts the parsed Form, or null for a non-2xx status or a failed request.
     */
    public MutableLiveData<Form> getRecordManagementSchema(String formId) {
        MutableLiveData<Form> mutableLiveData = new MutableLiveData<>();

        service.getRecordManagementSchema(formId).enqueue(new Callback<Form>() {
            @Override
            public void onResponse(Call<Form> call, Response<Form> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<Form> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * The result has three states: true for a 2xx reply, false for any other status, and null when
     * no response arrived. In contrast, updateRecord, updateRecordManagementSchema and
     * deleteRecord post false for a failed request.
     */
    public MutableLiveData<Boolean> saveRecord(String name, HashMap<String, Object> hashMap) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.saveRecord(name, hashMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }


    /**
     * False here covers both a rejected request and a network failure, so observers cannot tell
     * them apart.
     */
    public MutableLiveData<Boolean> updateRecord(String name, String id, HashMap<String, Object> hashMap) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.updateRecord(name, id, hashMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }


    /**
     * The Form goes first and the id second. The Boolean rule is the same as in updateRecord, with
     * false for any non-2xx status or failure.
     */
    public MutableLiveData<Boolean> updateRecordManagementSchema(Form form, String formId) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.updateRecordManagementSchema(form, formId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }

    /**
     * Posts true only for a 2xx reply; any other status and a network failure both post false.
     */
    public MutableLiveData<Boolean> deleteRecord(String name, String id) {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();

        service.deleteRecord(name, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    mutableLiveData.postValue(true);
                } else {
                    mutableLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mutableLiveData.postValue(false);
            }
        });

        return mutableLiveData;
    }

    /**
     * Posts the user list, or null for a non-2xx status or a failed request.
     */
    public MutableLiveData<List<User>> getUsersList() {
        MutableLiveData<List<User>> mutableLiveData = new MutableLiveData<>();

        service.getUsersList().enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }

    /**
     * Unlike getRecordManagementForm, the caller supplies the offset, along with the favourites
     * filter and sort option, all passed through unchanged. The list is posted, or null for a
     * non-2xx status or a failed request.
     */
    public MutableLiveData<List<RecordManagementForm>> getRecordFormList(String categoryId, boolean forRequest, int offset, int limit, boolean showFavoriteOnly, String selectedSortOption) {
        MutableLiveData<List<RecordManagementForm>> mutableLiveData = new MutableLiveData<>();

        service.getRecordFormList(categoryId, forRequest, offset, limit, showFavoriteOnly, selectedSortOption).enqueue(new Callback<List<RecordManagementForm>>() {
            @Override
            public void onResponse(Call<List<RecordManagementForm>> call, Response<List<RecordManagementForm>> response) {
                 mutableLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<RecordManagementForm>> call, Throwable t) {
                mutableLiveData.postValue(null);
            }
        });

        return mutableLiveData;
    }


}
