package com.gallator.workspace.model;

/**
 * Reply to AddFavorite: the id of the new favourite and its kind as a FavoriteType ordinal.
 */
public class AddFavoriteResponse {
    private String id;
    private int type;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
