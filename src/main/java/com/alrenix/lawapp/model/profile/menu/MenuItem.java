/*
 * Menu entry that carries only its display text, set by the constructor.
 */
package com.alrenix.lawapp.model.profile.menu;

public class MenuItem {

    public String text;

    public MenuItem(String text) {
        this.text = text;
    }
}
