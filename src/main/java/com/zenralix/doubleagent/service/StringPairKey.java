/*
 * A value key made of two strings. Two keys are equal only when both strings are equal, and
 * hashCode is 31 times the first string's hash plus the second's. Both strings must be non-null,
 * because equals and hashCode call methods on them directly.
 */
package com.zenralix.doubleagent.service;

final class StringPairKey
{
    private String first;
    private String second;

    public StringPairKey(String paramString1, String paramString2)
    {
        first = paramString1;
        second = paramString2;
    }

    @Override
    public final boolean equals(Object paramObject)
    {
        boolean bool = false;
        if (this == paramObject)
        {
            bool = true;
        }
        else if ((paramObject != null) && (getClass() == paramObject.getClass()))
        {
            StringPairKey localStringPairKey = (StringPairKey)paramObject;
            if (first.equals(localStringPairKey.first))
                bool = second.equals(localStringPairKey.second);
        }
        return bool;
    }

    @Override
    public final int hashCode()
    {
        return 31 * first.hashCode() + second.hashCode();
    }
}
