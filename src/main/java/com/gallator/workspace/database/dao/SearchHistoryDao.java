/*
 * Declares search history storage operations: save one entry, delete all of a user's entries or
 * one entry by id, and list a user's entries.
 */
package com.gallator.workspace.database.dao;

import com.gallator.workspace.database.entity.SearchHistoryEntity;

import java.util.List;

public interface SearchHistoryDao {
    void saveHistory(SearchHistoryEntity history);

    void deleteAllUserSearchHistories(String userId);

    void deleteSearchHistoryById(String id);

    List<SearchHistoryEntity> getUserSearchHistory(String userId);
}
