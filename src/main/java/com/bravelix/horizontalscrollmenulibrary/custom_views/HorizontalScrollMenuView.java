/*
 * Builds a horizontally scrolling row of menu entries inside this vertical-free LinearLayout:
 * addItem only records a MenuItem in the list, and nothing appears until showItems inflates one
 * row view per recorded item into the inner layout. A tap on a row first moves the selection
 * through setItemSelected, which rewrites every item's flag and indicator, and then tells the
 * registered listener. Items added after showItems stay invisible until showItems runs again.
 */
package com.bravelix.horizontalscrollmenulibrary.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.horizontalscrollmenulibrary.R;
import com.bravelix.horizontalscrollmenulibrary.extras.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollMenuView extends LinearLayout {

    public interface OnHSMenuClickListener {
        void onHSMClick(MenuItem menuItem, int position);
    }

    /**
     * The model: an item's index here is its position for clicks and selection, and duplicates are
     * kept as separate entries.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private LinearLayout itemsLayout;
    private OnHSMenuClickListener listener;

    public HorizontalScrollMenuView(Context context) {
        super(context);
        init();
    }

    public HorizontalScrollMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The inner row wraps its content so it can grow wider than the view, which is what lets
        // the scroll view scroll.
        scrollView.addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addItem(String text, int icon, boolean selected) {
        items.add(new MenuItem(text, icon, selected));
    }

    public void addItem(String text, boolean selected) {
        // Icon 0 means no icon: showItems skips setImageResource for 0 and leaves the layout's own
        // image.
        addItem(text, 0, selected);
    }

    public void setOnHSMenuClickListener(OnHSMenuClickListener listener) {
        this.listener = listener;
    }

    public void showItems() {
        // Clearing first lets showItems be called again without stacking a second copy of every
        // row.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.get(i);
            // The loop index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            View view = inflater.inflate(R.layout.menu_item, itemsLayout, false);
            ImageView iconImageView = view.findViewById(R.id.imageViewItem);
            if (item.getIcon() != 0) {
                iconImageView.setImageResource(item.getIcon());
            }
            ((TextView) view.findViewById(R.id.textViewItem)).setText(item.getText());
            view.findViewById(R.id.viewItemSelected).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            // The notification badge is hidden on every row regardless of the item.
            view.findViewById(R.id.notification).setVisibility(View.GONE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the listener runs, so the listener already sees the
                    // new state.
                    setItemSelected(position);
                    if (listener != null) {
                        listener.onHSMClick(item, position);
                    }
                }
            });
            itemsLayout.addView(view);
        }
    }

    public void setItemSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
            // Rows exist only after showItems, so before that, or for items added since, just the
            // model flag changes; a position outside 0..size-1 deselects every item.
            if (i < itemsLayout.getChildCount()) {
                itemsLayout.getChildAt(i).findViewById(R.id.viewItemSelected)
                        .setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }
    }
}
