/*
 * A plain holder that ties an intent to a user id, a package name and a PendingResultInfo, and its
 * constructor only stores the four values.
 */
package com.zenralix.doubleagent.service;

import android.content.Intent;

final class IntentRecord
{
    public Intent intent;
    public int userId;
    public PendingResultInfo result;
    public String packageName;

    public IntentRecord(int paramInt, String paramString, Intent paramIntent, PendingResultInfo paramPendingResultInfo)
    {
        userId = paramInt;
        packageName = paramString;
        intent = paramIntent;
        result = paramPendingResultInfo;
    }
}
