/*
 * Lists the application-wide dependencies the rest of the app reads by property: system services,
 * unit choices, branding, storage, API requesters, prefs and the HTTP client.
 * CommonInjector.applicationComponent returns an object of this type, and
 * DaggerApplicationComponent.ApplicationComponentImpl implements it.
 */
package velrato.android.common.injection.component

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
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

@ApplicationScope
@Component
interface ApplicationComponent {
    /**
     * The qualifier marks the application-level context; the implementation serves it from a
     * cached provider kept apart from the one behind defaultContext.
     */
    @get:Application
    val applicationContext: Context
    val notificationManager: NotificationManager
    val wifiManager: WifiManager
    val connectivityManager: ConnectivityManager
    val dimensionConverter: DimensionConverter
    /**
     * In the shown implementation weightUnit follows the weight unit system's imperial flag, and
     * distanceUnit and speedUnit follow the length unit system's, so these change only when those
     * systems do.
     */
    val weightUnit: WeightUnit
    val distanceUnit: DistanceUnit
    val speedUnit: SpeedUnit
    val appPackage: AppPackage
    /**
     * Nullable because the implementation returns null whenever constructing CryptLib throws an
     * Exception.
     */
    val cryptLib: CryptLib?
    val database: SQLiteDatabase
    val primaryColor: PrimaryColor
    val accentColor: AccentColor
    val resourceRetriever: ResourceRetriever
    val packageManager: PackageManager
    val cleaner: Cleaner
    val clubPrefsDataMapper: IClubPrefsDataMapper
    val defaultContext: Context
    val assetManager: AssetManager
    val lengthUnitSystem: LengthUnitSystem
    val weightUnitSystem: WeightUnitSystem
    val sessionHandler: SessionHandler

    /**
     * In the shown implementation accessRequester, clubRequester and userRequester return an
     * override held on ApplicationModule when it is non-null; otherwise a freshly built requester
     * is returned on each read.
     */
    val platformUrl: PlatformUrl
    val accessRequester: IAccessRequester
    val clubRequester: IClubRequester
    val userRequester: IUserRequester
    val softKeyboardController: SoftKeyboardController
    val okHttpClient: OkHttpClient
    /** The device's Bluetooth adapter; null where the device has no Bluetooth. */
    val bluetoothAdapter: BluetoothAdapter?
    /** The app's prefs (VelratoAppBase.prefs), which the components hand to presenters and models. */
    fun prefs(): VelratoPrefs


}
