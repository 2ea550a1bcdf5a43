package com.gallator.workspace.database.dao;

import com.gallator.workspace.database.entity.FormEntity;

import java.util.List;

/**
 * Forms saved for offline use. A form's id is its schema id; lists are read per user id.
 */
public interface FormEntityDao {
    void saveForm(FormEntity formEntity);

    void deleteFormWithId(String id);

    FormEntity getFormEntityWithId(String id);

    List<FormEntity> getAllOfflineForms(String userId);

    List<FormEntity> getOfflineFormByCategoryId(String categoryId, String userId);
}
