/*
 * Lets screens save, list and delete search history by forwarding each call to one
 * SearchHistoryRepository and exposing that repository's list LiveData as its own field. The
 * methods return nothing, so a loaded history can arrive only through
 * searchHistoryListMutableLiveData.
 */
package com.gallator.workspace.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.gallator.workspace.database.entity.SearchHistoryEntity;
import com.gallator.workspace.repository.SearchHistoryRepository;

import java.util.List;

public class SearchHistoryViewModel extends AndroidViewModel {

    //region Private Fields

    private SearchHistoryRepository searchHistoryRepository;

    //endregion

    //region Public Fields

    public MutableLiveData<List<SearchHistoryEntity>> searchHistoryListMutableLiveData = new MutableLiveData<>();

    //endregion

    //region Constructors

    public SearchHistoryViewModel(@NonNull Application application) {
        super(application);

        searchHistoryRepository = new SearchHistoryRepository(application,application.getBaseContext());

        // Swaps the LiveData made at declaration for the repository's instance, so observers of
        // this field see what the repository posts. This must run after the repository is created.
        searchHistoryListMutableLiveData = searchHistoryRepository.searchHistoryListMutableLiveData;


    }

    //endregion

    //region Public Methods

    public void saveSearchHistory(SearchHistoryEntity searchHistoryEntity) {

        searchHistoryRepository.saveSearchHistory(searchHistoryEntity);
    }

    public void getUserSearchHistory(String userId) {

        searchHistoryRepository.getUserSearchHistory(userId);
    }

    public void deleteSearchHistoryById(String id) {

        searchHistoryRepository.deleteSearchHistoryById(id);
    }

    public void deleteAllUserSearchHistories(String userId) {

        searchHistoryRepository.deleteAllUserSearchHistories(userId);
    }

    //endregion
}
