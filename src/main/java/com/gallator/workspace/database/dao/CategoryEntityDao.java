package com.gallator.workspace.database.dao;

import com.gallator.workspace.database.entity.CategoryEntity;

import java.util.List;

/**
 * Workflow categories saved for offline use, read per user id or by category id.
 */
public interface CategoryEntityDao {
    void saveCategories(List<CategoryEntity> categoryEntities);

    List<CategoryEntity> getAllOfflineCategories(String userId);

    CategoryEntity getOfflineCategoryWithId(String id);
}
