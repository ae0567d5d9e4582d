/*
 * Stand-in for Material Components' NavigationBarView, which exists only from version 1.4.0,
 * whose resources Debian's aapt can't compile. It shows the items of the menu that the layout
 * gives it (app:menu) as a row of tappable labels, marks the selected one, and hands a tapped
 * item to the listener. Only what the app calls is here.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public abstract class NavigationBarView extends LinearLayout {
    public static final int LABEL_VISIBILITY_LABELED = 1;
    private final Menu menu;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView label = new TextView(context);
            label.setText(item.getTitle());
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, 24, 0, 24);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the item already selected goes to onItemSelected again in this
                    // stub, whereas the library hands it to a reselected listener when one is set.
                    if (onItemSelected(item)) {
                        select(item.getItemId());
                    }
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (menu.size() > 0) {
            select(menu.getItem(0).getItemId());
        }
    }

    /** Tells the listener, if any, that the item was chosen; true marks it selected. */
    protected abstract boolean onItemSelected(MenuItem item);

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null && onItemSelected(item)) {
            select(itemId);
        }
    }

    /** Every label is always shown, so the mode is accepted as it is. */
    public void setLabelVisibilityMode(int labelVisibilityMode) {
    }

    private void select(int itemId) {
        for (int i = 0; i < menu.size(); i++) {
            boolean selected = menu.getItem(i).getItemId() == itemId;
            TextView label = (TextView) getChildAt(i);
            label.setSelected(selected);
            label.setBackgroundColor(selected ? Color.parseColor("#00695C") : Color.parseColor("#ECEFF1"));
            label.setTextColor(selected ? Color.WHITE : Color.parseColor("#263238"));
        }
    }
}
