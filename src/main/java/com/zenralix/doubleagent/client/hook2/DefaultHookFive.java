/*
 * Adds nothing to ResultHookBase; both constructors pass tag zero.
 */
package com.zenralix.doubleagent.client.hook2;

final class DefaultHookFive extends ResultHookBase {
	private DefaultHookFive() {
		super((byte) 0);
	}

	DefaultHookFive(byte tag) {
		this();
	}
}
