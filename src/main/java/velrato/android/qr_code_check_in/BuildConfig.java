package velrato.android.qr_code_check_in;

/**
 * Build settings of the QR check-in library: the released app asks the live check-in services.
 */
public final class BuildConfig {
    public static final boolean ENVIRONMENT_LIVE_CHECK_IN_TEST = false;
}
