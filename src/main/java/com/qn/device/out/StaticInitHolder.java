/*
 * Initializer's static block builds one StaticInitHolder on first initialisation and discards it.
 */
package com.qn.device.out;

public class StaticInitHolder {
    public static class Initializer {
        static {
            new StaticInitHolder();
        }
    }
}
