/*
 * Exposes offline outbox data to the UI by forwarding each call to one OutboxRepository and
 * sharing that repository's LiveData objects as its own public fields. The query and delete
 * methods return nothing, so any result can reach a caller only through those shared fields. Apart
 * from the repository reference, the view model holds no state of its own.
 */
package com.gallator.workspace.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.gallator.workspace.database.entity.FormEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.repository.OutboxRepository;

import java.util.List;

public class OutboxViewModel extends AndroidViewModel {

    //region Private Fields

    private OutboxRepository outboxRepository;

    //endregion

    //region Public Fields

    public MutableLiveData<List<RequestDetailEntity>> requestDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<RequestDetailEntity> requestDetailEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<FormEntity> formEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<List<FormEntity>> formEntitiesMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> isSafeToDelete = new MutableLiveData<>();

    //endregion

    //region Constructors

    public OutboxViewModel(@NonNull Application application) {
        super(application);

        // The application's base context is passed alongside the application. The repository must
        // exist before the assignments below read its LiveData fields.
        outboxRepository = new OutboxRepository(application,application.getBaseContext());

        // Replaces the placeholder LiveData created at declaration with the repository's own
        // instances, so a value the repository sets reaches observers of this view model.
        // Reassigning one of these public fields later would detach it from the repository.
        requestDetailLiveData = outboxRepository.requestDetailLiveData;
        requestDetailEntityMutableLiveData = outboxRepository.requestDetailEntityMutableLiveData;
        formEntityMutableLiveData = outboxRepository.formEntityMutableLiveData;
        formEntitiesMutableLiveData = outboxRepository.formEntitiesMutableLiveData;
        isSafeToDelete = outboxRepository.isSafeToDelete;
    }

    //endregion

    //region Public Methods

    public void getOfflineRequests(String userId) {
        outboxRepository.getOfflineRequests(userId);
    }

    public void deleteItem(int id) {
        outboxRepository.deleteItem(id);
    }

    public void getRequestDetailEntityWithId(int id) {
        outboxRepository.getRequestDetailEntityWithId(id);
    }

    public void getFormEntityWithId(String id) {
        outboxRepository.getFormEntityWithId(id);
    }

    public void getAllOfflineForms(String userId) {
        outboxRepository.getAllOfflineForms(userId);
    }

    public void getOfflineFormByCategoryId(String id, String userId) {
        outboxRepository.getOfflineFormByCategoryId(id, userId);
    }

    public void getRequestDetailEntityWithSchema(String schemaId) {
        outboxRepository.getRequestDetailEntityWithSchema(schemaId);
    }

    //endregion
}
