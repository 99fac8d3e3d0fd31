/*
 * Builds a menu entry with an icon, a label, a selection marker and a notification badge, inflated
 * from one of two layouts. The attribute constructor reads size, icon and text from XML
 * attributes, then runs init. init inflates the chosen layout into this view, fills in the icon
 * and text, and hides the marker and badge. The one-argument constructor stores the context but
 * inflates nothing, so its child view fields stay null.
 */
package com.bravelix.horizontalscrollmenulibrary.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelix.horizontalscrollmenulibrary.R;

public class MenuItemView extends LinearLayout {

    public final static int ITEM_SIZE_NORMAL = 0;
    public final static int ITEM_SIZE_MINI = 1;
      private Context context;

    private RelativeLayout containerLayout;
    private ImageView iconImageView;
    private TextView labelTextView;
    private View selectedView;
    private CircularTextView notificationView;

    private int menu_size = ITEM_SIZE_NORMAL;
    private Drawable menu_icon;
    private String menu_text;


    public MenuItemView(Context context) {
        super(context);
        this.context = context;

    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Values are read before recycle releases the array; a missing menu_size falls back to 0,
        // the normal size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView, 0, 0);
        menu_size = a.getInt(R.styleable.MenuItemView_menu_size, 0);
        menu_icon = a.getDrawable(R.styleable.MenuItemView_menu_icon);
        menu_text = a.getString(R.styleable.MenuItemView_menu_text);
        a.recycle();

        init();
    }


    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);

        int res_id;

        // Only 1 selects the mini layout; 0 or any other value uses the normal one.
        switch (menu_size) {
            case ITEM_SIZE_MINI:
                res_id = R.layout.menu_item_mini;
                break;
            default:
                res_id = R.layout.menu_item;
        }

        // Attaching to this makes the inflated views children of this layout, which is why the
        // findViewById calls below can find them.
        inflater.inflate(res_id, this, true);

        containerLayout = findViewById(R.id.item_content);

        //ASIGNACION DE IMAGEN
        iconImageView = findViewById(R.id.imageViewItem);
        if (menu_icon != null) {
            iconImageView.setImageDrawable(menu_icon);
        }

        //ASIGNACION DE TEXTO
        labelTextView = findViewById(R.id.textViewItem);
        if (menu_text != null) {
            labelTextView.setText(menu_text);
        }

        // Marker and badge both start hidden, whatever the inflated layout sets.
        selectedView = findViewById(R.id.viewItemSelected);
        selectedView.setVisibility(View.GONE);

        notificationView = findViewById(R.id.notification);
        notificationView.setVisibility(View.GONE);
    }
}
