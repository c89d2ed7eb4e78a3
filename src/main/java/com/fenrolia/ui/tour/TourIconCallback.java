/*
 * One callback method that a listener implements to be told something has finished.
 */
package com.fenrolia.ui.tour;

public interface TourIconCallback {

    void onFinished();
}
