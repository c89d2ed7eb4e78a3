/*
 * Actions the feedback fragment sends to its presenter: submit, cancel, detach.
 */
package com.fenrolia.ui.feedback;

interface FeedbackCallback
{
	void submitFeedback(String message, String email);

	void detach();

	void cancelLoading();
}
