package com.gallator.workspace.model;

/**
 * A category with its workflows. Declared for the create-request screen, which holds a list of
 * them but never fills it.
 */
public class CategoryWithSubcategory {
}
