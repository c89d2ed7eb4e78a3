package android.support.v4.f;

import android.support.v4.util.ArrayMap;

/** The container's small map (the support library's ArrayMap under a short name). */
public class a_2<K, V> extends ArrayMap<K, V> {
}
