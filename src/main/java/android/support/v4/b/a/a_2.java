package android.support.v4.b.a;

/**
 * The app's own merged helper class (not a support library class): small statics that the app, the ads
 * area and the container engine call under one short name. Its members are grouped by the area that
 * calls them.
 */
public final class a_2 {

    private a_2() {
    }

    // ---- app (com.fenrolia) ----

    // ---- ads, analytics and api (com.fenrolia.ads, analytics, api) ----

    // ---- container engine, host side (com.zenralix.doubleagent.service, config) ----

    // ---- container engine, clone side (com.zenralix.doubleagent.client) ----
}
