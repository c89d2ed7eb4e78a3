/* Stand-in for the tracker SDK's (com.a.a) raw upload callback. */
package com.a.a;

public interface d {
    void a(byte[] data);
}
