package ir.belroto.hajj_library.Utils;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * An ActionMode.Callback whose methods do nothing, so a subclass overrides only those it needs.
 */
public class SimpleActionModeCallback implements ActionMode.Callback {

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
