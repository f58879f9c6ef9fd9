/*
 * Holds the network, user, upgrade and behaviour settings for a Wi-Fi scale, and carries them
 * across process boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel move the
 * fields in one fixed order, with booleans as single bytes, so the two must change together. The
 * no-arg constructor gives deleteUsers, otaUrl and encryption starting values, while the int
 * constructor leaves every field at its Java default.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi 秤的联网参数设置
 */
public class QNWspConfig implements Parcelable {

    /**
     * Written first in the parcel and restored with QNWiFiConfig's class loader.
     */
    public QNWiFiConfig wifiConfig;

    /**
     * 需要删除的用户列表，元素为整型
     */
    public ArrayList deleteUsers;

    /**
     * 当前用户
     */
    public QNUser curUser;

    /**
     * OTA升级需要的配置
     */
    public QNBleOTAConfig bleOtaConfig;

    /**
     * 是否注册用户
     */
    public boolean isRegist;

    /**
     * 是否需要切换用户
     */
    public boolean isChange;

    /**
     * 测量数据回调接口地址
     */
    public String dataUrl;

    /**
     * ota升级接口地址
     */
    public String otaUrl;

    /**
     * 对测量数据的加密密码
     */
    public String encryption;

    /**
     * 判断当前是否是游客
     */
    public boolean isVisitor;

    /**
     * 经度
     */
    public String longitude;

    /**
     * 纬度
     */
    public String latitude;

    /**
     * 该设备是否需要获取 SN 号
     */
    public boolean isReadSN;

    /**
     * 该设备是否需要延迟关屏
     */
    public boolean isDelayScreenOff;

    /**
     * 该设备是否需要隐藏体重
     */
    public boolean isHideWeight;

    /**
     * 该设备是否需要关闭心率
     */
    public boolean isCloseHeartRate;

    /**
     * 设备是否需要通过蓝牙传输数据
     */
    public boolean isBleTransfer;

    /**
     * Starts deleteUsers as an empty list so callers can add to it straight away. CREATOR also
     * builds objects through this constructor and then overwrites every field from the parcel.
     */
    public QNWspConfig() {
        deleteUsers = new ArrayList();
        otaUrl = "https://ota.example";
        encryption = "YOUR_ENCRYPTION_KEY";
    }

    // leaves every field at its default value
    public QNWspConfig(int i) {}

    @Override
    public final int describeContents() {
        // Returns 0 because no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. Inserting or moving a field needs the same change in
        // createFromParcel; otherwise every later field is read from the wrong position.
        dest.writeParcelable(this.wifiConfig, flags);
        dest.writeList(this.deleteUsers);
        dest.writeParcelable(this.curUser, flags);
        dest.writeParcelable(this.bleOtaConfig, flags);
        // Each boolean travels as one byte, 1 or 0, and reads back as true for any non-zero byte.
        dest.writeByte(this.isRegist ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.dataUrl);
        dest.writeString(this.otaUrl);
        dest.writeString(this.encryption);
        dest.writeByte(this.isVisitor ? (byte) 1 : (byte) 0);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeByte(this.isReadSN ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelayScreenOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHideWeight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCloseHeartRate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBleTransfer ? (byte) 1 : (byte) 0);
    }

    @Override
    public final String toString() {
        // Lists every field except bleOtaConfig.
        return "QNWspConfig{" +
                "wifiConfig=" + wifiConfig +
                ", deleteUsers=" + deleteUsers +
                ", curUser=" + curUser +
                ", isRegist=" + isRegist +
                ", isChange=" + isChange +
                ", dataUrl='" + dataUrl + '\'' +
                ", otaUrl='" + otaUrl + '\'' +
                ", encryption='" + encryption + '\'' +
                ", isVisitor=" + isVisitor +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", isReadSN=" + isReadSN +
                ", isDelayScreenOff=" + isDelayScreenOff +
                ", isHideWeight=" + isHideWeight +
                ", isCloseHeartRate=" + isCloseHeartRate +
                ", isBleTransfer=" + isBleTransfer +
                '}';
    }

    public static final Creator<QNWspConfig> CREATOR = new Creator<QNWspConfig>() {
        @Override
        public QNWspConfig createFromParcel(Parcel source) {
            QNWspConfig object = new QNWspConfig();

            object.wifiConfig = source.readParcelable(QNWiFiConfig.class.getClassLoader());
            List list = new ArrayList();
            // Entries are read with Integer's class loader, which matches the integer elements
            // that deleteUsers holds.
            source.readList(list, Integer.class.getClassLoader());
            // The cast holds because list was created as an ArrayList just above.
            object.deleteUsers = (ArrayList) list;
            object.curUser = source.readParcelable(QNUser.class.getClassLoader());
            object.bleOtaConfig = source.readParcelable(QNBleOTAConfig.class.getClassLoader());
            object.isRegist = source.readByte() != 0;
            object.isChange = source.readByte() != 0;
            object.dataUrl = source.readString();
            // A null string written by writeToParcel reads back as null and replaces the
            // constructor's default.
            object.otaUrl = source.readString();
            object.encryption = source.readString();
            object.isVisitor = source.readByte() != 0;
            object.longitude = source.readString();
            object.latitude = source.readString();
            object.isReadSN = source.readByte() != 0;
            object.isDelayScreenOff = source.readByte() != 0;
            object.isHideWeight = source.readByte() != 0;
            object.isCloseHeartRate = source.readByte() != 0;
            object.isBleTransfer = source.readByte() != 0;

            return object;
        }

        @Override
        public QNWspConfig[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new QNWspConfig[size];
        }
    };
}
