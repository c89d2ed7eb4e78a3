/*
 * Empty subclass that inherits all launch-forwarding behaviour from ActivityProxy unchanged.
 */
package com.zenralix.doubleagent.client.proxy;

public class ActivityProxy$P18 extends ActivityProxy {
}
