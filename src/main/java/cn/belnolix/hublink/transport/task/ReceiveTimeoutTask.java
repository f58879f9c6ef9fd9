/*
 * Timeout action for a ReceiveThread: reports a TimeoutException while the thread is still
 * running, then stops it.
 */
package cn.belnolix.hublink.transport.task;

import java.util.concurrent.TimeoutException;

class ReceiveTimeoutTask implements Runnable {
    public final ReceiveThread thread;


    public ReceiveTimeoutTask(ReceiveThread thread) {
        this.thread = thread;
    }

    public void run() {
        ReceiveThread tmp = thread;
        if (tmp.debug) {
            System.out.println(">>>>>" + "taskId:" + tmp.taskId + " Timeout in runnable " + tmp.dateFormat.format(System.currentTimeMillis()));
        }
        if (tmp.running) {
            if (tmp.listener != null) {
                tmp.listener
                        .onReceiveError(
                                tmp.taskId,
                                new TimeoutException("a receive data timeout!"));
            }
        }
        // Listener and running are cleared even when nothing was reported, and the interrupt wakes
        // the thread from its poll sleep so its loop sees the cleared state and exits.
        tmp.listener = null;
        tmp.running = false;
        //强行中断 循环 job
        tmp.interrupt();

    }
}
