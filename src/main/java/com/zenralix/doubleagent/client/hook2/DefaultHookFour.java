/*
 * Adds nothing to CallbackHookBase; both constructors pass tag zero.
 */
package com.zenralix.doubleagent.client.hook2;

final class DefaultHookFour extends CallbackHookBase {
	private DefaultHookFour() {
		super((byte) 0);
	}

	DefaultHookFour(byte tag) {
		this();
	}
}
