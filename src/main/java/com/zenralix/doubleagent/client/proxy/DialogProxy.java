/*
 * Empty ActivityProxy subclass that the numbered DialogProxy classes extend, inheriting
 * everything.
 */
package com.zenralix.doubleagent.client.proxy;

public class DialogProxy extends ActivityProxy {
}
