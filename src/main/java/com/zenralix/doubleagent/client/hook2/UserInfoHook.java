/*
 * Answers with a primary UserInfo for user 0, named "user", when both reflected classes exist and
 * the calling user id is 0. Otherwise it answers null, and the real method is never run.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import mirror.android.content.pm.UserInfoReflect;
import mirror.android.os.UserHandleReflect;

import java.lang.reflect.Method;

final class UserInfoHook extends MethodHook {
    UserInfoHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(UserInfoReflect.Class == null || UserHandleReflect.Class == null
                || UserHandleReflect.getCallingUserId.invoke().intValue() != 0 ? null :
                UserInfoReflect.ctor.newInstance(Integer.valueOf(0), "user", Integer.valueOf(UserInfoReflect.FLAG_PRIMARY.get())));
        return true;
    }
}
