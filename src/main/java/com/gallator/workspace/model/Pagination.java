package com.gallator.workspace.model;

import java.util.List;

/**
 * One page of a list reply. The server sends the page under result, results or data; pageCount
 * and itemCount arrive as numeric strings.
 */
public class Pagination<T> {
    private List<T> result;
    private List<T> results;
    private List<T> data;
    private String pageCount;
    private String itemCount;
    private int count;

    public List<T> getResult() {
        return result;
    }

    public List<T> getResults() {
        return results;
    }

    public List<T> getData() {
        return data;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getItemCount() {
        return itemCount;
    }

    public int getCount() {
        return count;
    }
}
