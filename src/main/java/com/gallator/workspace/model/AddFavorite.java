package com.gallator.workspace.model;

/**
 * Request body that marks a record form or a workflow category as a favourite. type names the
 * kind of item, e.g. "Record" or "Category".
 */
public class AddFavorite {
    private String referenceId;
    private String type;

    public AddFavorite(String referenceId, String type) {
        this.referenceId = referenceId;
        this.type = type;
    }
}
