/*
 * Loads and deletes offline request details and offline forms in the SteerDatabase Room store off
 * the main thread, and hands results back through public LiveData fields. Each method queues a
 * task on one static single-thread executor. Callers observe a field first and then call the
 * matching method. Each call posts a new value into that same field, replacing the previous one.
 */
package com.gallator.workspace.repository;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.gallator.workspace.database.entity.FormEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.room.SteerDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OutboxRepository {

    private Application application;
    private Context context;
    /**
     * Being static, this one thread serves every OutboxRepository instance, so submission order is
     * kept across instances as well as within one.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each of these LiveData fields is created once in the constructor and reused, so a second
     * load of the same kind overwrites what the first posted.
     */
    public MutableLiveData<List<RequestDetailEntity>> requestDetailLiveData;
    public MutableLiveData<RequestDetailEntity> requestDetailEntityMutableLiveData;
    public MutableLiveData<FormEntity> formEntityMutableLiveData;
    /**
     * Both getAllOfflineForms and getOfflineFormByCategoryId fill this field; whichever task runs
     * last sets the value observers see.
     */
    public MutableLiveData<List<FormEntity>> formEntitiesMutableLiveData;
    /**
     * Holds the answer from getRequestDetailEntityWithSchema: true when no offline request detail
     * references the schema, false otherwise.
     */
    public MutableLiveData<Boolean> isSafeToDelete;

    public OutboxRepository(Application application, Context context) {
        this.application = application;
        this.context = context;

        requestDetailLiveData = new MutableLiveData<>();
        requestDetailEntityMutableLiveData = new MutableLiveData<>();
        formEntityMutableLiveData = new MutableLiveData<>();
        formEntitiesMutableLiveData = new MutableLiveData<>();
        isSafeToDelete = new MutableLiveData<>();
    }

    public void getOfflineRequests(String userId) {
        // Room rejects queries on the main thread by default, so all calls run on one shared
        // single-thread executor, in the order they are made: a read issued after deleteItem
        // sees the delete.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestDetailLiveData.postValue(SteerDatabase.getDatabase(context).requestDetailDao().getAllOfflineRequestDetails(userId));
            }
        });
    }

    /**
     * Posts no result, so callers learn the delete finished only from a later read queued behind
     * it.
     */
    public void deleteItem(int id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase.getDatabase(context.getApplicationContext()).requestDetailDao().deleteRequestDetail(id);
            }
        });
    }

    public void getRequestDetailEntityWithId(int id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestDetailEntityMutableLiveData.postValue(SteerDatabase.getDatabase(context.getApplicationContext()).requestDetailDao().getRequestDetailEntityWithId(id));
            }
        });
    }


    public void getFormEntityWithId(String id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                formEntityMutableLiveData.postValue(SteerDatabase.getDatabase(context.getApplicationContext()).formEntityDao().getFormEntityWithId(id));
            }
        });
    }

    public void getAllOfflineForms(String userId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                formEntitiesMutableLiveData.postValue(SteerDatabase.getDatabase(context).formEntityDao().getAllOfflineForms(userId));
            }
        });
    }

    /**
     * Filters by both category id and user id, and writes into the same field as
     * getAllOfflineForms.
     */
    public void getOfflineFormByCategoryId(String id, String userId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                formEntitiesMutableLiveData.postValue(SteerDatabase.getDatabase(context).formEntityDao().getOfflineFormByCategoryId(id, userId));
            }
        });
    }

    public void getRequestDetailEntityWithSchema(String schemaId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A schema is safe to delete only when no offline request still uses it
                if (SteerDatabase.getDatabase(context).requestDetailDao().getRequestDetailEntityWithSchema(schemaId) == null) {
                    isSafeToDelete.postValue(true);
                } else {
                    isSafeToDelete.postValue(false);
                }
            }
        });
    }
}
