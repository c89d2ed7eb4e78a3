/*
 * Lets a presenter show and hide a loading indicator on its view.
 */
package com.fenrolia.ui.base;

/**
 * 显示loading框接口
 *
 */

public interface LoadingView
{
	void showLoading();

	void hideLoading();
}
