package com.zenralix.doubleagent.client.hook2;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore;

import com.zenralix.doubleagent.client.IOUtils;

/** A media cursor whose file paths (the _data column) are the paths the clone sees them at. */
class CursorPathWrapper extends CursorWrapper {
    private final int dataColumn;

    CursorPathWrapper(Cursor cursor) {
        super(cursor);
        dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
    }

    @Override
    public String getString(int columnIndex) {
        String value = super.getString(columnIndex);
        return columnIndex == dataColumn && value != null ? IOUtils.redirectMediaPath(value) : value;
    }
}
