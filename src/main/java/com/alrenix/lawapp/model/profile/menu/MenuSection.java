/*
 * Named section of MenuGroups. groups is null until the first addGroup creates it with initial
 * capacity 12, so readers must handle null.
 */
package com.alrenix.lawapp.model.profile.menu;

import java.util.ArrayList;
import java.util.List;

public class MenuSection {

    public String name;

    public List<MenuGroup> groups;

    public MenuSection(String name) {
        this.name = name;
    }

    public void addGroup(MenuGroup group) {
        if (groups == null) {
            groups = new ArrayList<>(12);
        }
        groups.add(group);
    }
}
