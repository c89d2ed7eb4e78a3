/*
 * What the presenter reports to the feedback screen: errors, result, and whether it is still
 * active.
 */
package com.fenrolia.ui.feedback;

import com.fenrolia.ui.base.LoadingView;

/**
 * 反馈界面接口
 *
 */

interface FeedbackView extends LoadingView
{
	void showSendFailed();

	boolean isActive();

	void showEmptyError();

	void showNoNetworkError();

	void showSuccess();
}
