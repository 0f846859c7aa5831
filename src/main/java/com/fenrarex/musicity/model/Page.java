package com.fenrarex.musicity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list from the server. The data list is the same object for the page's whole life,
 * as adapters hold it.
 */
public class Page<T> {
    private int pageIndex;
    private int pageSize;
    private int totalPages;
    private int totalRows;
    private boolean first;
    private boolean last;
    private final List<T> dataList = new ArrayList<>();

    public Page() {
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
