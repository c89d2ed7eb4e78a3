/*
 * A thread named "DABinder_" plus the given number that, when run, joins the binder thread pool
 * through a reflected call and ends quietly if that call throws.
 */
package com.zenralix.doubleagent.service;

import reflect.hidden.android.os.binder.BinderPoolRef;

final class BinderThread extends Thread
{
    public BinderThread(int paramInt)
    {
        super("DABinder_" + paramInt);
    }

    @Override
    public final void run()
    {
        try
        {
            BinderPoolRef.joinThreadPool.invoke();
        }
        catch (Throwable localThrowable)
        {
            Object[] args = new Object[] { Thread.currentThread().getName() };
        }
    }
}
