/*
 * Polling thread that repeatedly asks its ReceiveListener for data, passes each result to
 * onReceiveResult and any exception to onReceiveError, then sleeps receiveInterval milliseconds.
 * It runs until running is cleared or the listener is set to null from outside, as
 * FtdiTransport.close() and ReceiveTimeoutTask do, and then shuts down its timeout executor.
 */
package cn.belnolix.hublink.transport.task;

import java.text.SimpleDateFormat;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 接收线程
 */
public class ReceiveThread extends Thread {

    public static final int DEFAULT_CODE = 0;
    /**
     * 接收数据回调
     */
    public interface ReceiveListener {

        /**
         * 接收数据异常 回调
         *
         * @param taskId  接收任务id
         * @param e
         */
        void onReceiveError(Long taskId, Exception e);

        /**
         * 执行接收数据，返回数据
         *
         * @param taskId
         */
        byte[] receive(Long taskId);

        /**
         * 接收数据结果回调
         *
         * @param taskId
         * @param extra1
         * @param extra2
         * @param data
         */
        void onReceiveResult(Long taskId, Object extra1, Object extra2, byte[] data);
    }

    /**
     * 是否为调试模式
     */
    public boolean debug = false;


    public final SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * 接收数据回调
     */
    public ReceiveListener listener;

    /**
     * ms
     */
    public long receiveInterval = 100;

    public final ScheduledThreadPoolExecutor timeoutExecutor = new ScheduledThreadPoolExecutor(1);

    public Runnable timeoutTask;

    public Long taskId = null;

    /**
     * 是否在run() 中
     */
    public boolean running = false;

    public ReceiveThread(ReceiveListener listener) {

        this.listener = listener;
    }


    /**
     * With no listener the thread ends immediately with running false. The listener is checked
     * again after receive because close() or the timeout task may null it mid-iteration. An
     * interrupt during the sleep is caught, so the loop condition alone decides whether to stop.
     */
    @Override
    public void run() {
        super.run();

        running = true;
        if (listener == null) {
            running = false;
            return;
        }

        while (running && listener != null) {

            try {
                byte[] data = listener.receive(taskId);
                if (listener != null) {
                    listener.onReceiveResult(taskId, null, null, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onReceiveError(taskId, e);
                }
            }
            //接收间隔
            try {
                Thread.sleep(receiveInterval);
            } catch (InterruptedException e) {
                if (debug) {
                    e.printStackTrace();
                }
            }
        }

        timeoutExecutor.shutdownNow();
        running = false;
    }
}
