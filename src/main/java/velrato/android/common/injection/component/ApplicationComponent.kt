package velrato.android.common.injection.component

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import dagger.Component
import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.qualifier.Application
import velrato.android.common.injection.scope.ApplicationScope
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever
import okhttp3.OkHttpClient

/**
 * Application-wide graph; each getter here must have a matching override in
 * DaggerApplicationComponent.ApplicationComponentImpl.
 */
@ApplicationScope
@Component
interface ApplicationComponent {
    /**
     * The qualifier keeps this binding distinct from the unqualified Context returned by
     * getDefaultContext; both share the Context type.
     */
    @Application
    fun getApplicationContext(): Context
    fun getNotificationManager(): NotificationManager
    fun getWifiManager(): WifiManager
    fun getConnectivityManager(): ConnectivityManager
    fun getDimensionConverter(): DimensionConverter
    fun getWeightUnit(): WeightUnit
    fun getDistanceUnit(): DistanceUnit
    fun getSpeedUnit(): SpeedUnit
    fun getAppPackage(): AppPackage
    /**
     * Nullable: the implementation returns null when constructing CryptLib throws, so every caller
     * must handle a missing instance.
     */
    fun getCryptLib(): CryptLib?
    fun getDatabase(): SQLiteDatabase
    fun getPrimaryColor(): PrimaryColor
    fun getAccentColor(): AccentColor
    fun getResourceRetriever(): ResourceRetriever
    fun getPackageManager(): PackageManager
    fun getCleaner(): Cleaner
    fun getClubPrefsDataMapper(): IClubPrefsDataMapper
    /**
     * Unqualified Context, separate from the application-qualified one; the two must not be
     * swapped at call sites.
     */
    fun getDefaultContext(): Context
    fun getAssetManager(): AssetManager
    fun getLengthUnitSystem(): LengthUnitSystem
    fun getWeightUnitSystem(): WeightUnitSystem
    fun getSessionHandler(): SessionHandler

    /**
     * Returns a new instance on every call in the implementation, so callers should not rely on
     * identity.
     */
    fun getPlatformUrl(): PlatformUrl
    fun getAccessRequester(): IAccessRequester
    fun getClubRequester(): IClubRequester
    fun getUserRequester(): IUserRequester
    fun getSoftKeyboardController(): SoftKeyboardController
    fun getOkHttpClient(): OkHttpClient
    /** The app's prefs (VelratoAppBase.prefs), which the components hand to presenters and models. */
    fun prefs(): VelratoPrefs


}
