/*
 * Mutable two-field pair compared by value: equals and hashCode call the same methods on both
 * fields, so neither field may be null.
 */
package com.fenrolia.utility;

public final class Pair2<F, S>
{
    public S second;
    public F first;

    public Pair2(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o)
    {
        boolean equal = true;
        if (o != this)
        {
            if (!(o instanceof Pair2))
            {
                equal = false;
            }
            else
            {
                Pair2 other;
                try
                {
                    other = (Pair2) o;
                }
                catch (ClassCastException e)
                {
                    return false;
                }
                if (!this.first.equals(other.first) || !this.second.equals(other.second))
                {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public final int hashCode()
    {
        // Example: field hashes 1 and 2 give (527 + 1) * 31 + 2 = 16370. Changing a field after
        // storing the pair in a hash set changes this value.
        int i = 17 * 31 + this.first.hashCode();
        return i * 31 + this.second.hashCode();
    }
}
