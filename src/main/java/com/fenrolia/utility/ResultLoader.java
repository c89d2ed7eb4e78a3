package com.fenrolia.utility;

import android.content.Context;

/**
 * Keeps the last delivered result and hands it out again when loading starts.
 */
public abstract class ResultLoader<D> extends android.support.v4.b.a_2<D>
{
    private D result;

    public ResultLoader(Context context)
    {
        super(context);
    }

    @Override
    public final void a(D data)
    {
        // Stored even when it is not passed on, so h() can replay it later.
        result = data;
        if (f())
            super.a(result);
    }

    @Override
    protected final void h()
    {
        if(result!=null){
            a(result);
        }
        // With nothing stored, j() is always called.
        if (n() || result == null)
            j();
    }

    @Override
    protected final void m()
    {
        // Cleared after super.m(), so a later h() has nothing to replay.
        super.m();
        if(result !=null){
            result =null;
        }
    }
}
