package com.fenrolia.utility;

import android.content.Context;

/**
 * Keeps the last delivered result and hands it out again when loading starts.
 */
public abstract class ResultLoader<D> extends android.support.v4.content.AsyncTaskLoader<D>
{
    private D result;

    public ResultLoader(Context context)
    {
        super(context);
    }

    @Override
    public final void deliverResult(D data)
    {
        // Stored even when it is not passed on, so onStartLoading() can replay it later.
        result = data;
        if (isStarted())
            super.deliverResult(result);
    }

    @Override
    protected final void onStartLoading()
    {
        if(result!=null){
            deliverResult(result);
        }
        // With nothing stored, forceLoad() is always called.
        if (takeContentChanged() || result == null)
            forceLoad();
    }

    @Override
    protected final void onReset()
    {
        // Cleared after super.onReset(), so a later onStartLoading() has nothing to replay.
        super.onReset();
        if(result !=null){
            result =null;
        }
    }
}
