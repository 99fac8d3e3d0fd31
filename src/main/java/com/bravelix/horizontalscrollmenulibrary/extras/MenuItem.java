/*
 * Holds one menu entry's text, an int icon value and a selected flag; only the flag can change
 * after construction.
 */
package com.bravelix.horizontalscrollmenulibrary.extras;

public class MenuItem {

    private String text;
    private int icon;
    private boolean selected;

    public MenuItem(String text, int icon, boolean selected) {
        this.text = text;
        this.icon = icon;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
