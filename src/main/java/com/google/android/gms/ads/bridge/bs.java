/*
 * Builds two static lookup tables that turn constants into small case numbers for switch
 * statements. The first maps enum ordinals of com.google.ads.b to 1–4. The second maps the int
 * constants of com.google.ads.c to 1–3. Slots for constants not listed stay 0 and so match no
 * case.
 */
package com.google.android.gms.ads.bridge;

// Switch lookup tables for error codes and gender constants.
final class bs
{
    /**
     * Indexed by ordinal; for example, if NO_FILL has ordinal 3, slot 3 holds 4, and any ordinal
     * not assigned below keeps 0.
     */
    static final int[] $SwitchMap$com$google$ads$b = new int[com.google.ads.b.values().length];
    private static int[] b_3;

    static
    {
        try
        {
            // Each assignment has its own try, so a NoSuchFieldError for one missing constant
            // skips only that entry and the rest still fill in.
            $SwitchMap$com$google$ads$b[com.google.ads.b.INTERNAL_ERROR.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$ads$b[com.google.ads.b.INVALID_REQUEST.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$ads$b[com.google.ads.b.NETWORK_ERROR.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$ads$b[com.google.ads.b.NO_FILL.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        // Sized by the length of c.a(); the c constants are used as 1-based values, so subtracting
        // 1 gives the index, and a constant equal to 1 lands in slot 0.
        b_3 = new int[com.google.ads.c.a().length];
        try
        {
            b_3[com.google.ads.c.FEMALE$5cbb2f39 - 1] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            b_3[com.google.ads.c.MALE$5cbb2f39 - 1] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            b_3[com.google.ads.c.UNKNOWN$5cbb2f39 - 1] = 3;
        }
        catch (NoSuchFieldError e) {}
    }
}
