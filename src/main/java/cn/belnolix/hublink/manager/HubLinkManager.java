/*
 * Manages request and response traffic between the app and hubs. It builds framed hub commands
 * (unbind, network mode, BLE parameter writes) and passes them to a protocol listener. It then
 * schedules sends and retries through TransportConfig and reacts to decoded results. Each outgoing
 * request is a HubLinkTask keyed by package number in pkgNumTaskMap. A number counts as this
 * manager's only while that entry exists, and dealAccessResult cancels a task's futures and
 * removes the entry; -1 and -2 are reserved for the antenna-set and BLE-set batch tasks.
 * Heartbeats and Wi-Fi set replies trigger automatic bind or unbind, BLE data is assembled into
 * RealTimeFistInfo records and answered, and set results complete the reserved batches. setContext
 * must run before sending, because it sets lanEnabled, which unbindHub, setNetworkMode and
 * sendData check first.
 */
package cn.belnolix.hublink.manager;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import cn.belnolix.hublink.manager.base.HubLinkBase;
import cn.belnolix.hublink.manager.base.task.HubLinkTask;
import cn.belnolix.hublink.manager.config.HubFileUtil;
import cn.belnolix.hublink.manager.config.TransportConfig;
import cn.belnolix.hublink.manager.entity.AccessType;
import cn.belnolix.hublink.manager.entity.DataSourceType;
import cn.belnolix.hublink.manager.impl.OnToBeSentDataListener;
import cn.belnolix.hublink.manager.task.BleSetItemTask;
import cn.belnolix.hublink.manager.task.BleSetTask;
import cn.belnolix.hublink.manager.task.HubDataTask;
import cn.belnolix.hublink.manager.task.HubScanTask;
import cn.belnolix.hublink.manager.task.HubUnbindTask;
import cn.belnolix.hublink.manager.util.NetTransportUtil;
import cn.belnolix.hublink.protocol.HubProtocolHandler;
import cn.belnolix.hublink.protocol.antset.AntSetTask;
import cn.belnolix.hublink.protocol.antset.AntSetUtil;
import cn.belnolix.hublink.protocol.bleset.BleDevice;
import cn.belnolix.hublink.protocol.bleset.BleDeviceStore;
import cn.belnolix.hublink.protocol.bleset.BleHubRegistry;
import cn.belnolix.hublink.protocol.bleset.BleResultCode;
import cn.belnolix.hublink.protocol.bleset.BleSetCmd;
import cn.belnolix.hublink.protocol.bleset.BleSetItem;
import cn.belnolix.hublink.protocol.bleset.BleSetSender;
import cn.belnolix.hublink.protocol.bleset.Hub;
import cn.belnolix.hublink.protocol.common.ByteCodec;
import cn.belnolix.hublink.protocol.common.ProtocolConsts;
import cn.belnolix.hublink.protocol.listener.HubRegistry;
import cn.belnolix.hublink.protocol.listener.ProtocolListener;
import cn.belnolix.hublink.protocol.result.AckResult902;
import cn.belnolix.hublink.protocol.result.AntSetOverResult902;
import cn.belnolix.hublink.protocol.result.AntSetResult902;
import cn.belnolix.hublink.protocol.result.BleBroadcastResult902;
import cn.belnolix.hublink.protocol.result.BleConnectedResult902;
import cn.belnolix.hublink.protocol.result.BleDataResult902;
import cn.belnolix.hublink.protocol.result.BleSetResultResult902;
import cn.belnolix.hublink.protocol.result.HeartBeatResult902;
import cn.belnolix.hublink.protocol.result.Result902;
import cn.belnolix.hublink.protocol.result.WifiSetResult902;
import cn.belnolix.hublink.protocol.result.fist.FistType;
import cn.belnolix.hublink.protocol.result.fist.RealTimeFistInfo;
import cn.belnolix.hublink.transport.ftdi.FtdiTransport;
import cn.belnolix.hublink.transport.net.NetTransport;
import cn.belnolix.hublink.utils.HexUtil;
import cn.belnolix.hublink.utils.StringUtil;

import io.netty.channel.ChannelFuture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeoutException;

/**
 * 总入口
 */
public class HubLinkManager extends HubLinkBase implements TransportConfig.SendCallback, TransportConfig.TransportCallback, OnToBeSentDataListener {
    public static HubLinkManager instance;
    /**
     * Milliseconds; used as the default retry interval and as the repeat interval of the reserved
     * -2 BLE batch timeout.
     */
    public final long defaultTimeout = 3000L;
    /**
     * These three are filled by onTransportStarted from the last broadcast-capable IPv4 address
     * found; localSocketAddress pairs it with port 11111 and becomes the sender address of every
     * task made by createTask.
     */
    public String localIp = null;
    public InetAddress localAddress = null;
    public InetSocketAddress localSocketAddress = null;
    public Context context = null;
    public final TransportConfig transportConfig;
    /**
     * Last number handed out by nextPkgNum; it wraps from 0xffff back to 0.
     */
    public int pkgNum = 0;  // HubLink生成的包号
    /**
     * Latest Wi-Fi set reply per hub, keyed by the decimal hubId string; a heartbeat from the same
     * hub removes the entry, which switches getNetTransport from UDP to the protocol in the hub
     * registry.
     */
    public final Hashtable<String, WifiSetResult902> wifiSetResults = new Hashtable<>();
    /**
     * Presence of a key is exactly what isMyPkgNum checks; keys -1 and -2 hold the antenna and BLE
     * batch tasks, and in this class entries are removed only by dealAccessResult.
     */
    public final Hashtable<Integer, HubLinkTask> pkgNumTaskMap = new Hashtable<>();  // 自增的PkgNum与Task之间的映射关系
    /**
     * Hub ids read from the local LAN file on transport start; hubs in this set get bound to this
     * host on Wi-Fi set replies, and network heartbeats from hubs outside it trigger unbindHub.
     */
    public final HashSet<Integer> myHubIds = new HashSet<>();
    /**
     * Set when the -2 batch is registered or its send succeeds and cleared when dealAccessResult
     * finishes it; while set, incoming BLE data does not start a new reply batch.
     */
    public boolean bleParamPending = false; // 包号-2的BLE参数设置任务进行中
    /**
     * Only used to format timestamps in debug logs.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Starts in serial-port mode with UDP port 11111, TCP port 9125, a pool size of 10 and up to 5
     * retries every defaultTimeout ms, and registers this manager as the send, transport, data and
     * result callback of the config. No transport is started here; lanEnabled is decided later by
     * setContext.
     */
    public HubLinkManager() {
        DataSourceType dataSourceType = DataSourceType.SerialPort;

        TransportConfig conf = new TransportConfig();
        conf.dataSourceType = dataSourceType;
        conf.ftdiTransport = null;
        conf.udpPort = 11111;
        conf.tcpPort = 9125;
        conf.remoteHost = null;
        conf.serialPort = null;
        conf.sendCallback = null;
        conf.transportCallback = null;
        conf.dataListener = null;
        if (null != dataSourceType) {
            conf.dataSourceType = dataSourceType;
        }
        this.transportConfig = conf;

        // 初始化网络参数
        this.transportConfig.poolSize = 10;
        this.transportConfig.udpPort = 11111;
        this.transportConfig.tcpPort = 9125;
        this.transportConfig.retryInterval = defaultTimeout;  // 默认重传间隔
        this.transportConfig.maxRetries = 5;  // 最大重传次数
        this.transportConfig.sendCallback = this;
        this.transportConfig.transportCallback = this;
        this.transportConfig.dataListener = this;
        this.transportConfig.resultListener = this;
        // Copies the inherited debug flag into the protocol handler and the config so they log
        // together with this manager.
        boolean debugEnabled = debug;
        protocolHandler.debugLog = debugEnabled;
        this.transportConfig.debug = debugEnabled;
        FtdiTransport ftdiTransport = this.transportConfig.ftdiTransport;
        if (ftdiTransport != null) {
            ftdiTransport.debug = debugEnabled;
        }

        // 加载局域网参数
        HubFileUtil.checkFile(); // WIFI局域网配置
    }

    /**
     * Builds the 26-byte unbind frame for a hub and hands it, with a HubUnbindTask holding the
     * reply, to ProtocolConsts.protocolListener. Nothing is sent when LAN is disabled, hubId is
     * not positive or the reply is invalid. The task keeps the reply so onDecodeResult can see a
     * pending unbind for that hubId and skip rebinding it meanwhile.
     */
    public final void unbindHub(WifiSetResult902 wifiSetResult902) {
        if (!lanEnabled) {
            return;
        }
        if(debug) {
            Log.i("HubLinkManager", "unbindHub wifiSetResult902:" + wifiSetResult902);
        }

        int hubId = wifiSetResult902.hubId;
        if (hubId <= 0) {
            return;
        }
        if (!Result902.isValid(wifiSetResult902)) {
            return;
        }

        HubLinkTask hubLinkTaskTag = createTask(wifiSetResult902, true, AccessType.UnbindDev, true, null);
        HubUnbindTask hubUnbindTask = new HubUnbindTask();
        hubUnbindTask.initFrom(hubLinkTaskTag);
        hubUnbindTask.bind = false;
        hubUnbindTask.result = wifiSetResult902;
        // Taken before building so the number written into bytes 5-6 is the same key under which
        // onEncodeResult later stores the task.
        int pkgNum = nextPkgNum();

        int dataType = wifiSetResult902.dataType;
        // The fixed size fits a 6-byte physical id: 13 header bytes, the id at 13..18, five
        // command bytes and two checksum bytes ending at index 25. A longer id runs past the array
        // end; the exception is caught below, printed, and nothing is sent.
        int pkgSize = 26;
        String physicalId = wifiSetResult902.physicalId;
        int channelId = wifiSetResult902.channelId;

        if (0 != hubId) {
            try {
                // 0数据类型，1-4 HubId，5-6包号，7通道号，8-9包长，10-11签名，12功能码，13起为物理ID、物理ID索引、子命令、指令，最后2字节为校验
                if(AntSetUtil.isValidPkgNum(pkgNum)) {
                    byte[] antPackageData = new byte[pkgSize];
                    antPackageData[0] = (byte) dataType;
                    // The hub id fills bytes 1-4 in the byte order ByteCodec.intToBytes returns.
                    byte[] phyId32 = ByteCodec.intToBytes(Integer.parseInt(hubId + ""));
                    System.arraycopy(phyId32, 0, antPackageData, 1, 4);
                    byte[] pkg2 =	HexUtil.toTwoBytes(pkgNum);
                    ByteCodec.verifyPkgNum(pkg2[0], pkg2[1]);
                    antPackageData[5] = pkg2[0];
                    antPackageData[6] = pkg2[1];
                    byte channelByte = (byte) Integer.parseInt(channelId + "");
                    antPackageData[7] = channelByte;
                    // The length is two bytes, high byte 0 and low byte 26, since this frame never
                    // exceeds 255 bytes.
                    byte[] lengthBytes = {(byte) 0, (byte) pkgSize};
                    antPackageData[8] = lengthBytes[0];
                    antPackageData[9] = lengthBytes[1];
                    antPackageData[10] = 0;  // 签名
                    antPackageData[11] = 0;
                    antPackageData[12] = 1;  // 功能码
                    // 物理id
                    byte[] phyId = ByteCodec.physicalIdToBytes(physicalId);
                    System.arraycopy(phyId,  0, antPackageData,  13, phyId.length);
                    // 物理id 索引
                    antPackageData[13+phyId.length] = 2;
                    // 物理id 子命令
                    antPackageData[14+phyId.length] = 7;
                    antPackageData[15+phyId.length] = 0;
                    antPackageData[16+phyId.length] = 1;
                    // 指令类别
                    antPackageData[17+phyId.length] = 1;
                    // 校验
                    int checksum = 0;
                    // Byte sum of the whole frame; the two checksum slots are still zero here, so
                    // they add nothing. Bytes 2 and 3 of intToBytes(sum) become the checksum.
                    for (int i = 0; i < pkgSize; i++) {
                        checksum += antPackageData[i]&0xFF;
                    }
                    byte[] crc = ByteCodec.intToBytes(checksum);
                    antPackageData[18+phyId.length] = crc[2];
                    antPackageData[19+phyId.length] = crc[3];
                    // 检查是否进行了异或操作
                    if (HubProtocolHandler.isNotStartByte(antPackageData[0])) { // 如果出现转义字符，这里进行异或转换，同样对应解码转义操作
                        antPackageData = ByteCodec.toXor(antPackageData);
                    }
                    antPackageData = ByteCodec.escape(antPackageData);
                    // Without a registered listener the frame is dropped and no task is recorded;
                    // when the listener is this manager, onEncodeResult stores the task under
                    // pkgNum and passes it on to the base class.
                    ProtocolListener protocolListener = ProtocolConsts.protocolListener;
                    if(null != protocolListener) {
                        protocolListener.onEncodeResult(hubId, pkgNum, antPackageData, hubUnbindTask);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a frame telling the hub which domain or IP and port to report to, followed by a fixed
     * work-mode item. Android's DOMAIN_NAME pattern also accepts IPv4 addresses, which is how
     * onDecodeResult passes localIp; a null localIp is rejected here. Invalid replies, non-socket
     * addresses in net mode and ports outside 0..65535 are rejected too. A channelId of 0 or an
     * invalid package number drops the request after the number has been consumed.
     */
    public final void setNetworkMode(WifiSetResult902 wifiSetResult902, String domainName, int port){
        if (!lanEnabled) {
            return;
        }
        if(debug) {
            Log.i("HubLinkManager", "setHubInternalOrExternalNetworkMode domainName:" + domainName
                + " port:" + port +" wifiSetResult902:" + wifiSetResult902);
        }

        if(null == domainName || domainName.length() == 0 || !Patterns.DOMAIN_NAME.matcher(domainName).matches() || !Result902.isValid(wifiSetResult902)
                || (isNetMode() && !(wifiSetResult902.address instanceof InetSocketAddress)) || port < 0 || port > 0xFFFF){
            return;
        }
        // useCache is false, so createTask would return null for an invalid reply, but the check
        // above has already ruled that out.
        HubLinkTask hubLinkTaskTag = createTask(wifiSetResult902, true, AccessType.SetNetworkMode, false, null);
        BleSetItemTask bleSetItemTask = new BleSetItemTask();
        bleSetItemTask.initFrom(hubLinkTaskTag);
        bleSetItemTask.bind = true;
        int pkgNum = nextPkgNum();

        int dataType = wifiSetResult902.dataType;
        int hubId = wifiSetResult902.hubId;
        String physicalId = wifiSetResult902.physicalId;
        int channelId = wifiSetResult902.channelId;

        if (0 != hubId){
            try {
                if (!(StringUtil.isEmpty(domainName) || 0 == channelId || port < 0 || port > 0xFFFF)) {
                    if(AntSetUtil.isValidPkgNum(pkgNum)) {
                        byte[] domainNameByte = ByteCodec.stringToBytes(domainName);
                        // The port is sent as its decimal text, not as a binary number.
                        byte[] portByte = ByteCodec.stringToBytes(String.valueOf(port));
                        int settingSize = domainNameByte.length + 2 + portByte.length;
                        int pkgSizeInt = settingSize + 33;
                        byte[] antPackageData = new byte[pkgSizeInt];
                        antPackageData[0] = (byte) dataType;
                        byte[] phyId32 = ByteCodec.intToBytes(Integer.parseInt(hubId + ""));
                        System.arraycopy(phyId32, 0, antPackageData, 1, 4);
                        byte[] pkg2 =	HexUtil.toTwoBytes(pkgNum);
                        ByteCodec.verifyPkgNum(pkg2[0], pkg2[1]);
                        antPackageData[5] = pkg2[0];
                        antPackageData[6] = pkg2[1];
                        byte channelByte = (byte) Integer.parseInt(channelId + "");
                        antPackageData[7] = channelByte;
                        // Unlike the unbind frame the size can pass 255, so it is split into high
                        // and low bytes.
                        byte[] lengthBytes = {(byte) (pkgSizeInt >> 8 & 0xff), (byte) (pkgSizeInt & 0xff)};
                        antPackageData[8] = lengthBytes[0];
                        antPackageData[9] = lengthBytes[1];
                        antPackageData[10] = 0;  // 签名
                        antPackageData[11] = 0;
                        antPackageData[12] = 1;  // 功能码
                        // 物理id
                        byte[] phyId = ByteCodec.physicalIdToBytes(physicalId);
                        System.arraycopy(phyId,  0, antPackageData,  13, phyId.length);
                        // 物理id 索引
                        antPackageData[13+phyId.length] = 2;
                        // 物理id 子命令
                        antPackageData[14+phyId.length] = 2;
                        antPackageData[15+phyId.length] = 0;
                        antPackageData[16+phyId.length] = 1;
                        // 指令类别
                        antPackageData[17+phyId.length] = 1;
                        // 域名
                        antPackageData[18+phyId.length] = 3;
                        // Item tag 3 is followed by 0 and a one-byte block length; the byte cast
                        // keeps only the low 8 bits of settingSize.
                        antPackageData[19+phyId.length] = 0;
                        antPackageData[20+phyId.length] = (byte) settingSize;
                        antPackageData[21+phyId.length] = (byte) domainNameByte.length;  // 域名长度
                        System.arraycopy(domainNameByte,  0, antPackageData,  22+phyId.length, domainNameByte.length);
                        // 端口号
                        antPackageData[22+phyId.length + domainNameByte.length] = (byte) (portByte.length);
                        System.arraycopy(portByte,  0, antPackageData,  23+phyId.length + domainNameByte.length, portByte.length);
                        // 设置UDP工作模式
                        antPackageData[23+phyId.length + domainNameByte.length + portByte.length] = 5;
                        antPackageData[24+phyId.length + domainNameByte.length + portByte.length] = 0;
                        antPackageData[25+phyId.length + domainNameByte.length + portByte.length] = 1;
                        antPackageData[26+phyId.length + domainNameByte.length + portByte.length] = 1;
                        // 校验
                        int checksum = 0;
                        // Same byte-sum checksum as unbindHub, taken over the full frame while the
                        // two checksum slots are still zero.
                        for (int i = 0; i < pkgSizeInt; i++) {
                            checksum += antPackageData[i]&0xFF;
                        }
                        byte[] crc = ByteCodec.intToBytes(checksum);
                        antPackageData[27+phyId.length + domainNameByte.length + portByte.length] = crc[2];
                        antPackageData[28+phyId.length + domainNameByte.length + portByte.length] = crc[3];
                        // 检查是否进行了异或操作
                        System.out.println("buildWifiSetPkg. Before toXor "+HexUtil.toHexString( antPackageData));
                        if (HubProtocolHandler.isNotStartByte(antPackageData[0])) { // 如果出现转义字符，这里进行异或转换，同样对应解码转义操作
                            antPackageData = ByteCodec.toXor(antPackageData);
                        }
                        antPackageData = ByteCodec.escape(antPackageData);
                        ProtocolListener protocolListener = ProtocolConsts.protocolListener;
                        if(null != protocolListener) {
                            protocolListener.onEncodeResult(hubId, pkgNum, antPackageData, bleSetItemTask);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 包号-1对应的天线参数设置任务中的设置列表
    public final List<AntSetTask> getAntSetList(){
        // Returns null unless the -1 entry exists, is SetAntParameter and holds a List; the cast
        // does not check element types.
        HubLinkTask hubLinkTaskTag = pkgNumTaskMap.get(-1);
        if (hubLinkTaskTag != null) {
            AccessType accessType = hubLinkTaskTag.accessType;
            if (AccessType.SetAntParameter == accessType) {
                Object object = hubLinkTaskTag.data;
                if (object instanceof List) {
                    return (List<AntSetTask>)object;
                }
            }
        }
        return null;
    }

    /**
     * Pre-increments, so the first call returns 1, and the call after 65535 returns 0. The
     * reserved keys -1 and -2 are never produced here.
     */
    public final int nextPkgNum(){
        this.pkgNum++;
        if (this.pkgNum > 0xffff) {
            this.pkgNum = 0;
        }
        return pkgNum;
    }

    /**
     * Keeps the application context. When the handler is not yet sending and its debug logging is
     * on, it loads the default alarm ringtone into the handler and replaces the handler's
     * scheduler with a fresh 10-thread pool; handler.sending then stops this from repeating. Every
     * call ends with TransportConfig.init deciding lanEnabled, so this must run before any send; a
     * null context still reaches init.
     */
    public final void setContext(Context context) {
        this.context = null != context ? context.getApplicationContext() : null;
        HubProtocolHandler handler = this.protocolHandler;
        if (!handler.sending && handler.debugLog) {
            if (null != context) {
                handler.context = context.getApplicationContext();
                if (handler.ringtone == null) {
                    Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    handler.ringtone = RingtoneManager.getRingtone(handler.context, defaultUri);
                }
            }
            ScheduledThreadPoolExecutor scheduler = handler.scheduler;
            if (scheduler != null) {
                scheduler.shutdownNow();
                handler.scheduler = null;
            }
            handler.scheduler = new ScheduledThreadPoolExecutor(10);
            handler.sending = true;
        }
        lanEnabled = transportConfig.init(this.context);
    }

    /**
     * Handles a successful transmission of a registered packet by keeping only the newest
     * ChannelFuture per task and cancelling the previous one, so dealAccessResult can cancel
     * whatever is in flight. A successful send of -2 also marks the BLE batch as pending. Failures
     * and unknown numbers are ignored.
     */
    @Override
    public final void onSendResult(Long pkgNum, boolean isSuccess, ChannelFuture channelFuture) {
        if (null == pkgNum || !isSuccess || !isMyPkgNum(pkgNum.intValue()) || null == channelFuture) {
            return;
        }
        if(pkgNum.intValue() == -2) {
            bleParamPending = true;
        }
        HubLinkTask hubLinkTaskTag = pkgNumTaskMap.get(pkgNum.intValue());
        if(null != hubLinkTaskTag.channelFuture) {
            hubLinkTaskTag.channelFuture.cancel(true);
        }
        hubLinkTaskTag.channelFuture = channelFuture;
    }

    /**
     * Fails the task for a timed-out package number with a TimeoutException; dealAccessResult then
     * cancels its futures and removes its entry, so later callbacks for that number are ignored.
     * Unknown numbers are ignored.
     */
    @Override
    public final void onSendTimeout(Long pkgNum) {
        if (null == pkgNum) {
            return;
        }
        if (!isMyPkgNum(pkgNum.intValue())) {
            return;// 去除无效信息包
        }
        int intValue = pkgNum.intValue();
        HubLinkTask hubLinkTaskTag = pkgNumTaskMap.get(intValue);
        // A timeout finishes the reserved -1 and -2 tasks only when their type matches.
        // Numbered tasks are finished once the retry scheduler has given up.
        if (intValue == -1) {
            if (hubLinkTaskTag.accessType != AccessType.SetAntParameter || !(hubLinkTaskTag.data instanceof List)) {
                return;
            }
            hubLinkTaskTag.success = false;
            dealAccessResult(hubLinkTaskTag, false, new TimeoutException());
            return;
        }
        if (intValue == -2) {
            if (hubLinkTaskTag.accessType != AccessType.SetBleParameter) {
                return;
            }
            hubLinkTaskTag.success = false;
            dealAccessResult(hubLinkTaskTag, false, new TimeoutException());
            return;
        }
        hubLinkTaskTag.success = false;
        dealAccessResult(hubLinkTaskTag, false, new TimeoutException());
    }

    /**
     * Chooses the transport for a task's hub: UDP while a Wi-Fi set reply for that hub is cached,
     * otherwise the protocol of the hub registered by its last heartbeat, or null when neither
     * exists. HubDataTask instances skip the ownership check, so they need no entry in
     * pkgNumTaskMap.
     */
    @Override
    public final NetTransport getNetTransport(Object hubLinkTaskTagObject) {
        // The cast comes before the null check; an argument of another type throws
        // ClassCastException.
        HubLinkTask hubLinkTaskTag = (HubLinkTask)hubLinkTaskTagObject;
        if (null == hubLinkTaskTag) {
            return null;
        }

        if(!(hubLinkTaskTag instanceof HubDataTask)) {
            if (!isMyPkgNum(hubLinkTaskTag.pkgNum)) {
                return null;
            }
        }

        WifiSetResult902 wifiSetResult902 = wifiSetResults.get(String.valueOf(hubLinkTaskTag.hubId));
        if(null != wifiSetResult902) {
            return NetTransport.UDP;
        }else {
            BleHubRegistry.getInstance();
            Hub hub = BleHubRegistry.getHub(String.valueOf(hubLinkTaskTag.hubId));
            if(null == hub) {
                return null;
            }
            return NetTransportUtil.fromProtocol(hub.protocol);
        }
    }

    /**
     * Receives an encoded frame for a task. A wrong tag type or empty bytes fail the task already
     * registered under pkgNum, if any. Otherwise the bytes are stored on the task and, for
     * non-negative numbers only, the task is registered in pkgNumTaskMap before the base class
     * handles it, so acks, timeouts and send callbacks can find it. Negative numbers are
     * registered by their own paths.
     */
    @Override
    public final void onEncodeResult(int byteBufferType, int pkgNum, byte[] bytes, Object hubLinkTaskTagObject) {
        if (!(hubLinkTaskTagObject instanceof HubLinkTask) || bytes.length <= 0) {
            Exception e = new Exception("Encode result is wrong!");
            // getTask returns null for an unregistered number, and dealAccessResult then just
            // returns false.
            HubLinkTask hubLinkTaskTag = getTask(pkgNum);
            dealAccessResult(hubLinkTaskTag, false, e);
            return;
        }
        HubLinkTask hubLinkTaskTag = (HubLinkTask)hubLinkTaskTagObject;
        hubLinkTaskTag.bytes = bytes;

        if(0 <= pkgNum) {
            hubLinkTaskTag.pkgNum = pkgNum;
            if(debug){
                StringBuilder builderData = new StringBuilder();
                Log.i("HubLinkManager", builderData.append("cachePkgNumAndTaskTag currentPkgNum:")
                    .append(this.pkgNum).append(" pkgNum:").append(pkgNum).append(" hubLinkTaskTag:").append(hubLinkTaskTag).toString());
            }
            pkgNumTaskMap.put(pkgNum, hubLinkTaskTag);
        }

        super.onEncodeResult(byteBufferType, pkgNum, bytes, hubLinkTaskTag);
    }

    /**
     * Null until onTransportStarted finds a usable IPv4 address.
     */
    @Override
    public final InetSocketAddress getLocalAddress() {
        return localSocketAddress;
    }

    /**
     * Finishes a task. A BLE batch's item table is turned into a list first; the base class is
     * notified unless the task is internal; the retry and send futures are cancelled whether or
     * not it succeeded; and the map entry is removed so later callbacks for the number are
     * ignored. Returns false only for a null task.
     */
    @Override
    public final boolean dealAccessResult(HubLinkTask hubLinkTaskTag, boolean isSuccess, Exception exception) {
        if(debug) {
            Log.i("HubLinkManager", "dealAccessResult hubLinkTaskTag:" + hubLinkTaskTag);
        }
        if (null == hubLinkTaskTag) {
            return false;
        }
        if (null != hubLinkTaskTag.accessType) {
            switch (hubLinkTaskTag.accessType) {
                case SetBleParameter: {
                    if(hubLinkTaskTag instanceof BleSetTask) {
                        BleSetTask bleSetTask = (BleSetTask)hubLinkTaskTag;
                        Object object = bleSetTask.getItems();
                        // data becomes a list of the item values in Hashtable iteration order,
                        // taken before the base class is notified so listeners see it.
                        bleSetTask.data = new ArrayList<BleSetItem>(((Hashtable<Integer, BleSetItem>)object).values());
                    }
                }
                break;
                default:
                    break;
            }
        }
        if (!hubLinkTaskTag.internal) {
            super.dealAccessResult(hubLinkTaskTag, isSuccess, exception);
        }

        // 无论发送的指令是否成功，都取消重发与发送句柄
        if(null != hubLinkTaskTag.retryFuture) {
            hubLinkTaskTag.retryFuture.cancel(true);
        }
        if(null != hubLinkTaskTag.channelFuture) {
            hubLinkTaskTag.channelFuture.cancel(true);
        }
        if(debug) {
            Log.i("HubLinkManager", "dealAccessResult to remove hubLinkTaskTag:" + hubLinkTaskTag + "\nfrom pkgNumHubLinkTaskTagMap:" + pkgNumTaskMap);
        }
        pkgNumTaskMap.remove(hubLinkTaskTag.pkgNum);

        // Finishing the -2 batch releases the guard, so the next BLE data can start a new batch.
        if (hubLinkTaskTag.pkgNum == -2) {
            bleParamPending = false;
            return true;
        }

        return true;
    }

    /**
     * Rejects acks for invalid or unregistered numbers. An ack to a scan-or-connect mode request
     * starts sending the hub's BLE device list; every accepted ack, handled or not, then goes to
     * the base class.
     */
    @Override
    public final boolean onAckResult(Object sender, Object receiver, AckResult902 ackResult902) {
        if(null == ackResult902){
            return false;
        }
        int pkgNum = ackResult902.pkgNum;
        if(!AntSetUtil.isValidPkgNum(pkgNum) || !isMyPkgNum(pkgNum)){
            return false;
        }
        // 更新数据发送的标识对
        HubLinkTask hubLinkTaskTag = getTask(pkgNum);
        switch (hubLinkTaskTag.accessType) {
            case SetHubToScanOrConnectMode: // 发送BLE设备列表到Hub
                if(hubLinkTaskTag instanceof HubScanTask) {
                    int hubId = ackResult902.hubId;
                    int dataType = ackResult902.dataType;  // 数据格式
                    // One package number is shared by all device-list packets for this ack, and
                    // the new task is passed only to BleSetSender, not stored in the map here.
                    int currentPkgNum = nextPkgNum();
                    HubLinkTask newHubLinkTaskTag = createTask(ackResult902, true, AccessType.SendBleDeviceListToHub, false, null);
                    BleResultCode bleResultCode = new BleResultCode(0);
                    try {
                        String physicalId = "" + hubId;
                        // The hub is looked up by the key text "h" plus the hub id, and the first
                        // value returned is used; 101 is recorded when none exists.
                        Vector hubList = BleDeviceStore.findValues("h" + physicalId, BleDeviceStore.hubs);
                        Hub hub = null;
                        if (hubList.size() > 0) {
                            hub = (Hub) hubList.get(0);
                        }
                        if(null == hub) {
                            bleResultCode.code = 101;
                            // break leaves the switch, so the ack still reaches the base class.
                            break;
                        }
                        hub.scanMode = 1;
                        hub.connectMode = 1;

                        Integer networkId = 0;
                        // The network id is the part of the first matching key before its first
                        // "h"; for example, a key "7h1234" gives 7. Devices of that network are
                        // then found by the id followed by "d". An id of 0 means no list is sent.
                        Vector networkIds = BleDeviceStore.findKeys("h" + physicalId, BleDeviceStore.hubs);
                        if (networkIds.size() > 0) {
                            String networkDes = (String) networkIds.get(0);
                            networkId = Integer.valueOf(networkDes.substring(0, networkDes.indexOf("h")));
                        }
                        List<BleDevice> bleDeviceList = null;
                        if (networkId.intValue() != 0) {
                            bleDeviceList = new ArrayList<>();
                            for(String bleDeviceId : (Vector<String>) BleDeviceStore.findKeys(networkId + "d", BleDeviceStore.devices)) {
                                bleDeviceList.add((BleDevice) BleDeviceStore.devices.get(bleDeviceId));
                            }
                        }
                        if (null != bleDeviceList && bleDeviceList.size() > 0) {
                            int deviceCount = bleDeviceList.size();
                            // 每包最多30个设备
                            int pkgSendCount = (deviceCount % 30 == 0) ? (deviceCount / 30) : (deviceCount / 30 + 1);

                            for (int i = 0; i < pkgSendCount; i++) {
                                List<BleDevice> bleDeviceSubList = bleDeviceList.subList(i * 30,  i < pkgSendCount - 1 ? (i + 1) * 30 : deviceCount);
                                int lastPkg = pkgSendCount - i == 1 ? 1 : 0;
                                Hub hub1 = null;
                                // The hub is fetched again from BleSetSender's registry for each
                                // packet; if it is missing, that packet is skipped, 205 is
                                // recorded and the loop continues.
                                HubRegistry hubRegistry = BleSetSender.hubRegistry;
                                if(null != hubRegistry) {
                                    hub1 = hubRegistry.getHub(String.valueOf(hub.hubId));
                                }
                                if(null != hub1) {
                                    BleSetSender.sendDeviceList(deviceCount, bleDeviceSubList, hub1, dataType, i, lastPkg, currentPkgNum, newHubLinkTaskTag);
                                }else {
                                    bleResultCode.code = 205;
                                }
                            }
                        }
                    }catch (Exception e) {
                        bleResultCode.code = 200;
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        return super.onAckResult(sender, receiver, ackResult902);
    }

    /**
     * Schedules a packet through TransportConfig. Data packets must belong to a registered task,
     * while ack packets skip that check. When a task is given, its stored receiver replaces the
     * argument. A disabled LAN, null bytes or a non-socket receiver in net mode report a send
     * error and end the task. Returns whether a scheduled future was obtained.
     */
    @Override
    public final boolean sendData(boolean isAckPacket, Object sender, Object receiver, int pkgNum, byte[] bArr, Object hubLinkTaskTagObject) {
        if (debug) {
            Log.i("HubLinkManager", "sendData isAckPacket:" + isAckPacket + " sender:" + sender + " receiver:" + receiver + " pkgNum:" + pkgNum + " data:" + HexUtil.toHexString(bArr));
        }
        if (!isAckPacket && !isMyPkgNum(pkgNum)) {
            return false;
        }

        HubLinkTask hubLinkTaskTag = null;
        if(hubLinkTaskTagObject instanceof HubLinkTask) {
            hubLinkTaskTag = (HubLinkTask) hubLinkTaskTagObject;
            receiver = hubLinkTaskTag.receiver;
        }

        if (!lanEnabled || null == bArr || (isNetMode() && !(receiver instanceof InetSocketAddress))) {
            byte[] bArr1 = bArr;
            Exception e = new Exception("Param receiver " + receiver + " is invalid");
            // onSendError already ends a registered task through dealAccessResult, so the lookup
            // below then finds nothing and the second dealAccessResult call returns false without
            // effect.
            onSendError(null, true, Long.valueOf(pkgNum), sender, receiver, e, bArr1);
            HubLinkTask failedTask = getTask(pkgNum);
            dealAccessResult(failedTask, false, e);
            return false;
        }

        // Ack packets are passed with directlySend false; every packet starts with delay 0 and
        // uses the configured retry interval and retry limit.
        boolean directlySend = !isAckPacket;
        Long key = Long.valueOf(pkgNum);
        ScheduledFuture scheduledFutureHandler = transportConfig.schedule(directlySend, 0L, transportConfig.retryInterval, transportConfig.maxRetries,
                 key, sender, receiver, bArr, hubLinkTaskTag);
        // Only data packets keep their retry future, so dealAccessResult can stop retries once a
        // reply or failure ends the task.
        if (!isAckPacket && null != hubLinkTaskTag) {
            hubLinkTaskTag.retryFuture = scheduledFutureHandler;
        }
        if (null != scheduledFutureHandler) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for unregistered numbers or when the task's receiver is not a socket address.
     */
    @Override
    public final InetSocketAddress getReceiver(int pkgNum) {
        if (!isMyPkgNum(pkgNum)) {
            return null;
        }
        HubLinkTask hubLinkTaskTag = pkgNumTaskMap.get(pkgNum);
        Object receiver = hubLinkTaskTag.receiver;
        InetSocketAddress inetSocketAddress = null;
        if (receiver instanceof InetSocketAddress) {
            inetSocketAddress = (InetSocketAddress) receiver;
        }
        return inetSocketAddress;
    }

    /**
     * Returns null for any number this manager has not registered or has already finished.
     */
    @Override
    public final HubLinkTask getTask(int pkgNum) {
        if (!isMyPkgNum(pkgNum)) {
            return null;
        }
        return pkgNumTaskMap.get(pkgNum);
    }

    /**
     * Ownership is only map membership, so once dealAccessResult removes a number, late acks,
     * timeouts, send results and errors for it are ignored. With debug on, every call logs the
     * whole map.
     */
    @Override
    public final boolean isMyPkgNum(int pkgNum) {
        boolean isMine = pkgNumTaskMap.get(pkgNum) instanceof HubLinkTask;
        if(debug) {
            Log.i("HubLinkManager", "isMyPkgNum ret:" + isMine + " pkgNum:" + pkgNum + " pkgNumHubLinkTaskTagMap:" + pkgNumTaskMap);
        }
        return isMine;
    }

    /**
     * True only for hub ids loaded from the LAN file in the last onTransportStarted.
     */
    @Override
    public final boolean isMyHub(int hubId) {
        if (this.myHubIds.contains(hubId)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the config's data source is Net; the constructor starts with SerialPort.
     */
    @Override
    public final boolean isNetMode() {
        return DataSourceType.Net == this.transportConfig.dataSourceType;
    }

    /**
     * After the base class starts the transport, refreshes the local address and reloads the hub
     * ids this host should keep bound. The id set is cleared first, so ids dropped from the file
     * stop counting as this manager's hubs.
     */
    @Override
    public final void onTransportStarted(NetTransport networkTransport) {
        super.onTransportStarted(networkTransport);
        // 先更新IP，取最后一个带广播地址的IPv4地址
        InetAddress addressTemp = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // Each matching address overwrites the previous one, so the last broadcast-capable
                // IPv4 address of the last up, non-loopback interface wins; addresses without a
                // broadcast address, such as IPv6 ones, are skipped.
                if (!intf.isLoopback() && intf.isUp()) {
                    for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses()) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        if (inetAddress instanceof Inet4Address && interfaceAddress.getBroadcast() != null) {
                            addressTemp = inetAddress;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If none is found, localAddress becomes null but localIp and localSocketAddress keep
        // their earlier values.
        localAddress = addressTemp;
        if(null != localAddress) {
            localIp = localAddress.getHostAddress();
            // Port 11111 matches the UDP port set in the constructor and the port sent to UDP hubs
            // in setNetworkMode.
            localSocketAddress = new InetSocketAddress(localAddress, 11111);
        }

        HashSet<Integer> hubIds = myHubIds;
        hubIds.clear();
        // 读取本地保存的局域网数据
        List<WifiSetResult902> wifiSetResultList = new ArrayList<>();
        if (HubFileUtil.checkFile()) {
            File file = new File(HubFileUtil.filePath);
            FileInputStream stream = null;
            InputStreamReader reader = null;
            BufferedReader bufferedReader = null;
            try {
                stream = new FileInputStream(file);
                reader = new InputStreamReader(stream);
                bufferedReader = new BufferedReader(reader);
                String line;
                // Each non-empty line is a comma-separated record of at least 16 fields with the
                // hub id first; lines with fewer fields or an unparsable id are skipped, and extra
                // fields are ignored. The eighth field is parsed but not kept.
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.length() == 0) {
                        continue;
                    }
                    String[] fields = line.split(",");
                    if (fields.length >= 16) {
                        Integer hubId = HubFileUtil.parseInteger(fields[0]);
                        if (hubId != null) {
                            WifiSetResult902 result = new WifiSetResult902();
                            result.hubId = hubId;
                            result.dataType = HubFileUtil.parseIntOrDefault(fields[1], null);
                            result.subType = HubFileUtil.parseIntOrDefault(fields[2], null);
                            result.setAddress(HubFileUtil.parseAddress(fields[3]));
                            result.physicalId = fields[4];
                            result.channelId = HubFileUtil.parseInt(fields[5]);
                            result.rssi = HubFileUtil.parseIntOrDefault(fields[6], -100);
                            HubFileUtil.parseInt(fields[7]);
                            result.serverIp = fields[8];
                            result.serverPort = HubFileUtil.parseInt(fields[9]);
                            result.domainName = fields[10];
                            result.domainPort = HubFileUtil.parseInt(fields[11]);
                            result.workMode = HubFileUtil.parseInt(fields[12]);
                            result.protocol = fields[13];
                            result.netMode = HubFileUtil.parseInt(fields[14]);
                            result.ssid = fields[15];
                            wifiSetResultList.add(result);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the hub ids of the parsed records are used here.
        for (Result902 result902 : wifiSetResultList) {
            if(null != result902) {
                hubIds.add(result902.hubId);
            }
        }
    }

    /**
     * First updates local state by result type: hub registry on heartbeat, BLE connection state,
     * and BLE data parsing and reply. Then it forwards the result to the base class. In net mode
     * it binds or unbinds on Wi-Fi set replies and heartbeats from socket senders. Finally it
     * settles the reserved -1 and -2 batches from antenna and BLE set results.
     */
    @Override
    public final void onDecodeResult(NetTransport networkTransport, Object sender, Object receiver, Object decodeResult) {
        // 因为这里只对 Result902 类型的结果进行处理
        if(!(decodeResult instanceof Result902)) {
            return;
        }
        Result902 result902 = (Result902) decodeResult;

        WifiSetResult902 wifiSetResult902 = null;
        if (decodeResult instanceof HeartBeatResult902) {
            HeartBeatResult902 heartBeatResult902 = (HeartBeatResult902) decodeResult;
            Hub hub = null;
            if (null != heartBeatResult902) {
                // A fresh Hub marked online, with the current time as last heartbeat, replaces any
                // registry entry for this hub id.
                hub = new Hub(0);
                hub.hubId = heartBeatResult902.hubId;
                hub.channelId = heartBeatResult902.channelId;
                hub.physicalId = heartBeatResult902.physicalId;
                hub.firmwareVersion = heartBeatResult902.firmwareVersion;
                hub.hardwareVersion = heartBeatResult902.hardwareVersion;
                hub.mac = heartBeatResult902.mac;
                hub.ip = heartBeatResult902.ip;
                hub.protocol = heartBeatResult902.protocol;
                hub.ssid = heartBeatResult902.ssid;
                hub.workMode = heartBeatResult902.workMode;
                hub.serverHost = heartBeatResult902.serverHost;
                hub.serverPort = heartBeatResult902.serverPort;
                hub.signal = heartBeatResult902.signal;
                hub.battery = heartBeatResult902.battery;
                hub.lastHeartbeatTime = System.currentTimeMillis();
                hub.online = 1;
                hub.connectMode = heartBeatResult902.connectMode;
                hub.replyDataType = heartBeatResult902.replyDataType;
                hub.address = heartBeatResult902.address;
            }
            String hubId = String.valueOf(hub.hubId);
            BleHubRegistry.getInstance();
            BleHubRegistry.hubs.put(hubId, hub);
            // Dropping the cached Wi-Fi reply makes getNetTransport use this hub's own protocol
            // from now on.
            wifiSetResults.remove(hubId);
        }else if (decodeResult instanceof BleConnectedResult902) {
            BleDeviceStore.updateConnection((BleConnectedResult902)decodeResult);
        } else if (decodeResult instanceof BleDataResult902) {
            BleDataResult902 bleDataResult902 = (BleDataResult902)decodeResult;

            // Any data from a device is taken as proof it is connected, so a connected=1 record
            // built from the same header is stored first.
            BleConnectedResult902 bleConnectedResult902 = new BleConnectedResult902();
            bleConnectedResult902.copyFrom(result902);
            bleConnectedResult902.connected = 1;  // 标记为已连接
            BleDeviceStore.updateConnection(bleConnectedResult902);

            byte[] data = bleDataResult902.data;

            // 解析实时Fist数据：19字节为第一部分，10字节为第二部分，两部分按序号合并
            RealTimeFistInfo realTimeFistInfo = null;
            if (null != data && (data.length >= 19 || data.length >= 10) && data[0] == (byte) 0xAA) {
                // 19 bytes or more make a first part and 10 to 18 bytes a second part; the
                // condition above amounts to length >= 10.
                boolean isFirstPart = data.length >= 19;
                int checkIndex = (isFirstPart ? 19 : 10) - 1;
                // The checksum is the byte sum of everything before index 18 for a first part or
                // index 9 for a second, kept in a byte so it wraps modulo 256; a second part whose
                // first nine bytes sum to 0x2B3 must carry 0xB3 at index 9.
                byte checkSum = 0;
                for (int i = 0; i < checkIndex; i++) {
                    checkSum += data[i] & 0xFF;
                }
                if (checkSum == data[checkIndex]) {
                    long serialNo = HexUtil.toLong(data[1]);
                    // Byte 1 is the serial number, and byte 2 must be 1 for a first part and 2 for
                    // a second; anything else is dropped.
                    if (HexUtil.toInt(data[2]) == (isFirstPart ? 1 : 2)) {
                        Hashtable packetCache = fistDecoder.packetCache;
                        if (isFirstPart) {
                            // First parts wait in the decoder's cache keyed by serial number; a
                            // later first part with the same serial overwrites the earlier one.
                            packetCache.put(serialNo, data);
                        } else {
                            byte[] firstPart = (byte[]) packetCache.get(serialNo);
                            // A second part without a cached first part of the same serial is
                            // dropped; once paired, the cached part is removed.
                            if (null != firstPart && firstPart.length >= 19 && HexUtil.toLong(firstPart[1]) == serialNo) {
                                packetCache.remove(serialNo);
                                // Bytes 3-6 are seconds and bytes 7-8 milliseconds; the loop runs
                                // for i = 0 and 1, shifting by 8 then 0, so 0x01 0xF4 gives 500
                                // ms.
                                long secondsMillis = HexUtil.toLong(data[3], data[4], data[5], data[6]) * 1000L;
                                int[] millisBytes = {data[7], data[8]};
                                long millis = 0L;
                                for (int i = 0; i < 4 && i < 2; i++) {
                                    millis += (long) (millisBytes[i] & 0xFF) << (1 - i) * 8;
                                }
                                // Subtracting the default zone's raw offset (ZONE_OFFSET, without
                                // daylight saving) treats the device time as local wall time; in a
                                // UTC+8 zone it removes 28,800,000 ms.
                                long time = secondsMillis + millis - Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);
                                realTimeFistInfo = new RealTimeFistInfo();
                                realTimeFistInfo.serialNo = (int) serialNo;
                                realTimeFistInfo.deviceNo = HexUtil.toInt(firstPart[3], firstPart[4]);
                                realTimeFistInfo.fistType = FistType.getInstance(HexUtil.toInt(firstPart[5]));
                                realTimeFistInfo.count = HexUtil.toInt(firstPart[6], firstPart[7]);
                                realTimeFistInfo.strength = HexUtil.toInt(firstPart[8], firstPart[9]);
                                // Speed is in hundredths, force and distance in thousandths; a raw
                                // speed of 1234 becomes 12.34.
                                realTimeFistInfo.speed = HexUtil.toLong(firstPart[10], firstPart[11]) / 100.0;
                                realTimeFistInfo.force = HexUtil.toLong(firstPart[12], firstPart[13], firstPart[14]) / 1000.0;
                                realTimeFistInfo.distance = HexUtil.toLong(firstPart[15], firstPart[16], firstPart[17]) / 1000.0;
                                realTimeFistInfo.time = time;
                            }
                        }
                    }
                }
            }

            if(null != realTimeFistInfo) {
                if(debug) {
                    Log.i("HubLinkManager", "onDecodeResult sender:" + sender + " receiver:" + receiver + " realTimeFistInfo time:" + timeFormat.format(realTimeFistInfo.time));
                }
                // Only the assembled record is forwarded here; the raw BleDataResult902 still
                // reaches the base class further down.
                super.onDecodeResult(networkTransport, sender, receiver, realTimeFistInfo);

                // 根据解析的数据生成回复信息
                byte[] cmd = null;
                if(null != data && data.length >= 2) {
                    // The reply echoes the serial, and its last byte is the byte sum of the first
                    // three, the same rule as the incoming checksum: serial 0x05 gives AA 05 01
                    // B0.
                    cmd = new byte[] {(byte)0xAA, data[1], 0x01, (byte) ((data[1]&0xFF) + 0xAB)};
                }
                BleSetCmd bleCmd = null;
                if(null != cmd && cmd.length == 4) {
                    bleCmd = new BleSetCmd();
                    bleCmd.bleId = bleDataResult902.bleId;
                    bleCmd.hubId = bleDataResult902.hubId;
                    bleCmd.uuid = "fd0a";
                    bleCmd.value = HexUtil.toHexString(cmd);
                }
                List<BleSetCmd> bleSetCmds = new ArrayList<>();
                bleSetCmds.add(bleCmd);

                // 以下为BLE设置逻辑，已有设置任务进行中时不再下发
                if(bleSetCmds.size() != 0 && lanEnabled && !bleParamPending) {
                    ArrayList<Integer> msgIndexListTemp = new ArrayList<>();
                    ArrayList<HubLinkTask> hubLinkTaskTagListTemp = new ArrayList<>();
                    // Parent batch meant for the reserved key -2; items maps each sub-packet's
                    // package number to its BleSetItem so set results can be matched and counted.
                    BleSetTask hubLinkTaskTag = new BleSetTask(true, 0,
                            AccessType.SetBleParameter, localSocketAddress, localSocketAddress, null);
                    hubLinkTaskTag.items = new Hashtable<>();
                    int bleParamCount = bleSetCmds.size();
                    for(int i=0; i<bleParamCount; i++) {
                        BleSetCmd bleSetCmd = bleSetCmds.get(i);
                        Hub hub = null;
                        if (null != bleSetCmd) {
                            BleHubRegistry.getInstance();
                            hub = BleHubRegistry.getHub(String.valueOf(bleSetCmd.hubId));
                        }
                        // Commands whose hub has not been registered by a heartbeat are removed in
                        // place, and the index and count step back so the next command is not
                        // skipped.
                        if(null == hub) {
                            bleSetCmds.remove(i);
                            i--;
                            bleParamCount--;
                            continue;
                        }
                        // Each remaining command gets its own package number and sub task, and the
                        // three lists stay index-aligned with bleSetCmds.
                        int subMsgIndexInt = nextPkgNum();
                        msgIndexListTemp.add(subMsgIndexInt);
                        Result902 subResult902 = new Result902(0);
                        subResult902.hubId = bleSetCmd.hubId;
                        subResult902.dataType = hub.replyDataType;
                        subResult902.address = hub.address;
                        BleSetItem bleSetItem = new BleSetItem();
                        bleSetItem.hubId = bleSetCmd.hubId;
                        bleSetItem.bleId = bleSetCmd.bleId;
                        bleSetItem.value = bleSetCmd.value;
                        bleSetItem.uuid = bleSetCmd.uuid;
                        hubLinkTaskTagListTemp.add(createTask(subResult902, true, AccessType.SetBleParameter, true, bleSetItem));
                        Object object = hubLinkTaskTag.getItems();
                        ((Hashtable<Integer, BleSetItem>)object).put(subMsgIndexInt, bleSetItem);
                    }
                    BleResultCode bleResultCode = new BleResultCode(0);
                    try {
                        // Code 101 is recorded when nothing is left to send.
                        if(bleSetCmds.size() == 0 || msgIndexListTemp.size() == 0 || hubLinkTaskTagListTemp.size() == 0) {
                            bleResultCode.code = 101;
                        }else {
                            int bleParamCount0 = bleSetCmds.size();
                            for(int j=0; j<bleParamCount0; j++) {
                                BleSetCmd bleSetCmd = bleSetCmds.get(j);
                                Integer subMsgIndex = msgIndexListTemp.get(j);
                                HubLinkTask subHubLinkTask = hubLinkTaskTagListTemp.get(j);

                                if(null == bleSetCmd || null == subMsgIndex || null == subHubLinkTask) {
                                    continue;
                                }
                                BleDevice device = BleDeviceStore.getDevice(bleSetCmd.bleId);
                                // A device that is not connected or has no address records 104 and
                                // is skipped.
                                if (null == device || !(device.connected && null != device.address)) {
                                    bleResultCode.code = 104;
                                    // 针对指令下发情况，进行日志标注，以表明无法下发指令，且不进行重复下发处理
                                    System.out.println("\u3010\u53d1\u9001\u8bbe\u7f6e\u6570\u636e\u5230\u6240\u8fde\u63a5\u7684\u84dd\u7259\u8bbe\u5907\u3011\u6307\u4ee4\u65e0\u6cd5\u4e0b\u53d1\uff0c\u539f\u56e0\uff1aBLE\u8bbe\u5907\u4e0eHUB\u65ad\u5f00\u8fde\u63a5\uff01");
                                    continue;
                                }

                                byte[] paramValueBytes = ByteCodec.hexToBytes(bleSetCmd.value);
                                int paramCount = paramValueBytes.length;
                                // Payload size 8 plus value length matches 1 marker, 4 id bytes, 2
                                // UUID bytes, 1 length byte and the value. If hexToBytes maps each
                                // hex pair to one byte, bleId 0x11223344, UUID fd0a and value AA
                                // 05 01 B0 give 01 11 22 33 44 FD 0A 04 AA 05 01 B0.
                                int i3 = 8 + paramCount;
                                byte[] bleIdBytes = ByteCodec.hexToBytes(bleSetCmd.uuid);
                                long paramValue = bleSetCmd.bleId;
                                // 转化为8字节数组（低位在前）
                                byte b1 = (byte) (paramValue & 0xFF);
                                byte b2 = (byte) ((paramValue >> 8) & 0xFF);
                                byte b3 = (byte) ((paramValue >> 16) & 0xFF);
                                byte b4 = (byte) ((paramValue >> 24) & 0xFF);
                                byte b5 = (byte) ((paramValue >> 32) & 0xFF);
                                byte b6 = (byte) ((paramValue >> 40) & 0xFF);
                                byte b7 = (byte) ((paramValue >> 48) & 0xFF);
                                byte b8 = (byte) ((paramValue >> 56) & 0xFF);
                                byte[] paramValueBytes2 = new byte[8];
                                paramValueBytes2[0] = b1;
                                paramValueBytes2[1] = b2;
                                paramValueBytes2[2] = b3;
                                paramValueBytes2[3] = b4;
                                paramValueBytes2[4] = b5;
                                paramValueBytes2[5] = b6;
                                paramValueBytes2[6] = b7;
                                paramValueBytes2[7] = b8;
                                // The sub-packet's package number travels in the frame built
                                // below.
                                byte[] messageIndexBytes = HexUtil.toTwoBytes(subMsgIndex);
                                // 0x01 + BLE ID低4字节（倒序）+ UUID + 参数长度 + 参数
                                byte[] paramValueBytesTemp = new byte[i3];
                                paramValueBytesTemp[0] = (byte)0x01;
                                paramValueBytesTemp[1] = paramValueBytes2[3];
                                paramValueBytesTemp[2] = paramValueBytes2[2];
                                paramValueBytesTemp[3] = paramValueBytes2[1];
                                paramValueBytesTemp[4] = paramValueBytes2[0];
                                int paramValueTempIndex = 4;
                                for (byte param1 : bleIdBytes) {
                                    paramValueBytesTemp[++paramValueTempIndex] = param1;
                                }
                                paramValueBytesTemp[++paramValueTempIndex] = (byte)paramValueBytes.length;
                                for (byte param1 : paramValueBytes) {
                                    paramValueBytesTemp[++paramValueTempIndex] = param1;
                                }
                                paramValueBytes = paramValueBytesTemp;
                                Hub hub = null;
                                HubRegistry hubRegistry = BleSetSender.hubRegistry;
                                if (null != hubRegistry) {
                                    hub = hubRegistry.getHub(String.valueOf(bleSetCmd.hubId));
                                }
                                if (null != hub) {
                                    // BleSetSender builds the frame from the hub's reply data
                                    // type, channel and physical id; when the listener is this
                                    // manager, onEncodeResult registers the sub task under
                                    // subMsgIndex.
                                    byte[] sourceData = BleSetSender.buildPacket(3, hub.hubId, hub.replyDataType, hub.channelId, hub.physicalId, paramValueBytes, messageIndexBytes);
                                    ProtocolListener protocolListener = BleSetSender.protocolListener;
                                    if(null != protocolListener) {
                                        protocolListener.onEncodeResult(hub.hubId, subMsgIndex, sourceData, subHubLinkTask);
                                    }
                                    continue;
                                }
                                // 205 is recorded when the hub is missing from BleSetSender's
                                // registry.
                                bleResultCode.code = 205;
                            }
                        }
                    }catch (Exception e) {
                        bleResultCode.code = 200;
                        e.printStackTrace();
                    }
                    // The batch is registered only when every command was handed off without an
                    // error code. Its timeout is scheduled under -2 with no bytes, a first delay
                    // of 30000 ms, defaultTimeout as interval and a retry limit of 1; a timeout
                    // reported for -2 reaches onSendTimeout, which fails the batch.
                    if(0 == bleResultCode.code.intValue()) {
                        Long time = -2L;
                        InetSocketAddress senderObject = localSocketAddress;
                        long timeOut = defaultTimeout;
                        long nextTimeOut = 30000L;
                        int type = 1;
                        ScheduledFuture sendHandler = transportConfig.schedule(false, nextTimeOut,
                                timeOut, type, time, senderObject, senderObject, null, hubLinkTaskTag);
                        // Registered right after scheduling so the map entry, the future and the
                        // pending flag all refer to this batch; while pending, later BLE data
                        // starts no new batch.
                        hubLinkTaskTag.pkgNum = -2;
                        hubLinkTaskTag.retryFuture = sendHandler;
                        pkgNumTaskMap.put(-2, hubLinkTaskTag);
                        bleParamPending = true;
                    }
                }
            }
        }

        // Every Result902, including BLE data, reaches the base class after the local updates
        // above.
        super.onDecodeResult(networkTransport, sender, receiver, decodeResult);

        if(debug) {
            Log.i("HubLinkManager", "onDecodeResult sender:" + sender + " receiver:" + receiver +
                    " result:" + (!(decodeResult instanceof BleBroadcastResult902) ? decodeResult : "BleBroadcastResult902..."));
        }

        // Automatic bind and unbind apply only to results that arrived over the network from a
        // socket address.
        boolean useLocalNetwork = isNetMode() && sender instanceof InetSocketAddress;
        int hubId = result902.hubId;
        if (useLocalNetwork) {
            if (decodeResult instanceof WifiSetResult902) {
                wifiSetResult902 = (WifiSetResult902)decodeResult;
                // The reply is cached for every hub, whether listed in myHubIds or not, which
                // makes getNetTransport pick UDP for it.
                wifiSetResults.put(String.valueOf(wifiSetResult902.hubId), wifiSetResult902);
                if(debug) {
                    Log.i("HubLinkManager", "onDecodeResult WifiSetResult902:" + wifiSetResult902 + " hubId:" + hubId + " isMyHub(hubId):" + isMyHub(hubId));
                }
                if(!isMyHub(hubId)) {
                    return;
                }
                // A pending HubUnbindTask for the same hub blocks rebinding until that task ends.
                for (HubLinkTask subHubLinkTask : pkgNumTaskMap.values()) {
                    if(subHubLinkTask instanceof HubUnbindTask) {
                        HubUnbindTask hubUnbindTask = (HubUnbindTask) subHubLinkTask;
                        Result902 subResult902 = hubUnbindTask.result;
                        if(null != subResult902 && subResult902.hubId == hubId) {  // 该Hub已有解绑任务，不再重复设置
                            return;
                        }
                    }
                }
                if(debug) {
                    Log.i("HubLinkManager", "onDecodeResult localIP:" + localIp + " \u5373\u5c06\u5185\u90e8\u7ed1\u5b9a" + wifiSetResult902);
                }
                // Binds the hub to this host by sending localIp with port 11111 for UDP or 9125
                // for another mapped transport; a protocol NetTransportUtil cannot map leaves the
                // hub alone.
                NetTransport useInternetProtocol = NetTransportUtil.fromProtocol(wifiSetResult902.protocol);
                if(null==useInternetProtocol) {
                    return;
                }
                setNetworkMode(wifiSetResult902, localIp, useInternetProtocol==NetTransport.UDP ? 11111 : 9125);
                return;
            } else if (decodeResult instanceof HeartBeatResult902) {
                // Heartbeats from hubs in myHubIds need nothing. Any other hub that sends a
                // heartbeat over the network is unbound using a WifiSetResult902 copied from the
                // heartbeat header, and each such heartbeat starts another unbind.
                if (isMyHub(hubId)) {
                    return;
                }
                if (debug) {
                    Log.i("HubLinkManager", "onDecodeResult. \u5373\u5c06\u5185\u90e8\u89e3\u7ed1" + decodeResult);
                }
                wifiSetResult902 = new WifiSetResult902();
                wifiSetResult902.copyFrom(result902);
                unbindHub(wifiSetResult902);
            }
        }
        // Antenna results only matter while a -1 batch with a task list exists.
        if (decodeResult instanceof AntSetResult902) {
            List<AntSetTask> antSetList = getAntSetList();
            if(null == antSetList) {
                return;
            }
            AntSetResult902 antSetResult902 = (AntSetResult902) decodeResult;
            for (AntSetTask setTask : antSetList) {
                if(null == setTask) {
                    continue;
                }
                // A result with group 0, device 0 and bleId 0 marks the end of the set list. Any
                // other result updates the first task that has not yet succeeded.
                boolean isEndResult = (null != antSetResult902) && antSetResult902.groupId == 0 && antSetResult902.deviceIndex == 0
                        && (null != antSetResult902.bleId) && (antSetResult902.bleId.compareTo(0L) == 0);
                if (!isEndResult && setTask.success) {
                    continue;
                }
                // Only the selected task is updated; here resultCode 0 counts as success, while
                // the set-over and BLE set results use 1.
                setTask.success = antSetResult902.resultCode == 0;
                return;
            }
        } else if (decodeResult instanceof AntSetOverResult902) {  // 接收到完整回复报文的时候进行分析处理
            if(getAntSetList() == null) {
                return;
            }
            AntSetOverResult902 antSetOverResult902 = (AntSetOverResult902) decodeResult;
            HubLinkTask hubLinkTaskTag = pkgNumTaskMap.get(-1);
            // resultCode 1 marks the whole antenna batch as successful; either way the -1 task is
            // finished and removed.
            boolean taskCompleted = antSetOverResult902.resultCode == 1;
            hubLinkTaskTag.success = taskCompleted;
            dealAccessResult(hubLinkTaskTag, taskCompleted, null);
        } else if (decodeResult instanceof BleSetResultResult902) {
            BleSetResultResult902 bleSetResultResult902 = (BleSetResultResult902) decodeResult;
            if(null == bleSetResultResult902.bleId) {
                return;
            }

            // BLE set results count only toward a -2 batch that is a SetBleParameter BleSetTask.
            HubLinkTask hubLinkTaskTag = pkgNumTaskMap.get(-2);
            if (!(hubLinkTaskTag instanceof BleSetTask)) {
                return;
            }
            if(hubLinkTaskTag.accessType != AccessType.SetBleParameter){
                return;
            }
            BleSetTask bleSetTask = (BleSetTask) hubLinkTaskTag;
            Collection<BleSetItem> bleSetList = ((Hashtable<Integer, BleSetItem>)bleSetTask.getItems()).values();
            boolean taskCompleted = false;
            // An item matches on hub id, UUID (ignoring case) and BLE id, and only the first match
            // is considered. If it already succeeded nothing changes, so repeated success replies
            // are not counted twice, while a failed reply leaves it open for a later success.
            for (BleSetItem subBleParam : bleSetList) {
                if(null == subBleParam) {
                    continue;
                }

                if(subBleParam.hubId != bleSetResultResult902.hubId) {
                    continue;
                }

                if(!(subBleParam.uuid + "").equalsIgnoreCase(bleSetResultResult902.uuid)) {
                    continue;
                }

                if(bleSetResultResult902.bleId == null || bleSetResultResult902.bleId.longValue() != subBleParam.bleId) {
                    continue;
                }
                if(!subBleParam.success) {
                    taskCompleted = bleSetResultResult902.resultCode == 1;
                    subBleParam.success = taskCompleted;
                    if(taskCompleted) {
                        bleSetTask.successCount++;
                    }
                }
                break;
            }
            // The batch completes when successCount reaches the item count, for example on the
            // third success in a three-item batch; failure replies alone never finish it here.
            if(bleSetTask.successCount != ((Hashtable<Integer, BleSetItem>)bleSetTask.getItems()).size()) {
                return;
            }
            hubLinkTaskTag.success = true;
            dealAccessResult(hubLinkTaskTag, true, null);
        }
    }

    /**
     * Lets the base class report the error first, then fails the registered task for a HubLink
     * packet so its retries stop and its entry is removed.
     */
    @Override
    public final void onSendError(NetTransport networkTransport, boolean isHubLinkTask, Long pkgNum, Object sender, Object receiver, Exception exception, byte[] bytes) {
        super.onSendError(networkTransport, isHubLinkTask, pkgNum, sender, receiver, exception, bytes);

        if(isHubLinkTask && null != pkgNum && isMyPkgNum(pkgNum.intValue())){ // 若数据发送失败，结束对应任务
            HubLinkTask hubLinkTaskTag = getTask(pkgNum.intValue());
            dealAccessResult(hubLinkTaskTag, false, exception);
        }
    }

    /**
     * Builds a task whose sender is this host's socket address and whose receiver is the result's
     * address, tagged with the result's hub id. Returns null for a null access type, or for an
     * invalid result unless useCache is true. localSocketAddress is read at call time, so tasks
     * made before onTransportStarted has found an address carry a null sender.
     */
    public final HubLinkTask createTask(Result902 sourceResult902, boolean useCurrentLocalAddOrNot, AccessType accessType, boolean useCache, BleSetItem object){
        if (!Result902.isValid(sourceResult902) && !useCache) {
            return null;
        }
        if (null == accessType) {
            return null;
        }
        HubLinkTask task = new HubLinkTask(useCurrentLocalAddOrNot, sourceResult902.getFrameType(), accessType, localSocketAddress, sourceResult902.address, object);
        task.hubId = sourceResult902.hubId;
        return task;
    }
}
