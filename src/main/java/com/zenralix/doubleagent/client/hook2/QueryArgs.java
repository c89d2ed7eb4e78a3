/*
 * Snapshot of a query's selection and selection arguments, taken before QueryHook may null them in
 * the argument array, so the original filter can still be applied later.
 */
package com.zenralix.doubleagent.client.hook2;

final class QueryArgs {
   public String selection;
   public String[] selectionArgs;

   private QueryArgs() {
   }

   public static QueryArgs fromArgs(Object[] args, int selectionIndex, int selectionArgsIndex) {
      String selection = null;
      String[] selectionArgs = null;
      if(args != null && selectionIndex >= 0 && selectionArgsIndex >= 0) {
         if(args[selectionIndex] instanceof String) {
            selection = (String)args[selectionIndex];
         }

         if(args[selectionArgsIndex] instanceof String[]) {
            selectionArgs = (String[])args[selectionArgsIndex];
         }
      }

      QueryArgs result = new QueryArgs();
      result.selection = selection;
      // The array is copied, so later changes to the caller's array don't alter the snapshot; an
      // empty array is stored as null.
      if(selectionArgs != null && selectionArgs.length > 0) {
         result.selectionArgs = new String[selectionArgs.length];
         System.arraycopy(selectionArgs, 0, result.selectionArgs, 0, selectionArgs.length);
      }

      return result;
   }
}
