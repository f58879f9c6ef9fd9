/*
 * Thread that performs one send task by calling its SendListener's doSend, retrying at
 * retryInterval while a positive timeoutMillis is set. An optional timer started in run() fires
 * timeoutTask, which reports a TimeoutException, clears the listener and running flag, and
 * interrupts the thread, ending the retry loop. Success is reported through onSendSuccess after
 * the loop, and exceptions thrown by doSend are reported through onSendError on each attempt.
 */
package cn.belnolix.hublink.transport.task;

import cn.belnolix.hublink.transport.ftdi.FtdiTransport;

import java.text.SimpleDateFormat;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 发送线程
 */
public class SendThread extends Thread {

    public interface SendListener {
        /**
         * 发送异常 回调
         *
         * @param taskId 发送任务id
         * @param e
         */
        void onSendError(Long taskId, Exception e, byte[] data);

        /**
         * 发送成功 回调
         *
         * @param taskId 发送任务id
         * @param data
         */
        void onSendSuccess(Long taskId, byte[] data);

        /**
         * 执行发送数据
         *
         * @param taskId 发送任务id
         * @param data   待发送的 数据
         * @return 是否发送成功
         */
        boolean doSend(Long taskId, byte[] data);
    }

    public static final int DEFAULT_RESULT = 0;

    /**
     * 是否为调试模式
     */
    public boolean debug = false;

    public final SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * 发送任务 id
     */
    public Long taskId;
    /**
     * 待发送的 数据
     */
    public final byte[] data;
    /**
     * 发送数据回调
     */
    public SendListener listener;

    /**
     * ms
     */

    public long retryInterval = 1000;
    /**
     * 当前重试次数
     */
    public int retryCount = 0;
    /**
     * 剩余有效时长 ms
     */
    public Long timeoutMillis = null;
    public final ScheduledThreadPoolExecutor timeoutExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * Runs once on the executor thread after timeoutMillis. The error is reported only while run()
     * is still active, so a send that already finished gets no late timeout. Clearing listener and
     * running afterwards stops both the loop and the final success callback.
     */
    public final Runnable timeoutTask = new Runnable() {
        public void run() {
            final Thread thread = SendThread.this;
            if (debug) {
                System.out.println("b >>>>>taskId:" + taskId
                        + " Timeout in runnable"
                        + " isRunning:" + running
                        + " " + dateFormat.format(System.currentTimeMillis()));
            }

            if (running) {
                if (listener != null) {
                    listener.onSendError(taskId, new TimeoutException("b send data timeout!"), data);
                }
            }
            listener = null;
            running = false;
            //强行中断 循环 job
            thread.interrupt();
        }
    };

    /**
     * 是否在run() 中
     */
    public boolean running = false;

    /**
     * 构造器
     *
     * @param data
     * @param listener
     */
    public SendThread(byte[] data, FtdiTransport listener) {
        this.data = data;
        this.listener = listener;
    }

    /**
     * 是否需要 重试
     *
     * @return
     */
    public boolean hasTimeout() {
        return timeoutMillis != null && timeoutMillis > 0;
    }

    /**
     * For example, with timeoutMillis 3500 and retryInterval 1000, failing attempts repeat about
     * once a second until the timer fires near 3500 ms. It interrupts the sleep, and the running
     * check ends the loop with only the timeout error reported. With no timeout, a false result
     * without an exception ends the thread with no callback at all.
     */
    @Override
    public void run() {
        super.run();

        running = true;
        if (listener == null) {
            running = false;
            return;
        }

        // A null timeout schedules nothing; zero or a negative value still schedules the task,
        // which then fires at once.
        if (timeoutMillis != null) {
            timeoutExecutor.schedule(timeoutTask, timeoutMillis, TimeUnit.MILLISECONDS);
        }
        //是否发送成功
        boolean sendResult = DEFAULT_RESULT != 0;


        while (true) {
            // The listener is read into a local once per attempt because the timeout task can null
            // the field concurrently.
            final SendListener tmpListener = listener;
            if (tmpListener == null) {
                break;
            }
            try {
                sendResult = tmpListener.doSend(taskId, data);
            } catch (Exception e) {
                //发送异常也算失败
                e.printStackTrace();
                if (debug) {
                    System.out.println("b taskId:" + taskId
                            + " isRunning:" + running
                            + " onDoSendDataTask catch exception:" + e
                            + dateFormat.format(System.currentTimeMillis()));
                }
                if (listener != null) {
                    listener.onSendError(taskId, e, data);
                }
                sendResult = false;
            }

            // The sleep only happens when another attempt may follow; an interrupt from the
            // timeout task ends it early.
            if (!sendResult && hasTimeout()) {
                //等待一会儿
                try {
                    Thread.sleep(retryInterval);
                } catch (InterruptedException e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            }
            if (debug) {
                System.out.println("b Do taskId:" + taskId
                        + " isRunning:" + running
                        + " sendResult:" + sendResult
                        + " retryCnt:" + retryCount
                        + " retryCntLimit:0"
                        + " needRetry:" + hasTimeout()
                        + " isTimeout:" + false
                        + " " + dateFormat.format(System.currentTimeMillis()));
            }

            // Checked before sendResult so that a timeout that fired during the attempt wins over
            // a late success.
            if (!running) {
                break;
            }

            if (sendResult) {
                //结束本次发送操作
                break;
            }

            if (!hasTimeout()) {
                break;
            }


            retryCount += 1;

        }

        // Cancels the pending timeout once the loop ends, so a finished send does not later report
        // a timeout.
        timeoutExecutor.shutdownNow();
        if (debug) {
            System.out.println("b taskId:" + taskId
                    + " Has shutdownNow isRunning:" + running
                    + " sendResult:" + sendResult
                    + " retryCnt:" + retryCount
                    + " retryCntLimit:0"
                    + " " + dateFormat.format(System.currentTimeMillis()));
        }

        // Success is reported only if the timeout task has not cleared running; failures are not
        // reported here.
        if (running) {
            if (listener != null) {
                if (sendResult) {
                    listener.onSendSuccess(taskId, data);
                }
            }
        }
        running = false;
    }
}
