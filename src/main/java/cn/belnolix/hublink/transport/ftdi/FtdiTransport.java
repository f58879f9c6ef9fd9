/*
 * Connects an FTDI USB device, obtained through D2xxManager, to a SendThread and a ReceiveThread
 * by implementing both of their listener interfaces. The threads call doSend and receive to do the
 * device I/O. They then report outcomes through onSendSuccess, onSendError, onReceiveResult and
 * onReceiveError, which forward to the TransportListener with a sendData flag of true or false.
 * Every callback and I/O method first requires initialized to be true and the task id to equal the
 * matching counter minus one, so work from an older task is dropped. doSend and receive lock the
 * same device object, so a write and a read on one device never overlap, and close() stops both
 * threads before handing off the device and clearing initialized.
 */
package cn.belnolix.hublink.transport.ftdi;

import android.content.Context;
import android.hardware.usb.UsbRequest;

import cn.belnolix.hublink.transport.listener.TransportListener;
import cn.belnolix.hublink.transport.task.ReceiveThread;
import cn.belnolix.hublink.transport.task.SendThread;
import cn.belnolix.hublink.utils.HexUtil;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.nio.ByteBuffer;

/**
 * Transport over an FTDI USB device.
 */
public class FtdiTransport implements ReceiveThread.ReceiveListener, SendThread.SendListener {

    public final TransportListener listener;
    public final Context context;

    public boolean debug = false;
    public SendThread sendThread;
    public long sendTaskId = 0L;
    public ReceiveThread receiveThread;
    public long receiveTaskId = 0L;
    public FT_Device device;
    public boolean initialized = false;
    public D2xxManager ftD2xx = null;


    /**
     * A null context is reported to the listener and then thrown, so the caller sees it both ways.
     * A D2xxManager failure is only reported, leaving ftD2xx null and the object still
     * constructed. The application context is stored rather than the one passed in.
     */
    public FtdiTransport(Context context, TransportListener listener) {
        this.listener = listener;
        if (context == null) {
            NullPointerException e = new NullPointerException("Param context is null");
            if (listener != null) {
                listener.onInitError(null, e);
            }
            throw e;
        }
        this.context = context.getApplicationContext();

        try {
            this.ftD2xx = D2xxManager.getInstance(this.context);
        } catch (D2xxManager.D2xxException e) {
            e.printStackTrace();
            if (debug) {
                System.out.println("a Constructor. D2xxManager.getInstance fail!!");
            }

            if (listener != null) {
                listener.onInitError(null, e);
            }
        }

        if (debug) {
            System.out.println("a Constructor end." +
                    " context:" + context + " ftD2xx:" + ftD2xx +
                    " current thread id:" + Thread.currentThread().getId());
        }
    }


    /**
     * Each thread is stopped only if its running flag is set. Clearing its listener first means an
     * iteration already under way skips its callbacks; running false then ends the loop, and
     * interrupt() cuts short any sleep. A thread that was never started stays referenced. The
     * device goes to device.a() only while open, and initialized is cleared last, so later
     * callbacks are all dropped.
     */
    public void close() {

        if (debug) {
            System.out.println("a close" +
                            " closeDevice:" + true
                            + " current thread id:" + Thread.currentThread().getId());
        }
        if (sendThread != null && sendThread.running) {
            sendThread.listener = null;
            sendThread.running = false;
            sendThread.interrupt();
            sendThread = null;
        }

        if (receiveThread != null && receiveThread.running) {
            receiveThread.listener = null;
            receiveThread.running = false;
            receiveThread.interrupt();
            receiveThread = null;
        }

        if (device != null && device.isOpen()) {
            device.a();
            device = null;
        }

        if (debug) {
            System.out.println("a closed");
        }
        initialized = false;
    }

    /**
     * For example, with sendTaskId at 5 only taskId 4 matches; a null id never matches, and
     * checking it first keeps the unboxing comparison from throwing.
     */
    public boolean isSendTask(Long taskId) {
        // Matches only the most recently issued send task id
        final boolean result = taskId != null && taskId == sendTaskId - 1;
        if (debug) {
            System.out.println("a isTargetSendTaskId taskId:" + taskId
                    + " sendTaskId:" + sendTaskId
                    + " compareRet:" + result);
        }
        return result;
    }

    /**
     * Same rule as isSendTask applied to receiveTaskId: with receiveTaskId at 3 only taskId 2 is
     * current.
     */
    public boolean isReceiveTask(Long taskId) {
        final boolean result = taskId != null && taskId == receiveTaskId - 1;
        if (debug) {
            System.out.println("a isTargetReceiveTaskId taskId:" + taskId
                    + " receiveTaskId:" + receiveTaskId
                    + " compareRet:" + result);
        }
        return result;
    }

    public boolean isInit() {
        if (debug) {
            System.out.println("a isInit init:" + initialized);
        }
        return initialized;
    }

    /**
     * Forwards with sendData true and null extras, keeping the failed data; errors from a stale
     * task or after close are dropped silently.
     */
    @Override
    public void onSendError(Long taskId, Exception e, byte[] data) {

        if (debug) {
            System.out.println("a onSendDataError taskId:" + taskId + " exception:" + e);
        }


        if (isInit()) {
            if (isSendTask(taskId)) {
                final TransportListener listener = this.listener;
                if (listener != null) {
                    listener.onTransferError(null, true, taskId, null, null, e, data);
                }
            }
        }

    }

    @Override
    public void onSendSuccess(Long taskId, byte[] data) {
        if (debug) {
            System.out.println("a onSendDataSuccess taskId:" + taskId
                    + " data:" + (data != null ? HexUtil.bytesToHex(data) : data));
        }
        if (isInit()) {
            if (isSendTask(taskId)) {
                final TransportListener listener = this.listener;
                if (listener != null) {
                    listener.onTransferResult(null, true, taskId, null, null, data);
                }
            }
        }
    }

    /**
     * Called by ReceiveThread once per poll. Returns null when not initialized, for a stale task
     * id, with no device, with a closed device, or when device.e() yields zero or less. Otherwise
     * a buffer of exactly that length is passed with the length to device.g and returned.
     * ReceiveThread forwards null too, so an empty poll still reaches onReceiveResult.
     */
    @Override
    public byte[] receive(Long taskId) {
        if (debug) {
            System.out.println("a onDoReceiveDataTask taskId:"
                    + taskId + " isInit:" + isInit()
                    + " ftDevice:" + device
                    + " ftDevice.isOpen:" + (device != null && device.isOpen())
                    + " current thread id:" + Thread.currentThread().getId());

        }


        byte[] data = null;

        if (!isInit()) {
            return data;
        }

        if (!isReceiveTask(taskId)) {
            return data;
        }

        // The field is copied once because close() may set it to null from another thread; the
        // copy gives a non-null lock.
        final FT_Device tmpDevice = device;
        if (tmpDevice == null) {
            return data;
        }
        synchronized (tmpDevice) {
            if (debug) {
                System.out.println("a onDoReceiveDataTask taskId:" + taskId
                        + " to receive data."
                        + " ftDevice:" + device
                        + " ftDevice.isOpen:" + (device != null && device.isOpen()));
            }

            if (!device.isOpen()) {
                return null;
            }


            int dataLength = device.e();

            if (debug) {
                System.out.println("a onDoReceiveDataTask taskId:"
                        + taskId + " dataLength:" + dataLength);
            }

            if (dataLength > 0) {
                data = new byte[dataLength];
                device.g(dataLength, data);
                final String dataStr = new String(data);
                if (debug) {
                    System.out.println("a onDoReceiveDataTask received data:"
                            + "\n" + HexUtil.bytesToHex(data)
                            + "\n dataStr:" + dataStr
                            + "\n dataLength:" + dataLength);
                }
            }

        }

        return data;
    }

    @Override
    public void onReceiveError(Long taskId, Exception e) {

        if (debug) {
            System.out.println("a onReceiveDataError taskId:" + taskId + " exception:" + e);
        }

        if (isInit()) {
            if (isReceiveTask(taskId)) {
                final TransportListener listener = this.listener;
                if (listener != null) {
                    listener.onTransferError(null, false, taskId, null, null, e, null);
                }
            }
        }
    }

    /**
     * Forwards every poll result, including null data, with sendData false and whatever extras the
     * caller passed.
     */
    @Override
    public void onReceiveResult(Long taskId, Object extra1, Object extra2, byte[] data) {
        if (debug) {
            System.out.println("a onReceiveDataResult taskId:" + taskId);
        }

        if (isInit()) {
            if (isReceiveTask(taskId)) {
                final TransportListener listener = this.listener;
                if (listener != null) {
                    listener.onTransferResult(null, false, taskId, extra1, extra2, data);
                }
            }
        }
    }

    /**
     * Called by SendThread for each attempt, and a false result lets it retry while its timeout
     * allows. Null or empty data and a closed device also give false before any USB request is
     * made.
     */
    @Override
    public boolean doSend(Long taskId, byte[] data) {
        if (debug) {
            System.out.println("a onDoSendDataTask start. taskId:" + taskId
                    + " ftDevice:" + device);
        }

        if (!isInit()) {
            return false;
        }
        if (!isSendTask(taskId)) {
            return false;
        }
        final FT_Device tmpDevice = device;
        if (tmpDevice == null) {
            return false;
        }

        synchronized (tmpDevice) {
            boolean sendResult =
                    data != null
                            && data.length > 0
                            && device.isOpen();
            if (sendResult) {

                int writeCount = 0;
                if (device.isOpen() && data.length > 0) {
                    // Bulk write through a UsbRequest, then wait until this request completes
                    UsbRequest usbRequest = new UsbRequest();
                    usbRequest.initialize(device.g, device.e);
                    // The device is attached as client data so the wait loop below can tell this
                    // request apart from others completing on the same connection.
                    usbRequest.setClientData(device);
                    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                    // writeCount counts the bytes handed to the queue, not the bytes actually
                    // transferred, so a queued request counts as a full send unless waiting fails.
                    if (usbRequest.queue(byteBuffer, data.length)) {
                        writeCount = data.length;

                        UsbRequest completed;
                        // requestWait blocks until some queued request finishes; completions
                        // carrying other client data are discarded and waiting continues, while a
                        // null result ends the loop and counts as failure.
                        while ((completed = device.g.requestWait()) != null
                                && completed.getClientData() != device) {
                        }
                        if (completed == null) {
                            writeCount = 0;
                        }
                    }

                }

                // A queue() failure leaves writeCount at 0, so for any non-empty data the result
                // is false.
                sendResult = writeCount == data.length;

            }

            return sendResult;
        }

    }


}
