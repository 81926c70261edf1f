package com.melvivio.nfilter;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** Selection action mode of the keypad's input fields: no copy/paste menu is offered. */
public class SelectionCallback implements ActionMode.Callback {
    public final Object owner;

    public SelectionCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
