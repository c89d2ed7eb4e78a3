/*
 * Called with the tapped row's target, which ShareTargetAdapter reads from the row view's tag.
 */
package com.fenrolia.ui.share;

import android.content.pm.ResolveInfo;

public interface ShareTargetListener
{

    public abstract void onTargetSelected(ResolveInfo resolveinfo);
}
