package com.gallator.workspace.database.entity;

/**
 * Plain holder for one workflow category kept for offline use (table categories). Fields are
 * public, as in FormEntity, so the DAO reads and writes them directly.
 */
public class CategoryEntity {
    public String id;
    public String title;
    public String user_id;

    public CategoryEntity() {
    }

    public CategoryEntity(String id, String title, String user_id) {
        this.id = id;
        this.title = title;
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
