/* Stand-in for the AppsFlyer SDK's conversion listener, under the obfuscated name the app calls. */
package com.appsflyer;

import java.util.Map;

public interface f {
    void a(Map<String, String> conversionData);

    void a(String error);
}
