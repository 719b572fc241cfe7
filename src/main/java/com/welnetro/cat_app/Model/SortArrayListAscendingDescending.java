/*
 * Wraps one caller's list and sorts it on request.
 */
package com.welnetro.cat_app.Model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sorts the words it is given.
 */
public class SortArrayListAscendingDescending {
    ArrayList<String> arrayList;

    public SortArrayListAscendingDescending(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Sorts in place by natural String order, uppercase before lowercase, and returns the caller's
     * own list, not a copy.
     */
    public ArrayList<String> sortAscending() {
        Collections.sort(arrayList);
        return arrayList;
    }
}
