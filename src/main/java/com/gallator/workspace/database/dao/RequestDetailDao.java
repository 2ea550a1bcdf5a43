package com.gallator.workspace.database.dao;

import com.gallator.workspace.database.entity.RequestDetailEntity;

import java.util.List;

/**
 * Offline requests (the outbox), kept per user id; single rows are found by their int id or by
 * the schema id of their form.
 */
public interface RequestDetailDao {
    void saveRequestDetail(RequestDetailEntity requestDetailEntity);

    void updateRequestDetail(RequestDetailEntity requestDetailEntity);

    void deleteRequestDetail(int id);

    List<RequestDetailEntity> getAllOfflineRequestDetails(String userId);

    RequestDetailEntity getRequestDetailEntityWithId(int id);

    RequestDetailEntity getRequestDetailEntityWithSchema(String schema);
}
