/*
 * Holds one shared instance, which the JVM creates when getInstance first touches SingletonHolder.
 */
package com.qn.device.out;

public class Singleton {
    public static class SingletonHolder {
        public static final Singleton instance = new Singleton();
    }

    public static Singleton getInstance() {
        return Singleton.SingletonHolder.instance;
    }

}
