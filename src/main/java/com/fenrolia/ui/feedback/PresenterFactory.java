/*
 * Implemented by the host Activity so FeedbackFragment can get the shared presenter.
 */
package com.fenrolia.ui.feedback;

/**
 * 反馈控制器创建接口
 *
 */


public interface PresenterFactory
{
	FeedbackPresenter createPresenter(FeedbackView view);
}
