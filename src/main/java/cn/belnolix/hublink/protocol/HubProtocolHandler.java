/*
 * Turns byte chunks arriving from a NetTransport into typed hub results. onDataReceived buffers
 * the chunks as hex text until a frame delimited by 0x7E and 0x7F closes, checks its length field
 * and checksum, and hands it to parseFrames. parseFrames splits the payload by command and item
 * type into Packet2 objects and passes each to dispatchPacket. dispatchPacket turns each packet
 * into a Result902, deriving speed and cadence from consecutive readings kept in the
 * PacketParser's lastPackets map, and reports it to resultCallback; packets that ask for an
 * acknowledgement also go to protocolListener. run is a separate Runnable task that reports which
 * entries of onlineDevices were seen recently, sounds the ringtone when one has been silent for
 * ten seconds, and appends the report to an hourly log file. frameBuffer, lastPacketSeq,
 * lastBroadcastTime and lastPackets carry state from one call to the next and are updated without
 * any locking in this class.
 */
package cn.belnolix.hublink.protocol;

import android.content.Context;
import android.media.Ringtone;

import androidx.camera.video.i;

import app.helpers.HelpersKt;

import cn.belnolix.hublink.manager.device.DeviceManager;
import cn.belnolix.hublink.manager.device.listener.HubDataListener;
import cn.belnolix.hublink.protocol.callback.ResultCallback2;
import cn.belnolix.hublink.protocol.packet.AckPacket;
import cn.belnolix.hublink.protocol.packet.AntSetOverPacket;
import cn.belnolix.hublink.protocol.packet.AntSetPacket;
import cn.belnolix.hublink.protocol.packet.BikeDataPacket;
import cn.belnolix.hublink.protocol.packet.BleBroadcastPacket;
import cn.belnolix.hublink.protocol.packet.CadencePacket;
import cn.belnolix.hublink.protocol.packet.CommonDataPacket;
import cn.belnolix.hublink.protocol.packet.FecDataPacket;
import cn.belnolix.hublink.protocol.packet.HeartBeatPacket;
import cn.belnolix.hublink.protocol.packet.HeartRatePacket;
import cn.belnolix.hublink.protocol.packet.HubStatusPacket;
import cn.belnolix.hublink.protocol.packet.HubWorkReportPacket;
import cn.belnolix.hublink.protocol.packet.Packet2;
import cn.belnolix.hublink.protocol.packet.PageDataPacket;
import cn.belnolix.hublink.protocol.packet.SensorDataPacket;
import cn.belnolix.hublink.protocol.packet.SkipPacket;
import cn.belnolix.hublink.protocol.packet.SpeedPacket;
import cn.belnolix.hublink.protocol.packet.ThirdAntPacket;
import cn.belnolix.hublink.protocol.packet.WifiSetPacket;
import cn.belnolix.hublink.protocol.packet.WifiSetResultPacket;
import cn.belnolix.hublink.protocol.common.ByteCodec;
import cn.belnolix.hublink.protocol.common.ProtocolLogger;
import cn.belnolix.hublink.protocol.result.AckResult902;
import cn.belnolix.hublink.protocol.result.AntSetOverResult902;
import cn.belnolix.hublink.protocol.result.AntSetResult902;
import cn.belnolix.hublink.protocol.result.BikeResult902;
import cn.belnolix.hublink.protocol.result.BleBroadcastResult902;
import cn.belnolix.hublink.protocol.result.CadenceResult902;
import cn.belnolix.hublink.protocol.result.FecResult902;
import cn.belnolix.hublink.protocol.result.HeartBeatResult902;
import cn.belnolix.hublink.protocol.result.HeartRateResult902;
import cn.belnolix.hublink.protocol.result.HubWorkReportResult902;
import cn.belnolix.hublink.protocol.result.Result902;
import cn.belnolix.hublink.protocol.result.SkipResult902;
import cn.belnolix.hublink.protocol.result.SpeedResult902;
import cn.belnolix.hublink.protocol.result.ThirdAntResult902;
import cn.belnolix.hublink.protocol.result.WifiSetResult902;
import cn.belnolix.hublink.protocol.result.WifiSetResultResult902;
import cn.belnolix.hublink.transport.net.NetTransport;
import cn.belnolix.hublink.utils.DateUtils;
import cn.belnolix.hublink.utils.HexUtil;
import cn.belnolix.hublink.utils.StringUtil;

import com.dravanex.scale.wsp.ble.a_2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

public class HubProtocolHandler<T> implements HubDataListener, Runnable {
    /**
     * Page numbers accepted for cadence and speed records. In parseFrames, a CadencePacket or
     * SpeedPacket whose pageNumber is not 0 to 5 is replaced by null, and dispatchPacket then
     * ignores it.
     */
    public static final List<Integer> validPageNumbers;
    /**
     * Receives the result of every packet that reaches the end of dispatchPacket, including a null
     * result. While this field is null, results are built but not reported.
     */
    public ResultCallback2 resultCallback;
    /**
     * Gets the raw packet, after the result callback, but only when the packet has ackFlag 1 and
     * non-null ackData.
     */
    public ProtocolListener protocolListener;
    public boolean running;
    public Context context;
    /**
     * Sound started by playAlarm when run finds a device that has been silent too long. While it
     * is null, run still writes its report but plays nothing.
     */
    public Ringtone ringtone;
    public ScheduledThreadPoolExecutor scheduler;
    public final Vector pendingItems = new Vector<>();
    /**
     * Holds the bytes of a frame that is not yet complete, as colon-separated two-digit hex text
     * built by appendHexDump. It is emptied when a frame closes, when a chunk opens a new frame,
     * and on any exception in onDataReceived.
     */
    public final StringBuffer frameBuffer = new StringBuffer();
    /**
     * When true, each broadcast record goes to BleBroadcastPacket through applyRawData, and the
     * constructor receives null. When false, the record goes to the constructor.
     */
    public boolean useRawData = true;
    /**
     * Serial number of the last frame that parseFrames accepted. It is null until the first frame
     * arrives and is read only to print the debug gap message.
     */
    public Integer lastPacketSeq = null;
    /**
     * Shared parser. Its lastPackets map and calculator keep per-device history between
     * dispatchPacket calls, so speed and cadence can be derived from two consecutive readings.
     */
    public final PacketParser dataConverter = new PacketParser();
    /**
     * Turns on printing of each received packet serial number and of gaps between serial numbers.
     */
    public boolean debugLog = false;
    public final HashMap sessionMap = new HashMap<>();
    /**
     * Maps device keys to the epoch millis at which each device was last seen. run reads it and
     * skips any key whose value is null.
     */
    public final Hashtable onlineDevices = new Hashtable<>();
    /**
     * Epoch millis of the previous BLE broadcast packet; used only to print a timeout when
     * broadcasts are more than eight seconds apart.
     */
    public Long lastBroadcastTime = null;

    static {
        new ReentrantLock();
        validPageNumbers = Arrays.asList(0, 1, 2, 3, 4, 5);
    }

    /**
     * Callback for packets that request an acknowledgement. It receives the raw Packet2, not the
     * converted result, together with the transport and client the frame came in on.
     */
    public interface ProtocolListener<Z> {
        void onMessage(NetTransport transport, Object clientKey, Object client, Packet2 packet);
    }

    @Override
    public final void run() {
        StringBuffer buffer = new StringBuffer("周期性检测蓝牙/Ant设备是否在线开始。\n");
        Hashtable onlineDevices = this.onlineDevices;
        boolean offline = false;
        for (String device : (Set<String>) onlineDevices.keySet()) {
            Long lastSeen = (Long) onlineDevices.get(device);
            if (lastSeen == null) {
                continue;
            }
            long elapsed = System.currentTimeMillis() - lastSeen;
            if (elapsed <= 5000L) {
                buffer.append(device + "在线\n");
                continue;
            }
            // Any single device silent for ten seconds or more sets the flag. The alarm below then
            // plays at most once per run, however many devices are offline.
            if (elapsed >= 10000L) {
                buffer.append(device + "离线超过10秒\n");
                offline = true;
            }
        }
        if (offline) {
            playAlarm();
        }
        StringBuffer finished = buffer.append("周期性检测蓝牙/Ant设备是否在线结束。\n");
        // Creates the shared DeviceManager instance on first use. The second null check inside the
        // lock keeps two threads that both saw null from each creating one.
        if (DeviceManager.instance == null) {
            synchronized (DeviceManager.class) {
                if (DeviceManager.instance == null) {
                    DeviceManager.instance = new DeviceManager();
                }
            }
        }
        String report = finished.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // A new log file is started at most once per hour
        if (currentTimeMillis - DeviceManager.fileTime >= 3600000L) {
            DeviceManager.fileTime = currentTimeMillis;
        }
        // The name comes from fileTime, not from the current time, so every report written within
        // the same hour slot goes to one file. For example, with fileTime at 10:00:00, a run at
        // 10:59 still writes to the 10:00 file. A run at 11:00:05 moves fileTime to 11:00:05 and
        // starts a new file.
        File file = new File(DeviceManager.logDir + "a_"
                + DeviceManager.fileDateFormat.format(Long.valueOf(DeviceManager.fileTime)) + ".txt");
        // If the file cannot be created, run returns without writing this report; the stack trace
        // is the only trace of the failure.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        String time = DeviceManager.timeFormat.format(Long.valueOf(System.currentTimeMillis()));
        BufferedWriter writer = null;
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Opens the file in append mode, so reports from earlier runs in the same hour are
            // kept.
            fileOutputStream = new FileOutputStream(file, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            writer = new BufferedWriter(outputStreamWriter);
            writer.append(time + " " + report);
            writer.newLine();
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each writer in the chain is closed separately in the finally block, so the file
            // handle is released even when append or flush throws. An exception from any close is
            // printed and the remaining closes are skipped.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Treats the last two bytes as a big-endian 16-bit checksum of all earlier bytes, each read as
     * unsigned, with the sum truncated to 16 bits. For example, {0x01, 0x02, 0x00, 0x03} sums 1 +
     * 2 = 3 and the trailer reads 0x0003 = 3, so it returns true. Arrays shorter than two bytes
     * throw.
     */
    public static boolean verifyChecksum(byte[] bArr) {
        int sum = 0;
        for (int i = 0; i < bArr.length - 2; i++) {
            sum += bArr[i] & 255;
        }
        return (65535 & sum) == ((bArr[bArr.length - 2] & 255) << 8) + (bArr[bArr.length - 1] & 255);
    }

    /**
     * Returns true for every byte except 0xAB (171). onDataReceived uses that to decide whether an
     * unescaped frame body still needs ByteCodec.decode.
     */
    public static boolean isNotStartByte(byte b) {
        return (b & 255) != 171;
    }

    /**
     * Does nothing when no ringtone is set, and does not restart one that is still playing.
     * Repeated offline detections therefore do not stack sounds.
     */
    public final void playAlarm() {
        Ringtone ringtone = this.ringtone;
        if (ringtone == null || ringtone.isPlaying()) {
            return;
        }
        this.ringtone.play();
    }

    /**
     * Appends the bytes of data to sb as two-digit lowercase hex values joined by colons, adding a
     * separating colon first when sb already holds text. For example, {0x0A, 0xFF} appended to an
     * empty buffer gives "0a:ff", and appended to "12" gives "12:0a:ff". This is the text format
     * that onDataReceived later turns back into bytes with ByteCodec.hexToBytes.
     */
    public static void appendHexDump(byte[] data, StringBuffer sb) {
        StringBuffer sb2 = new StringBuffer();
        for (byte b : data) {
            String hexString = Integer.toHexString(b & 255);
            char c = 65535;
            // The hashCode and equals switch only recognises the one-character strings "0" to "f".
            // Integer.toHexString produces those only for values 0 to 15, and the second switch
            // pads exactly those with a leading zero.
            switch (hexString.hashCode()) {
                case 48:
                    if (hexString.equals("0")) {
                        c = 0;
                        break;
                    }
                    break;
                case 49:
                    if (hexString.equals("1")) {
                        c = 1;
                        break;
                    }
                    break;
                case 50:
                    if (hexString.equals("2")) {
                        c = 2;
                        break;
                    }
                    break;
                case 51:
                    if (hexString.equals("3")) {
                        c = 3;
                        break;
                    }
                    break;
                case 52:
                    if (hexString.equals("4")) {
                        c = 4;
                        break;
                    }
                    break;
                case 53:
                    if (hexString.equals("5")) {
                        c = 5;
                        break;
                    }
                    break;
                case 54:
                    if (hexString.equals("6")) {
                        c = 6;
                        break;
                    }
                    break;
                case 55:
                    if (hexString.equals("7")) {
                        c = 7;
                        break;
                    }
                    break;
                case 56:
                    if (hexString.equals("8")) {
                        c = '\b';
                        break;
                    }
                    break;
                case 57:
                    if (hexString.equals("9")) {
                        c = '\t';
                        break;
                    }
                    break;
                case 97:
                    if (hexString.equals("a")) {
                        c = '\n';
                        break;
                    }
                    break;
                case 98:
                    if (hexString.equals("b")) {
                        c = 11;
                        break;
                    }
                    break;
                case 99:
                    if (hexString.equals("c")) {
                        c = '\f';
                        break;
                    }
                    break;
                case 100:
                    if (hexString.equals("d")) {
                        c = '\r';
                        break;
                    }
                    break;
                case 101:
                    if (hexString.equals("e")) {
                        c = 14;
                        break;
                    }
                    break;
                case 102:
                    if (hexString.equals("f")) {
                        c = 15;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case '\b':
                case '\t':
                case '\n':
                case 11:
                case '\f':
                case '\r':
                case 14:
                case 15:
                    sb2.append("0");
                    break;
            }
            sb2.append(hexString);
            sb2.append(" ");
        }
        // The space-separated list is rebuilt with colons. Every value is appended followed by a
        // colon, so the last character written is always a stray colon.
        String[] split = sb2.toString().split(" ");
        if (split.length > 0) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            for (String str : split) {
                sb.append(str + ":");
            }
        }
        // Drops that trailing colon, so sb ends on a hex digit after each call.
        sb.deleteCharAt(sb.length() - 1);
    }

    // Collects chunks until a frame delimited by 0x7E ... 0x7F is complete, then validates and parses it.
    public final void onDataReceived(NetTransport transport, Object clientKey, Object client, byte[] bArr) {
        // Each chunk is handled in one of three ways. If nothing is buffered and the chunk does
        // not begin with 0x7E, the chunk is resynchronised. If the chunk ends with 0x7F, it
        // completes the buffer, and the buffer is parsed. Any other chunk is appended, and the
        // buffer is cleared first when the chunk opens with 0x7E. Null or empty chunks are
        // ignored.
        StringBuffer stringBuffer = this.frameBuffer;
        if (bArr == null || bArr.length == 0) {
            return;
        }
        try {
            // Resynchronisation: the code looks for the first 0x7E in the chunk and buffers only
            // the bytes from there on. Bytes before it belong to no known frame and are discarded.
            if (stringBuffer.length() == 0 && (bArr[0] & 255) != 126) {
                int start = 0;
                while (true) {
                    // When the chunk contains no 0x7E, start falls back to 0, and the start != 0
                    // test below then keeps nothing. A 0x7E at index 0 is not possible here,
                    // because the outer condition excluded it.
                    if (start >= bArr.length) {
                        start = 0;
                        break;
                    }
                    if (bArr[start] == 126) {
                        break;
                    }
                    start++;
                }
                if (start != 0) {
                    byte[] tail = new byte[bArr.length - start];
                    System.arraycopy(bArr, start, tail, 0, bArr.length - start);
                    appendHexDump(tail, stringBuffer);
                }
                // This path returns even when the kept tail itself ends in 0x7F. That frame is
                // parsed only when a later chunk ending in 0x7F arrives.
                return;
            }
            if ((bArr[bArr.length - 1] & 255) == 127) {
                appendHexDump(bArr, stringBuffer);
                // The buffer may now hold several back-to-back frames. All of them are scanned
                // below.
                byte[] bytes = ByteCodec.hexToBytes(stringBuffer.toString());
                int length = bytes.length;
                boolean inFrame = false;
                int frameStart = 0;
                for (int index = 0; index < length; index++) {
                    byte value = bytes[index];
                    // Each 0x7E restarts the frame. If two starts appear before one 0x7F, only the
                    // bytes from the later 0x7E are used.
                    if (value == 126) {
                        inFrame = true;
                        frameStart = index;
                    }
                    if (value == 127 && inFrame) {
                        // Example: 0x7E at index 0 and 0x7F at index 30 give span 30. That is a
                        // 31-byte frame and a 29-byte body from index 1 to 29, with both
                        // delimiters excluded.
                        int span = index - frameStart;
                        byte[] frame = new byte[span + 1];
                        System.arraycopy(bytes, frameStart, frame, 0, span + 1);
                        int bodyLength = span - 1;
                        byte[] body = new byte[bodyLength];
                        System.arraycopy(frame, 1, body, 0, bodyLength);
                        // Bodies under 25 bytes are skipped without stopping the scan. 25 bytes is
                        // also the minimum that parseFrames accepts.
                        if (bodyLength >= 25) {
                            if (!ByteCodec.isValidFrame(body)) {
                                // A body that fails ByteCodec.isValidFrame ends the scan. Any
                                // later frames in the same buffer are lost, because the buffer is
                                // cleared right after the loop.
                                break;
                            }
                            // The escape sequences are undone first. Only a result that does not
                            // begin with 0xAB is then passed through ByteCodec.decode.
                            byte[] decoded = ByteCodec.unescape(body);
                            if (isNotStartByte(decoded[0])) {
                                decoded = ByteCodec.decode(decoded);
                            }
                            // The big-endian length at bytes 8 and 9 must equal the decoded
                            // length, and the trailing checksum must match. Either mismatch ends
                            // the scan the same way an invalid body does.
                            if (ByteCodec.toUnsignedShort(decoded[8], decoded[9]) != decoded.length
                                    || !verifyChecksum(decoded)) {
                                break;
                            }
                            parseFrames(transport, clientKey, client, decoded);
                        }
                        inFrame = false;
                    }
                }
                // Cleared whether or not any frame parsed, so the next chunk always starts from an
                // empty buffer.
                stringBuffer.setLength(0);
                return;
            }
            // A chunk that opens a new frame discards any partial earlier frame still buffered.
            if ((bArr[0] & 255) == 126) {
                stringBuffer.setLength(0);
            }
            appendHexDump(bArr, stringBuffer);
        } catch (Exception e) {
            // Any exception, such as an index error on a short decoded array, drops the whole
            // buffer, so the next chunk resynchronises from scratch.
            e.printStackTrace();
            stringBuffer.setLength(0);
        }
    }

    // Bytes 5-6 hold the packet serial number, 8-9 the frame length and 19 the command; items start at 20.
    public final void parseFrames(NetTransport transport, Object clientKey, Object client, byte[] frame) {
        // Repeats the minimum size and length-field checks, so a direct caller that skipped
        // onDataReceived still gets them.
        if (frame.length < 25 || ByteCodec.toUnsignedShort(frame[8], frame[9]) != frame.length) {
            return;
        }
        // The payload excludes the 20 header bytes and the 2 checksum bytes. For example, a
        // 40-byte frame has 18 payload bytes, starting at offset 20.
        int payloadLength = frame.length - 22;
        int command = frame[19] & 255;
        int packetSeq = HexUtil.bytesToInt(frame[5], frame[6]);
        if (this.debugLog) {
            String concatInt = HelpersKt.concatInt("接收到的包序号:", packetSeq);
            PrintStream printStream = System.out;
            printStream.println("a" + concatInt);
            Integer num = this.lastPacketSeq;
            // Only forward gaps are reported. For example, going from 10 to 13 prints the loss
            // message, 10 to 11 prints nothing, and a serial that goes backwards is never
            // reported.
            if (num != null && packetSeq - num.intValue() > 1) {
                String str = "之前的包序号:" + this.lastPacketSeq + " 当前包序号:" + packetSeq + " 丢包了";
                printStream.println("a" + str);
            }
        }
        // Updated for every accepted frame, including when debugLog is off, so gap checks are
        // accurate as soon as logging is enabled.
        this.lastPacketSeq = packetSeq;
        int offset = 20;
        int consumed = 0;
        switch (command) {
            case 1:
                // Items are laid out as one type byte, a two-byte big-endian length, and then the
                // data. For example, if payloadLength is 18 and the first item has length 15,
                // consumed becomes 18 and the loop ends after that one item. An item whose length
                // runs past the frame makes arraycopy throw, which onDataReceived catches.
                while (consumed < payloadLength) {
                    int itemType = frame[offset] & 255;
                    int itemLength = ((frame[offset + 1] & 255) << 8) + (frame[offset + 2] & 255);
                    int dataOffset = offset + 3;
                    offset = offset + 3 + itemLength;
                    consumed = consumed + itemLength + 3;
                    if (itemType == 1) {
                        byte[] data = new byte[itemLength];
                        System.arraycopy(frame, dataOffset, data, 0, itemLength);
                        int recordOffset = 0;
                        int recordEnd = 15;
                        // ANT records are 15 bytes long; the first byte selects the record kind
                        while (recordEnd <= itemLength) {
                            // Only whole records are read. With itemLength 40, two records are
                            // built from bytes 0 to 29 and the last 10 bytes are ignored. An item
                            // shorter than 15 bytes yields nothing.
                            byte[] record = new byte[15];
                            System.arraycopy(data, recordOffset, record, 0, 15);
                            recordOffset += 15;
                            recordEnd += 15;
                            int recordType = record[0] & 255;
                            Packet2 packet;
                            if (recordType == 5) {
                                packet = new SkipPacket(frame, record);
                            } else if (recordType == 17 || recordType == 19 || recordType == 20 || recordType == 21) {
                                packet = new FecDataPacket(frame, record);
                            } else if (recordType == 120) {
                                packet = new HeartRatePacket(frame, record);
                            } else if (recordType == 121) {
                                packet = new BikeDataPacket(frame, record);
                            } else if (recordType == 122) {
                                CadencePacket cadencePacket = new CadencePacket(frame, record);
                                // Cadence and speed records outside the accepted page numbers
                                // become null here, and dispatchPacket returns immediately for
                                // null.
                                packet = validPageNumbers.contains(cadencePacket.pageNumber) ? cadencePacket : null;
                            } else if (recordType == 123) {
                                SpeedPacket speedPacket = new SpeedPacket(frame, record);
                                packet = validPageNumbers.contains(speedPacket.pageNumber) ? speedPacket : null;
                            } else {
                                // Every record type not matched above is passed on as a
                                // ThirdAntPacket rather than dropped.
                                packet = new ThirdAntPacket(frame, record);
                            }
                            dispatchPacket(transport, clientKey, client, packet);
                        }
                    } else {
                        Packet2 packet;
                        if (itemType == 2) {
                            byte[] data = new byte[itemLength];
                            System.arraycopy(frame, dataOffset, data, 0, itemLength);
                            packet = new AntSetPacket(frame, data);
                        } else {
                            // An unknown item type returns from the whole method. Any items after
                            // it in the same frame are never parsed.
                            if (itemType != 3) {
                                return;
                            }
                            byte[] data = new byte[itemLength];
                            System.arraycopy(frame, dataOffset, data, 0, itemLength);
                            packet = new AntSetOverPacket(frame, data);
                        }
                        dispatchPacket(transport, clientKey, client, packet);
                    }
                }
                return;
            case 2:
                while (consumed < payloadLength) {
                    int itemType = frame[offset] & 255;
                    int itemLength = ((frame[offset + 1] & 255) << 8) + (frame[offset + 2] & 255);
                    consumed = consumed + itemLength + 3;
                    int dataOffset = offset + 3;
                    offset = offset + 3 + itemLength;
                    if (itemType == 1) {
                        byte[] data = new byte[itemLength];
                        System.arraycopy(frame, dataOffset, data, 0, itemLength);
                        int read = 0;
                        int recordOffset = 0;
                        // Each broadcast record starts with its own length byte
                        while (read < itemLength) {
                            // The first byte of a record gives the length that follows it. For
                            // example, a leading 0x1E (30) makes a 31-byte record, length byte
                            // included.
                            int recordLength = (data[recordOffset] & 255) + 1;
                            byte[] record = new byte[recordLength];
                            System.arraycopy(data, recordOffset, record, 0, recordLength);
                            recordOffset += recordLength;
                            read += recordLength;
                            // Both paths keep the record. The flag only decides whether it reaches
                            // BleBroadcastPacket through the constructor or through applyRawData.
                            boolean raw = this.useRawData;
                            BleBroadcastPacket broadcastPacket = new BleBroadcastPacket(frame, raw ? null : record);
                            if (raw) {
                                broadcastPacket.applyRawData(raw, record);
                            }
                            dispatchPacket(transport, clientKey, client, broadcastPacket);
                        }
                    } else if (itemType == 2) {
                        byte[] data = new byte[itemLength];
                        System.arraycopy(frame, dataOffset, data, 0, itemLength);
                        // The first data byte counts the 5-byte sensor records that follow. For
                        // example, a count of 2 reads bytes 1 to 5 and 6 to 10, so itemLength must
                        // be at least 1 + 5 × count.
                        int count = data[0] & 255;
                        int index = 0;
                        int recordOffset = 1;
                        while (index < count) {
                            byte[] record = new byte[5];
                            System.arraycopy(data, recordOffset, record, 0, 5);
                            recordOffset += 5;
                            index++;
                            dispatchPacket(transport, clientKey, client, new SensorDataPacket(frame, record));
                        }
                    } else if (itemType == 3) {
                        byte[] data = new byte[itemLength];
                        System.arraycopy(frame, dataOffset, data, 0, itemLength);
                        dispatchPacket(transport, clientKey, client, new CommonDataPacket(frame, data));
                    } else {
                        // As in command 1, an unknown item type ends parsing of the whole frame.
                        if (itemType != 4) {
                            return;
                        }
                        byte[] data = new byte[itemLength];
                        System.arraycopy(frame, dataOffset, data, 0, itemLength);
                        dispatchPacket(transport, clientKey, client, new PageDataPacket(frame, data));
                    }
                }
                return;
            case 3:
                while (consumed < payloadLength) {
                    int itemType = frame[offset] & 255;
                    int itemLength = ((frame[offset + 1] & 255) << 8) + (frame[offset + 2] & 255);
                    consumed = consumed + itemLength + 3;
                    int dataOffset = offset + 3;
                    offset = offset + 3 + itemLength;
                    byte[] data = new byte[itemLength];
                    System.arraycopy(frame, dataOffset, data, 0, itemLength);
                    Packet2 packet;
                    if (itemType == 1) {
                        packet = new WifiSetPacket(frame, data);
                    } else if (itemType == 2) {
                        packet = new WifiSetResultPacket(frame, data);
                    } else {
                        if (itemType != 3) {
                            return;
                        }
                        // Item type 3 is the only remaining accepted type; anything else has
                        // already returned.
                        packet = new HubStatusPacket(frame, data);
                    }
                    dispatchPacket(transport, clientKey, client, packet);
                }
                return;
            case 4:
                while (consumed < payloadLength) {
                    int itemType = frame[offset] & 255;
                    int itemLength = ((frame[offset + 1] & 255) << 8) + (frame[offset + 2] & 255);
                    consumed = consumed + itemLength + 3;
                    int dataOffset = offset + 3;
                    offset = offset + 3 + itemLength;
                    // Heartbeat frames carry only item type 1. The work report and acknowledgement
                    // loops below follow the same pattern.
                    if (itemType != 1) {
                        return;
                    }
                    byte[] data = new byte[itemLength];
                    System.arraycopy(frame, dataOffset, data, 0, itemLength);
                    dispatchPacket(transport, clientKey, client, new HeartBeatPacket(frame, data));
                }
                return;
            case 5:
                while (consumed < payloadLength) {
                    int itemType = frame[offset] & 255;
                    int itemLength = ((frame[offset + 1] & 255) << 8) + (frame[offset + 2] & 255);
                    consumed = consumed + itemLength + 3;
                    int dataOffset = offset + 3;
                    offset = offset + 3 + itemLength;
                    if (itemType != 1) {
                        return;
                    }
                    byte[] data = new byte[itemLength];
                    System.arraycopy(frame, dataOffset, data, 0, itemLength);
                    dispatchPacket(transport, clientKey, client, new HubWorkReportPacket(frame, data));
                }
                return;
            case 100:
                while (consumed < payloadLength) {
                    int itemType = frame[offset] & 255;
                    int itemLength = ((frame[offset + 1] & 255) << 8) + (frame[offset + 2] & 255);
                    consumed = consumed + itemLength + 3;
                    int dataOffset = offset + 3;
                    offset = offset + 3 + itemLength;
                    if (itemType != 1) {
                        return;
                    }
                    byte[] data = new byte[itemLength];
                    System.arraycopy(frame, dataOffset, data, 0, itemLength);
                    dispatchPacket(transport, clientKey, client, new AckPacket(frame, data));
                }
                return;
            // Frames with any other command byte are accepted by onDataReceived but produce no
            // packets and no callback.
            default:
                return;
        }
    }

    /**
     * Converts one packet into at most one result and always ends with the result callback, even
     * when the result is null. The if/else chain below matches exactly one packet class, so at
     * most one of the result locals is set on any call.
     */
    public final void dispatchPacket(NetTransport transport, Object clientKey, Object client, Packet2 packet) {
        if (packet == null) {
            return;
        }
        boolean isBroadcast = packet instanceof BleBroadcastPacket;
        if (isBroadcast) {
            // The gap between broadcasts is measured on every broadcast packet. The stored time is
            // updated even when a timeout is reported, so the next gap is measured from this
            // packet.
            long currentTimeMillis = System.currentTimeMillis();
            Long lastBroadcastTime = this.lastBroadcastTime;
            if (lastBroadcastTime == null) {
                this.lastBroadcastTime = currentTimeMillis;
            } else {
                // For example, broadcasts at 0 ms and 8500 ms print the timeout, while a gap of
                // exactly 8000 ms does not.
                boolean timedOut = currentTimeMillis - lastBroadcastTime.longValue() > 8000L;
                this.lastBroadcastTime = currentTimeMillis;
                if (timedOut) {
                    System.out.println("aBleBroadcast time out");
                }
            }
        }
        PacketParser packetParser = this.dataConverter;
        ConcurrentHashMap lastPackets = packetParser.lastPackets;
        CycleCalculator cycleCalculator = packetParser.calculator;
        HeartRateResult902 heartRateResult = null;
        BikeResult902 bikeResult = null;
        CadenceResult902 cadenceResult = null;
        SpeedResult902 speedResult = null;
        SkipResult902 skipResult = null;
        AntSetResult902 antSetResult = null;
        BleBroadcastResult902 bleBroadcastResult = null;
        HeartBeatResult902 heartBeatResult = null;
        WifiSetResult902 wifiSetResult = null;
        WifiSetResultResult902 wifiSetResultResult = null;
        Result902 hubStatusResult = null;
        AckResult902 ackResult = null;
        FecResult902 fecResult = null;
        ThirdAntResult902 thirdAntResult = null;
        AntSetOverResult902 antSetOverResult = null;
        Result902 sensorDataResult = null;
        Result902 commonDataResult = null;
        Result902 pageDataResult = null;
        HubWorkReportResult902 workReportResult = null;
        if (packet instanceof BikeDataPacket) {
            BikeDataPacket bikeDataPacket = (BikeDataPacket) packet;
            String deviceKey = String.valueOf(bikeDataPacket.deviceNumber);
            // Bike history is looked up by a key built with i.a from the device number, with the
            // device type appended. Only a stored BikeDataPacket under that key allows speed and
            // cadence to be derived.
            Packet2 previous = (Packet2) lastPackets.get(i.a(deviceKey).append(bikeDataPacket.deviceType).toString());
            int hubId = bikeDataPacket.hubId;
            // Cadence, speed and distance start at zero. The first reading from a device is
            // therefore reported with zeros, and only cycleCount is taken directly from the
            // packet.
            bikeResult = new BikeResult902(bikeDataPacket.deviceNumber, hubId, bikeDataPacket.hubMac,
                    bikeDataPacket.serialNumber, bikeDataPacket.rssi, bikeDataPacket.frameType);
            bikeResult.cadence = 0;
            bikeResult.cycleCount = 0;
            bikeResult.speed = 0.0d;
            bikeResult.distance = 0.0d;
            bikeResult.deviceType = bikeDataPacket.deviceType;
            bikeResult.transType = bikeDataPacket.transType;
            bikeResult.dataType = 1;
            bikeResult.rssi = bikeDataPacket.rssi;
            bikeResult.cycleCount = bikeDataPacket.cadenceCount;
            StringBuilder keyBuilder;
            if (!(previous instanceof BikeDataPacket)) {
                keyBuilder = i.a(deviceKey);
            } else {
                long currentSeconds = System.currentTimeMillis() / 1000L;
                HashMap hashMap = new HashMap<>();
                hashMap.put("timestamps", String.valueOf(currentSeconds));
                hashMap.put("wheelCount", String.valueOf(bikeDataPacket.wheelCount));
                hashMap.put("wheelTime", String.valueOf(bikeDataPacket.wheelTime));
                hashMap.put("cadenceCount", String.valueOf(bikeDataPacket.cadenceCount));
                hashMap.put("cadenceTime", String.valueOf(bikeDataPacket.cadenceTime));
                // The calculator gets the current second, wheel and crank counts and times, the
                // device number as its own key, and wheelSize divided by 100. For example, a
                // wheelSize of 210 is passed as 2.1.
                HashMap values = cycleCalculator.calculate(hashMap, deviceKey, bikeDataPacket.wheelSize / 100.0d);
                if (values.get("cadence") != null) {
                    double doubleValue = Double.valueOf((String) values.get("cadence"));
                    // The value is truncated, not rounded, so 85.7 becomes 85. A negative value is
                    // discarded and the result keeps 0.
                    int cadence = (int) doubleValue;
                    if (doubleValue >= 0.0d) {
                        bikeResult.cadence = cadence;
                    }
                }
                if (values.get("speed") != null) {
                    // The calculator speed is multiplied by 3.6, so 5.0 becomes 18.0. Negative
                    // results are discarded and the speed stays 0.0.
                    double speed = Double.valueOf((String) values.get("speed")) * 3.6d;
                    if (speed >= 0.0d) {
                        bikeResult.speed = speed;
                    }
                }
                String.valueOf(hubId);
                String.valueOf(bikeDataPacket.deviceNumber);
                keyBuilder = new StringBuilder();
                keyBuilder.append(deviceKey);
            }
            // The current packet is always stored, so the next reading from the same device is
            // compared against this one.
            lastPackets.put(keyBuilder.append(bikeDataPacket.deviceType).toString(), bikeDataPacket);
        } else if (packet instanceof CadencePacket) {
            CadencePacket cadencePacket = (CadencePacket) packet;
            String deviceKey = String.valueOf(cadencePacket.deviceNumber);
            Packet2 previous = (Packet2) lastPackets.get(i.a(deviceKey).append(cadencePacket.deviceType).toString());
            int hubId = cadencePacket.hubId;
            cadenceResult = new CadenceResult902(cadencePacket.deviceNumber, hubId, cadencePacket.hubMac,
                    cadencePacket.serialNumber, cadencePacket.rssi, cadencePacket.frameType);
            cadenceResult.cadence = 0;
            cadenceResult.cycleCount = 0;
            cadenceResult.deviceType = cadencePacket.deviceType;
            cadenceResult.transType = cadencePacket.transType;
            cadenceResult.dataType = 8;
            cadenceResult.rssi = cadencePacket.rssi;
            cadenceResult.cycleCount = cadencePacket.cadenceCount;
            String key;
            // Same flow as the bike branch, minus wheel data. A first reading reports zero
            // cadence, and later readings derive it through the calculator.
            if (!(previous instanceof CadencePacket)) {
                key = i.a(deviceKey).append(cadencePacket.deviceType).toString();
            } else {
                long currentSeconds = System.currentTimeMillis() / 1000L;
                HashMap hashMap = new HashMap<>();
                hashMap.put("timestamps", String.valueOf(currentSeconds));
                hashMap.put("cadenceCount", String.valueOf(cadencePacket.cadenceCount));
                hashMap.put("cadenceTime", String.valueOf(cadencePacket.cadenceTime));
                HashMap values = cycleCalculator.calculate(hashMap, deviceKey, cadencePacket.wheelSize / 100.0d);
                if (values.get("cadence") != null) {
                    double doubleValue = Double.valueOf((String) values.get("cadence"));
                    int cadence = (int) doubleValue;
                    if (doubleValue >= 0.0d) {
                        cadenceResult.cadence = cadence;
                    }
                }
                String.valueOf(hubId);
                String.valueOf(cadencePacket.deviceNumber);
                key = deviceKey + cadencePacket.deviceType;
            }
            lastPackets.put(key, cadencePacket);
        } else if (packet instanceof SpeedPacket) {
            // Speed conversion and its history are handled entirely inside
            // PacketParser.parseSpeed.
            speedResult = packetParser.parseSpeed((SpeedPacket) packet);
        } else if (packet instanceof SkipPacket) {
            SkipPacket skipPacket = (SkipPacket) packet;
            String deviceKey = String.valueOf(skipPacket.deviceNumber);
            // Unlike the bike and cadence branches, skip history is keyed by the device number
            // alone, without the device type.
            Packet2 previous = (Packet2) lastPackets.get(deviceKey);
            skipResult = new SkipResult902(skipPacket.deviceNumber, skipPacket.hubId, skipPacket.hubMac,
                    skipPacket.serialNumber, skipPacket.rssi, skipPacket.frameType);
            skipResult.speed = 0.0d;
            skipResult.skipCount = 0;
            skipResult.dataType = 2;
            skipResult.skipCount = skipPacket.skipCount;
            if (previous instanceof SkipPacket) {
                SkipPacket previousSkip = (SkipPacket) previous;
                int timeDelta = skipPacket.eventTime - previousSkip.eventTime;
                // An unchanged event time marks a repeat of the previous reading. The result
                // becomes null and the stored packet is not replaced.
                if (timeDelta == 0) {
                    skipResult = null;
                } else {
                    // The count difference is scaled by 1024 and divided by the elapsed event
                    // time. For example, counts 10 to 13 over event times 1000 to 2024 give 3 ×
                    // 1024 / 1024 = 3.0.
                    double countDelta = (skipPacket.skipCount - previousSkip.skipCount) * 1.0d * 1024.0d;
                    // The event time is a rolling counter
                    int interval = timeDelta < 0 ? timeDelta + 65535 : timeDelta;
                    // Rounded to one decimal with BigDecimal rounding mode 4 (ROUND_HALF_UP), so
                    // 2.45 becomes 2.5. Negative speeds are reported as 0.0.
                    double speed = new BigDecimal(countDelta / interval).setScale(1, 4).doubleValue();
                    skipResult.speed = speed >= 0.0d ? speed : 0.0d;
                    lastPackets.put(deviceKey, skipPacket);
                }
            } else {
                lastPackets.put(deviceKey, skipPacket);
            }
        } else if (packet instanceof HeartRatePacket) {
            heartRateResult = PacketParser.parseHeartRate((HeartRatePacket) packet);
        } else if (packet instanceof AntSetPacket) {
            antSetResult = PacketParser.parseAntSet((AntSetPacket) packet);
        } else if (isBroadcast) {
            bleBroadcastResult = PacketParser.parseBleBroadcast((BleBroadcastPacket) packet);
        } else if (packet instanceof HeartBeatPacket) {
            heartBeatResult = PacketParser.parseHeartBeat((HeartBeatPacket) packet);
        } else if (packet instanceof WifiSetPacket) {
            wifiSetResult = PacketParser.parseWifiSet((WifiSetPacket) packet);
        } else if (packet instanceof WifiSetResultPacket) {
            WifiSetResultPacket wifiSetResultPacket = (WifiSetResultPacket) packet;
            wifiSetResultResult = new WifiSetResultResult902(null, wifiSetResultPacket.hubId,
                    wifiSetResultPacket.hubMac, wifiSetResultPacket.serialNumber, wifiSetResultPacket.frameType);
            wifiSetResultResult.wifiSetResult = wifiSetResultPacket.result;
            wifiSetResultResult.dataType = 7;
        } else if (packet instanceof HubStatusPacket) {
            hubStatusResult = PacketParser.parseHubStatus((HubStatusPacket) packet);
        } else if (packet instanceof AckPacket) {
            ackResult = PacketParser.parseAck((AckPacket) packet);
        } else if (packet instanceof FecDataPacket) {
            fecResult = PacketParser.parseFec((FecDataPacket) packet);
        } else if (packet instanceof ThirdAntPacket) {
            thirdAntResult = PacketParser.parseThirdAnt((ThirdAntPacket) packet);
        } else if (packet instanceof AntSetOverPacket) {
            antSetOverResult = PacketParser.parseAntSetOver((AntSetOverPacket) packet);
        } else if (packet instanceof SensorDataPacket) {
            sensorDataResult = PacketParser.parseSensorData((SensorDataPacket) packet);
        } else if (packet instanceof CommonDataPacket) {
            commonDataResult = PacketParser.parseCommonData((CommonDataPacket) packet);
        } else if (packet instanceof PageDataPacket) {
            pageDataResult = PacketParser.parsePageData((PageDataPacket) packet);
        } else if (packet instanceof HubWorkReportPacket) {
            workReportResult = PacketParser.parseHubWorkReport((HubWorkReportPacket) packet);
        }
        Result902 result = null;
        if (heartRateResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("deviceNumber", "" + heartRateResult.deviceNumber);
            hashMap.put("dataType", "" + heartRateResult.dataType);
            hashMap.put("heartRate", "" + heartRateResult.heartRate);
            ConcurrentHashMap heartRateCache = PacketParser.heartRateCache;
            // The latest heart rate per device is kept in a static cache under "heartrate" plus
            // the device number. receiveTime is set before the comparison, even when the result is
            // not stored.
            HeartRateResult902 previousHeartRate = (HeartRateResult902) heartRateCache.get("heartrate" + heartRateResult.deviceNumber);
            heartRateResult.receiveTime = System.currentTimeMillis();
            if (previousHeartRate != null) {
                // A reading replaces the cached one only when its serial number is higher. Equal
                // or older serials leave the cache unchanged but are still reported to the
                // callback.
                if (heartRateResult.serialNumber > previousHeartRate.serialNumber) {
                    heartRateCache.put("heartrate" + heartRateResult.deviceNumber, heartRateResult);
                }
            } else {
                heartRateCache.put("heartrate" + heartRateResult.deviceNumber, heartRateResult);
            }
            result = heartRateResult;
        }
        if (bikeResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("deviceNumber", "" + bikeResult.deviceNumber);
            hashMap.put("dataType", "" + bikeResult.dataType);
            hashMap.put("cadence", "" + bikeResult.cadence);
            hashMap.put("speed", "" + bikeResult.speed);
            hashMap.put("bikeCicleNum", "" + bikeResult.cycleCount);
            result = bikeResult;
        }
        if (cadenceResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("deviceNumber", "" + cadenceResult.deviceNumber);
            hashMap.put("dataType", "" + cadenceResult.dataType);
            hashMap.put("cadence", "" + cadenceResult.cadence);
            hashMap.put("bikeCicleNum", "" + cadenceResult.cycleCount);
            result = cadenceResult;
        }
        if (speedResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("deviceNumber", "" + speedResult.deviceNumber);
            hashMap.put("dataType", "" + speedResult.dataType);
            hashMap.put("speed", "" + speedResult.speed);
            result = speedResult;
        }
        if (skipResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("deviceNumber", "" + skipResult.deviceNumber);
            hashMap.put("dataType", "" + skipResult.dataType);
            hashMap.put("speed", "" + skipResult.speed);
            hashMap.put("skipCicleNum", "" + skipResult.skipCount);
            result = skipResult;
        }
        if (antSetResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("deviceId", a_2.appendAndStore(new StringBuilder(""), antSetResult.errCode, hashMap, "errCode", "")
                    .append(antSetResult.deviceNumber).toString());
            hashMap.put("deviceType", a_2.appendAndStore(new StringBuilder(""), antSetResult.hubId, hashMap, "hubId", "")
                    .append(antSetResult.deviceType).toString());
            // ProtocolLogger is created lazily without locking. The lines themselves go to its
            // static logs list.
            if (ProtocolLogger.instance == null) {
                ProtocolLogger.instance = new ProtocolLogger();
            }
            // The log line reports success only when errCode is 0; any other code is logged as a
            // failure.
            String line = new StringBuilder().append(DateUtils.currentTime()).append(" 【结果】 HubId为 ")
                    .append(antSetResult.hubId).append(" ，的 deviceId：").append(antSetResult.deviceNumber)
                    .append("设置结果：")
                    .append(antSetResult.errCode == 0 ? "设置成功!" : "设置失败!").toString();
            ProtocolLogger.logs.add(line);
            result = antSetResult;
        }
        if (bleBroadcastResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("bleMac", "" + bleBroadcastResult.bleMac);
            hashMap.put("uuid", "" + bleBroadcastResult.uuid);
            hashMap.put("bleName", "" + bleBroadcastResult.bleName);
            hashMap.put("deviceId", "" + bleBroadcastResult.deviceNumber);
            hashMap.put("heartRate", "" + bleBroadcastResult.heartRate);
            result = bleBroadcastResult;
        }
        if (heartBeatResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("hubMac", a_2.appendAndStore(new StringBuilder(""), heartBeatResult.hubId, hashMap, "hubId", "")
                    .append(heartBeatResult.hubMac).toString());
            hashMap.put("sendFrequency", a_2.appendAndStore(a_2.appendAndStore(new StringBuilder(""), heartBeatResult.version, hashMap,
                    "version", ""), heartBeatResult.hubPower, hashMap, "hubPower", "")
                    .append(heartBeatResult.sendFrequency).toString());
            hashMap.put("hubRemarksLen", a_2.appendAndStore(new StringBuilder(""), heartBeatResult.hubDataSource, hashMap,
                    "hubDataSource", "").append(heartBeatResult.hubRemarksLen).toString());
            byte[] hubRemarks = heartBeatResult.hubRemarks;
            // Remarks are stored as hex when present and as an empty string when absent, so the
            // key is always filled.
            if (hubRemarks == null) {
                hashMap.put("hubRemarks", "");
            } else {
                hashMap.put("hubRemarks", HexUtil.bytesToHex(hubRemarks));
            }
            hashMap.put("limitBleName", StringUtil.isEmpty(heartBeatResult.limitBleName) ? "" : heartBeatResult.limitBleName);
            hashMap.put("limitUUID", StringUtil.isEmpty(heartBeatResult.limitUuid) ? "" : heartBeatResult.limitUuid);
            hashMap.put("ip", a_2.appendAndStore(a_2.appendAndStore(new StringBuilder(""), heartBeatResult.rssi, hashMap, "rssi", ""),
                    heartBeatResult.networkSign, hashMap, "networkSign", "").append(heartBeatResult.ip).toString());
            hashMap.put("port", "" + heartBeatResult.port);
            hashMap.put("softwareInfo", heartBeatResult.softwareInfo);
            hashMap.put("hardwareInfo", heartBeatResult.hardwareInfo);
            String.valueOf(heartBeatResult.hubId);
            result = heartBeatResult;
        }
        if (wifiSetResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("hubMac", a_2.appendAndStore(new StringBuilder(""), wifiSetResult.hubId, hashMap, "hubId", "")
                    .append(wifiSetResult.hubMac).toString());
            hashMap.put("softwareInfo", wifiSetResult.softwareInfo);
            hashMap.put("hardwareInfo", wifiSetResult.hardwareInfo);
            hashMap.put("wifiRemarks", a_2.appendAndStore(new StringBuilder(""), wifiSetResult.hubPower, hashMap, "hubPower", "")
                    .append(wifiSetResult.wifiRemarks).toString());
            String.valueOf(wifiSetResult.hubId);
            result = wifiSetResult;
        }
        if (wifiSetResultResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("hubMac", a_2.appendAndStore(new StringBuilder(""), wifiSetResultResult.hubId, hashMap, "hubId", "")
                    .append(wifiSetResultResult.hubMac).toString());
            hashMap.put("wifiSetResult", "" + wifiSetResultResult.wifiSetResult);
            String.valueOf(wifiSetResultResult.hubId);
            result = wifiSetResultResult;
        }
        if (hubStatusResult != null) {
            result = hubStatusResult;
        }
        if (fecResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("hubMac", a_2.appendAndStore(new StringBuilder(""), fecResult.hubId, hashMap, "hubId", "")
                    .append(fecResult.hubMac).toString());
            hashMap.put("deviceId", "" + fecResult.deviceNumber);
            hashMap.put("fecSpeed", a_2.appendAndStore(a_2.appendAndStore(a_2.appendAndStore(new StringBuilder(""), fecResult.deviceType, hashMap,
                    "deviceType", ""), fecResult.transType, hashMap, "transType", ""), fecResult.heartRate, hashMap,
                    "heartRate", "").append(fecResult.fecSpeed).toString());
            hashMap.put("fecMetabolism", "" + fecResult.fecMetabolism);
            hashMap.put("calorieBurn", "" + fecResult.calorieBurn.doubleValue());
            hashMap.put("fecCalorie", "" + fecResult.fecCalorie.doubleValue());
            hashMap.put("fecInstantPower", a_2.appendAndStore(a_2.appendAndStore(new StringBuilder(""), fecResult.fecCadence, hashMap,
                    "fecCadence", ""), fecResult.fecSumPower, hashMap, "fecSumPower", "")
                    .append(fecResult.fecInstantPower).toString());
            result = fecResult;
        }
        if (thirdAntResult != null) {
            HashMap hashMap = new HashMap<>();
            hashMap.put("hubMac", a_2.appendAndStore(new StringBuilder(""), thirdAntResult.hubId, hashMap, "hubId", "")
                    .append(thirdAntResult.hubMac).toString());
            hashMap.put("deviceId", "" + thirdAntResult.deviceNumber);
            hashMap.put("antPageBytes", a_2.appendAndStore(a_2.appendAndStore(new StringBuilder(""), thirdAntResult.deviceType, hashMap,
                    "deviceType", ""), thirdAntResult.transType, hashMap, "transType", "")
                    .append(thirdAntResult.antPageBytes).toString());
            result = thirdAntResult;
        }
        if (ackResult != null) {
            new HashMap<>().put("ackPacketSerialNumber", "" + ackResult.ackSerialNumber);
            String.valueOf(ackResult.hubId);
            if (ProtocolLogger.instance == null) {
                ProtocolLogger.instance = new ProtocolLogger();
            }
            // The log line records the serial number of the earlier outgoing packet that this
            // acknowledgement answers.
            String line = DateUtils.currentTime() + " 【发送】hubId为" + ackResult.hubId
                    + " 的设置数据包下发已收到应答包 ，包序号为：" + ackResult.ackSerialNumber;
            ProtocolLogger.logs.add(line);
            result = ackResult;
        }
        if (antSetOverResult != null) {
            new HashMap<>().put("uploadStatus", "" + antSetOverResult.uploadStatus);
            if (ProtocolLogger.instance == null) {
                ProtocolLogger.instance = new ProtocolLogger();
            }
            String line = DateUtils.currentTime() + " 【结束】hubId为" + antSetOverResult.hubId
                    + " 的设置数据包下发已收到设置结束包";
            ProtocolLogger.logs.add(line);
            String.valueOf(antSetOverResult.hubId);
            result = antSetOverResult;
        }
        // Page, common and sensor data are checked in this order. Because only one packet class
        // matched, at most one of them is non-null.
        if (pageDataResult != null) {
            result = pageDataResult;
        } else if (commonDataResult != null) {
            result = commonDataResult;
        } else if (sensorDataResult != null) {
            result = sensorDataResult;
        }
        if (workReportResult != null) {
            HashMap hashMap = new HashMap<>(16);
            hashMap.put("temperature", "" + workReportResult.temperature);
            hashMap.put("humidity", "" + workReportResult.humidity);
            hashMap.put("unReportSumTime", a_2.appendAndStore(a_2.appendAndStore(a_2.appendAndStore(new StringBuilder(""), workReportResult.armbandCount,
                    hashMap, "armbandCount", ""), workReportResult.workTime, hashMap, "workTime", ""),
                    workReportResult.reportSumCount, hashMap, "reportSumCount", "")
                    .append(workReportResult.unReportSumTime).toString());
            result = workReportResult;
        }
        // The result is tagged with the client it came from, so a consumer can tell which client
        // the result came from without the transport.
        if (result != null) {
            result.clientKey = clientKey;
        }
        // The callback runs even with a null result. That happens for packet classes not matched
        // above and for a skip reading with an unchanged event time.
        ResultCallback2 resultCallback2 = this.resultCallback;
        if (resultCallback2 != null) {
            resultCallback2.onResult(transport, clientKey, client, result);
        }
        // The acknowledgement path runs after the result callback, only for packets that ask for
        // one and carry ackData. The listener receives the original packet.
        if (packet.ackFlag == 1 && packet.ackData != null) {
            ProtocolListener listener = this.protocolListener;
            if (listener != null) {
                listener.onMessage(transport, clientKey, client, packet);
            }
        }
    }
}
