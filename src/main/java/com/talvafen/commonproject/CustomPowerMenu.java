/*
 * Shows a list of strings as a popup menu at an anchor view and reports the tapped entry's list
 * index to a listener. Each showPowerMenu call builds a new PopupMenu, and dismiss closes only the
 * most recently built one.
 */
package com.talvafen.commonproject;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

public class CustomPowerMenu {

    private final Context context;
    private final List<String> items;
    private final OnCustomMenuItemClickListener listener;
    private PopupMenu popupMenu;

    public interface OnCustomMenuItemClickListener {
        void onCustomMenuItemClick(int position);
    }

    public CustomPowerMenu(Context context, List<String> items, OnCustomMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void showPowerMenu(View anchor) {
        popupMenu = new PopupMenu(context, anchor);
        for (int i = 0; i < items.size(); i++) {
            // The item id and the order are both the list index, so the id handed back on click is
            // the entry's position in items.
            popupMenu.getMenu().add(0, i, i, items.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onCustomMenuItemClick(item.getItemId());
                return true;
            }
        });
        popupMenu.show();
    }

    public void dismiss() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }
}
