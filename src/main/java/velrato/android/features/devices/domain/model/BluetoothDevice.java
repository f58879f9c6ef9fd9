package velrato.android.features.devices.domain.model;

import android.Manifest;
import android.os.Build;

import java.util.UUID;

import velrato.android.activity_core.domain.model.activity.ExternalOrigin;
import velrato.android.common.domain.devices.ExternalConnection;

/**
 * A Bluetooth device the app can pair with: a scale, a tracker or a heart-rate sensor. Each model
 * stores its paired name and address in the app preferences; a device is paired once an address
 * is stored. Subclasses answer what they are (title, images, model, name pattern, service) and
 * whether the user may use them.
 */
public abstract class BluetoothDevice extends ExternalConnection {

    /** The standard Bluetooth heart rate service (0x180D). */
    public static final UUID HEART_RATE_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");

    /** Set where a paywall doesn't apply to the user, so a club flag is not needed. */
    protected boolean shouldBypassPaywall = false;

    public enum Model {
        ONYX(ExternalOrigin.NEO_HEALTH_ONYX),
        ONYX_SE(ExternalOrigin.NEO_HEALTH_ONYX_SE),
        GO(ExternalOrigin.NEO_HEALTH_GO),
        PULSE(ExternalOrigin.NEO_HEALTH_PULSE),
        BEAT(ExternalOrigin.NEO_HEALTH_BEAT),
        INBODY_570(ExternalOrigin.INBODY_570),
        INBODY_570_CLASSIC(ExternalOrigin.INBODY_570_CLASSIC),
        ACCUNIQ_BC380(ExternalOrigin.OTHER),
        POLAR_DEVICES(ExternalOrigin.POLAR),
        MYZONE_DEVICES(ExternalOrigin.MYZONE),
        GARMIN_DEVICES(ExternalOrigin.GARMIN),
        OTHER_DEVICES(ExternalOrigin.OTHER);

        private final ExternalOrigin externalOrigin;

        Model(ExternalOrigin externalOrigin) {
            this.externalOrigin = externalOrigin;
        }

        public ExternalOrigin getExternalOrigin() {
            return externalOrigin;
        }
    }

    public abstract Model getModel();

    public final Model getDeviceModel() {
        return getModel();
    }

    public String getTitle() {
        return "";
    }

    public final String getDisplayName() {
        return getTitle();
    }

    public final String getName() {
        return getTitle();
    }

    public String getSubtitle() {
        return null;
    }

    public String getAlternateName() {
        return null;
    }

    public String getBrandName() {
        return getTitle();
    }

    /** The line under the name in the connection rows; the heart-rate straps give theirs as their subtitle. */
    public int getTitleResId() {
        return getSubtitleResId();
    }

    public int getSubtitleResId() {
        return 0;
    }

    public int getDescription() {
        return 0;
    }

    public int getDescriptionResId() {
        return getDescription();
    }

    public int getIconResId() {
        return 0;
    }

    public int getThumbnailResource() {
        return getIconResId();
    }

    public int getPlaceholderResId() {
        return getIconResId();
    }

    public int getLargeIconResId() {
        return getPlaceholderResId();
    }

    public int getImageResId() {
        return getLargeIconResId();
    }

    public int getImageResource() {
        return getImageResId();
    }

    /** The name the paired device advertised; empty when none is paired. */
    public String getSavedName() {
        return "";
    }

    public final String getDeviceName() {
        return getSavedName();
    }

    /** The paired device's address; empty when none is paired. */
    public String getMacAddress() {
        return "";
    }

    /** A regular expression that the advertised name of a device of this model matches. */
    public String getNamePattern() {
        return ".*";
    }

    /** For the scan: the pattern that an advertised name of this model matches. */
    public final String namePattern() {
        return getNamePattern();
    }

    /** For the scan: the service that a device of this model advertises; null when any will do. */
    public final UUID serviceUuid() {
        return getServiceUuid();
    }

    /** For the scan: the manufacturer id that a device of this model advertises; null when unknown. */
    public Integer manufacturerId() {
        return null;
    }

    public String getPairingCode() {
        return null;
    }

    public UUID getServiceUuid() {
        return null;
    }

    /** The runtime permissions that scanning for and connecting to the device need. */
    public String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
        }
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public boolean getHasBluetoothLe() {
        return false;
    }

    public boolean isEnabledForUser() {
        return true;
    }

    public boolean isFeatureEnabled() {
        return isEnabledForUser();
    }

    @Override
    public boolean isEnabled() {
        return isFeatureEnabled();
    }

    public boolean isBluetoothLeAvailable() {
        return getHasBluetoothLe() && isEnabled();
    }

    public boolean isSupported() {
        return isBluetoothLeAvailable();
    }

    public boolean isPaired() {
        String macAddress = getMacAddress();
        return macAddress != null && !macAddress.isEmpty();
    }

    public boolean isConnected() {
        return isPaired();
    }

    /** Paired and usable on this phone, so a connection can be made. */
    public boolean isConnectable() {
        return isPaired() && isSupported();
    }

    public boolean isHeartRateCapable() {
        return HEART_RATE_SERVICE_UUID.equals(getServiceUuid());
    }

    /** Whether the device has a connection status to show: a paired device has one. */
    public boolean hasConnectionStatus() {
        return isConnected();
    }
}
