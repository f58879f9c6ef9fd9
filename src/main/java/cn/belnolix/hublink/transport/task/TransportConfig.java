/*
 * Plain holder of transport settings with defaults: a fixed 15000 ms timeout, a 2000 ms retry
 * interval, retryCount 3, a queue size of 10, and no executors until assigned.
 */
package cn.belnolix.hublink.transport.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TransportConfig {

    public boolean debug = false;

    /**
     * ms
     */

    public final long timeoutMillis = 15000;
    /**
     * ms
     */

    public long retryIntervalMillis = 2000;
    /**
     * 当前重试次数
     */
    public int retryCount = 3;

    public int queueSize = 10;

    /**
     * 是否启用
     */
    public boolean enabled;


    public ScheduledThreadPoolExecutor scheduler = null;

    public ExecutorService executor = null;
}
