/*
 * Adds nothing to CallbackHookBase; both constructors pass tag zero.
 */
package com.zenralix.doubleagent.client.hook2;

final class DefaultHookThree extends CallbackHookBase {
	private DefaultHookThree() {
		super((byte) 0);
	}

	DefaultHookThree(byte tag) {
		this();
	}
}
