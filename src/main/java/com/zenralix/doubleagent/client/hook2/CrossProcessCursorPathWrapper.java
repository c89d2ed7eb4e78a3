package com.zenralix.doubleagent.client.hook2;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DatabaseUtils;

/** A CursorPathWrapper that can also fill a window, for a provider whose cursor crosses processes. */
final class CrossProcessCursorPathWrapper extends CursorPathWrapper implements CrossProcessCursor {
    CrossProcessCursorPathWrapper(Cursor cursor) {
        super(cursor);
    }

    @Override
    public CursorWindow getWindow() {
        return null;
    }

    @Override
    public void fillWindow(int position, CursorWindow window) {
        DatabaseUtils.cursorFillWindow(this, position, window);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return true;
    }
}
