/*
 * Runnable that hands a task's outcome to a TaskCallback, counting its own runs to choose between
 * a result callback and a final one.
 */
package cn.belnolix.hublink.transport.task;

/**
 *
 * 回调任务
 */
public class CallbackTask<T> implements Runnable {

    public interface TaskCallback<Z> {
        void onTaskResult(Long taskId, boolean sendData, Object extra1, Object extra2, byte[] data, Object result);

        void onTaskFinish(Long taskId, Object extra1, Object extra2, byte[] data, Object result);
    }

    public TaskCallback callback;
    public int attempt;
    public int retryLimit;
    public Long taskId;
    public boolean success;
    public byte[] data;
    public Object extra1;
    public Object extra2;
    public T result;

    /**
     * attempt is compared before it is incremented: with retryLimit 2 the first two runs call
     * onTaskResult and the third calls onTaskFinish, while a retryLimit of 0 goes straight to
     * onTaskFinish. success is passed as the sendData argument, and exceptions from the callback
     * are printed and swallowed.
     */
    public final void run() {
        boolean needRetry = attempt++ < retryLimit;

        try {
            if (callback != null) {
                if (needRetry) {
                    callback.onTaskResult(taskId, success, extra1, extra2, data, result);
                } else {
                    callback.onTaskFinish(taskId, extra1, extra2, data, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
