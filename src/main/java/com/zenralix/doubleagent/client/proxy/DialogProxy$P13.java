/*
 * Empty subclass that inherits all behaviour from DialogProxy unchanged.
 */
package com.zenralix.doubleagent.client.proxy;

public class DialogProxy$P13 extends DialogProxy {
}
