/*
 * Answers asBinder with the binder field of the owning AccountManagerStub, read at call time. All
 * arguments are ignored.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class AsBinderHook extends MethodHook
{

	private AccountManagerStub stub;

	AsBinderHook(AccountManagerStub stub) {
		this.stub = stub;
	}

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		setResult(stub.binder);
		return true;
	}

}
