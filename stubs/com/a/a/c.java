/* Stand-in for the tracker SDK's (com.a.a) upload callbacks: upload URL, info record, history record. */
package com.a.a;

public interface c {
    void a();

    void b();

    void c();
}
