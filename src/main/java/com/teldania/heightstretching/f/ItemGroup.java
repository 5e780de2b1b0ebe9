/*
 * Pairs a title with a list of strings. Both stay null until set, and getItems returns the same
 * list object that was passed in.
 */
package com.teldania.heightstretching.f;

import java.util.ArrayList;

public class ItemGroup {
    String title;
    ArrayList<String> items;

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }
}
