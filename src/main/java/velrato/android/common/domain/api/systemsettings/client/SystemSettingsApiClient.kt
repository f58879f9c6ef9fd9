package velrato.android.common.domain.api.systemsettings.client

/**
 * The platform's system settings. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface SystemSettingsApiClient
