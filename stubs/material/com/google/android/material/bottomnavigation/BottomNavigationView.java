/*
 * Stand-in for Material Components' BottomNavigationView (see NavigationBarView beside it for
 * why): the bottom bar with its item listener.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

public class BottomNavigationView extends NavigationBarView {
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    /**
     * Keeps its own field; Material's class forwards this to setOnItemSelectedListener, so both
     * setters share one listener.
     */
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean onItemSelected(MenuItem item) {
        return listener == null || listener.onNavigationItemSelected(item);
    }
}
