/*
 * Callbacks through which the upgrade dialog tells its host to close.
 */
package com.fenrolia.ui.upgrade;

public interface UpgradeDialogListener {
    void onDismiss();

    void onCancel();
}
