package com.gallator.workspace.database.entity;

/**
 * Plain holder for one search-history row (table search_histories). dataType holds the ordinal of
 * the searched item's DataType. Fields are public; SearchHistoryDao_Impl reads and writes them
 * directly.
 */
public class SearchHistoryEntity {
    public String id;
    public int dataType;
    public String title;
    public String userId;
    public String favoriteId;

    public SearchHistoryEntity() {
    }

    public SearchHistoryEntity(String id, int dataType, String title, String userId, String favoriteId) {
        this.id = id;
        this.dataType = dataType;
        this.title = title;
        this.userId = userId;
        this.favoriteId = favoriteId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
