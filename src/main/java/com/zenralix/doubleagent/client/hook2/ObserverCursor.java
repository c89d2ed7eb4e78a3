/*
 * In-memory cursor that holds copied rows and passes observer registration and closing through to
 * the cursor it was built from. Change notifications from the source therefore still reach callers
 * of the copy, and closing the copy also closes the source. QueryHook fills one with the rows it
 * keeps.
 */
package com.zenralix.doubleagent.client.hook2;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;

final class ObserverCursor extends MatrixCursor {
   /**
    * Becomes null once close has run, so later calls no longer reach the closed source.
    */
   private Cursor delegate;

   private ObserverCursor(String[] columnNames, int initialCapacity) {
      super(columnNames, initialCapacity);
   }

   public ObserverCursor(String[] columnNames, int initialCapacity, Cursor delegate) {
      this(columnNames, initialCapacity);
      this.delegate = delegate;
   }

   @Override
   public final void registerContentObserver(ContentObserver observer) {
      super.registerContentObserver(observer);
      if(this.delegate != null) {
         this.delegate.registerContentObserver(observer);
      }

   }

   @Override
   public final void unregisterContentObserver(ContentObserver observer) {
      super.unregisterContentObserver(observer);
      if(this.delegate != null) {
         this.delegate.unregisterContentObserver(observer);
      }

   }

   @Override
   public final void registerDataSetObserver(DataSetObserver observer) {
      super.registerDataSetObserver(observer);
      if(this.delegate != null) {
         this.delegate.registerDataSetObserver(observer);
      }

   }

   @Override
   public final void unregisterDataSetObserver(DataSetObserver observer) {
      super.unregisterDataSetObserver(observer);
      if(this.delegate != null) {
         this.delegate.unregisterDataSetObserver(observer);
      }

   }

   @Override
   public final void close() {
      // Closes this cursor first, then the source once; a second close finds delegate null and
      // skips it.
      super.close();
      if(this.delegate != null) {
         this.delegate.close();
         this.delegate = null;
      }

   }
}
