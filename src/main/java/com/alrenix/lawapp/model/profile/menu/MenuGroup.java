/*
 * Titled group of MenuItem entries. items stays null until the first addItem creates it with
 * initial capacity 31, so readers must handle null.
 */
package com.alrenix.lawapp.model.profile.menu;

import java.util.ArrayList;
import java.util.List;

public class MenuGroup {

    public String title;

    public List<MenuItem> items;

    public MenuGroup(String title) {
        this.title = title;
    }

    public void addItem(MenuItem item) {
        if (items == null) {
            items = new ArrayList<>(31);
        }
        items.add(item);
    }
}
