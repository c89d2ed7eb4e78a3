/*
 * Rewrites an intent-sender request before it reaches the system service. It records the caller's
 * package, puts the host package in its place, wraps the last intent for the host process and
 * adjusts the flag bits. If the adjusted flags carry 0x10000000 on the manufacturer and SDK level
 * the check names, it first runs the same call with different flags to fetch any existing
 * PendingIntent, and cancels alarms tied to it. afterInvoke then links the returned binder to the
 * recorded caller package and user id through ClientProxy. callerPackage is the state the two
 * phases share.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import android.support.v4.b.a.a_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AlarmCancelHook extends MethodHook {
    /**
     * Read from args[0] in beforeInvoke and reported together with the returned binder in
     * afterInvoke.
     */
    private int userId;
    /**
     * Null unless the last beforeInvoke matched the expected argument shape; afterInvoke acts only
     * when it is non-null.
     */
    private String callerPackage;
    /**
     * Fetched from the context on first use and reused for later cancels.
     */
    private AlarmManager alarmManager;

    public AlarmCancelHook() {
    }

    /**
     * Invokes the hooked method directly and turns the IInterface it returns into a PendingIntent:
     * it writes the binder to a Parcel and reads it back through PendingIntent.CREATOR. A
     * reflection failure is printed and gives null, as a null service does.
     */
    private static PendingIntent invokeForPendingIntent(Object thiz, Method method, Object[] args) {
        IInterface service = null;
        try {
            service = (IInterface) method.invoke(thiz, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if (service == null)
            return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeStrongBinder(service.asBinder());
            // Rewinds the parcel so the creator reads the binder just written.
            parcel.setDataPosition(0);
            return PendingIntent.CREATOR.createFromParcel(parcel);
        } finally {
            // Returns the parcel to the pool even when creation throws.
            parcel.recycle();
        }
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        // Cleared first, so a call that fails the shape check below leaves afterInvoke with
        // nothing to do.
        callerPackage = null;
        if (args != null && args.length > 7
                && args[0] instanceof Integer
                && args[1] instanceof String
                && args[5] instanceof Intent[]
                && (args[6] == null || args[6] instanceof String[])
                && args[7] instanceof Integer) {
            userId = (Integer) args[0];
            Intent[] intentsOriginal = (Intent[]) args[5];
            String[] resolvedTypes = (String[]) args[6];
            int flags = (Integer) args[7];

            callerPackage = (String) args[1];
            // The service sees the host package, while the real caller is kept for afterInvoke.
            args[1] = context.getPackageName();

            if (intentsOriginal.length > 0) {
                // Only the last intent is forwarded, wrapped for the host process
                Intent intentOriginal = intentsOriginal[intentsOriginal.length - 1];
                if (resolvedTypes != null && resolvedTypes.length >= intentsOriginal.length) {
                    // Applies the resolved type that pairs with the last intent, because the type
                    // array is replaced below.
                    intentOriginal.setDataAndType(intentOriginal.getData(), resolvedTypes[intentsOriginal.length - 1]);
                }
                // Clears bits 0x08, 0x10 and 0x40; for example 0x5C becomes 0x04.
                flags &= 0xFFFFFFA7;

                int userId = this.userId;
                String callerPackage = this.callerPackage;
                args[5] = new Intent[]{
                        a_2.a(ClientProcess.getUserId(), userId, intentOriginal, callerPackage)
                };
                // One null type to match the single wrapped intent.
                args[6] = new String[]{null};
                // 134217728 is 0x08000000. When it is set, it is cleared along with 0x20000000,
                // and 0x10000000 (268435456) is set instead, so 0x08000000 becomes 0x10000000.
                if ((flags & 134217728) != 0) {
                    flags &= 0xD7FFFFFF;
                    flags |= 268435456;
                }
                // On Samsung devices, cancel alarms tied to an existing matching PendingIntent first
                if ((flags & 268435456) != 0
                        && "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // For the lookup call the flag word is set to 0x20000000 (536870912); the
                    // adjusted flags are put back at the end.
                    args[7] = 536870912;
                    PendingIntent pendingIntent = invokeForPendingIntent(thiz, method, args);
                    if (pendingIntent != null) {
                        if (alarmManager == null) {
                            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        }
                        if (alarmManager != null) {
                            alarmManager.cancel(pendingIntent);
                        }
                    }
                }

                // Puts the adjusted flags back for the real call, overwriting the lookup value.
                args[7] = flags;
            }
        }

        return super.beforeInvoke(thiz, method, args, context);
    }

    @Override
    protected final Object afterInvoke(Object thiz, Method method, Object[] args, Object result, Context context) {
        // Only a call whose arguments were rewritten records the caller, keyed by the returned
        // binder.
        if (result instanceof IInterface && callerPackage != null) {
            IBinder binder = ((IInterface) result).asBinder();
            ClientProxy.getInstance().setCallingPackage(binder, callerPackage, userId);
        }
        return super.afterInvoke(thiz, method, args, result, context);
    }
}
