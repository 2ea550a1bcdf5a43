/*
 * Runs saves, reads and deletes of a user's search history against the Room database on a
 * background thread. Every public method queues one task on a shared static single-thread
 * executor. Only getUserSearchHistory produces output: it posts the list to
 * searchHistoryListMutableLiveData, which callers observe instead of getting a return value.
 */
package com.gallator.workspace.repository;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.gallator.workspace.database.entity.SearchHistoryEntity;
import com.gallator.workspace.database.room.SteerDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchHistoryRepository {
    private Context context;
    private Application application;
    /**
     * Static, so every repository instance in the process shares one worker thread and one task
     * queue.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the latest result of getUserSearchHistory and stays unset until the first such query
     * finishes.
     */
    public MutableLiveData<List<SearchHistoryEntity>> searchHistoryListMutableLiveData =  new MutableLiveData<>();
    public SearchHistoryRepository(Application application, Context context){
        this.application = application;
        this.context = context;
    }

    public void saveSearchHistory(SearchHistoryEntity searchHistoryEntity){
        // All calls share one single-thread executor, so they run in the order they are made;
        // a read after a save sees the new rows.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase.getDatabase(context).searchHistoryDao().saveHistory(searchHistoryEntity);
            }
        });

    }
    public void getUserSearchHistory(String userId){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // postValue is needed because this runs off the main thread; if several queries
                // finish before observers run, only the last list is delivered.
                searchHistoryListMutableLiveData.postValue(SteerDatabase.getDatabase(context).searchHistoryDao().getUserSearchHistory(userId));
            }
        });
    }
    public void deleteSearchHistoryById(String id){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase.getDatabase(context).searchHistoryDao().deleteSearchHistoryById(id);
            }
        });
    }
    /**
     * Does not refresh searchHistoryListMutableLiveData; call getUserSearchHistory afterwards to
     * publish the emptied list.
     */
    public void deleteAllUserSearchHistories(String userId){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SteerDatabase.getDatabase(context).searchHistoryDao().deleteAllUserSearchHistories(userId);
            }
        });
    }
}
