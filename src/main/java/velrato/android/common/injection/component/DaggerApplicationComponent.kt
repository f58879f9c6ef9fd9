package velrato.android.common.injection.component

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.inputmethod.InputMethodManager
import dagger.internal.DaggerGenerated
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.Provider
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.data.http.HttpRequester_MembersInjector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.access.AccessRequester_Factory
import velrato.android.common.domain.api.access.AccessRequester_MembersInjector
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_Factory
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_MembersInjector
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_Factory
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_MembersInjector
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.module.ApplicationModule
import velrato.android.common.injection.module.ApplicationModule_ProvideApplicationContextFactory
import velrato.android.common.injection.module.ApplicationModule_ProvideAssetManagerFactory
import velrato.android.common.injection.module.ApplicationModule_ProvideDefaultContextFactory
import velrato.android.common.injection.module.ApplicationModule_ProvidePackageManagerFactory
import velrato.android.common.injection.module.ApplicationModule_ProvidesConnectivityManagerFactory
import velrato.android.common.injection.module.ApplicationModule_ProvidesInputMethodManagerFactory
import velrato.android.common.injection.module.ApplicationModule_ProvidesNotificationManagerFactory
import velrato.android.common.injection.module.ApplicationModule_ProvidesResourceRetrieverFactory
import velrato.android.common.injection.module.ApplicationModule_ProvidesWifiManagerFactory
import velrato.android.common.injection.module.BrandingModule
import velrato.android.common.injection.module.DatabaseModule
import velrato.android.common.injection.module.HttpModule
import velrato.android.common.injection.module.HttpModule_ProvidesHttpClientFactory
import velrato.android.common.injection.module.UnitModule
import velrato.android.common.injection.module.UnitModule_ProvideLengthUnitSystemFactory
import velrato.android.common.injection.module.UnitModule_ProvideWeightUnitSystemFactory
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import okhttp3.OkHttpClient

@DaggerGenerated
class DaggerApplicationComponent {

  companion object {
    @JvmStatic
    fun builder(): Builder = Builder()
  }

  /**
   * Collects modules before building; unitModule and httpModule are optional, while the other
   * three are passed to the Preconditions checks.
   */
  class Builder {
    var applicationModule: ApplicationModule? = null

    var brandingModule: BrandingModule? = null

    var unitModule: UnitModule? = null

    var databaseModule: DatabaseModule? = null

    var httpModule: HttpModule? = null

    fun applicationModule(applicationModule: ApplicationModule): Builder {
      this.applicationModule = Preconditions.checkNotNull(applicationModule)
      return this
    }

    fun brandingModule(brandingModule: BrandingModule): Builder {
      this.brandingModule = Preconditions.checkNotNull(brandingModule)
      return this
    }

    fun unitModule(unitModule: UnitModule): Builder {
      this.unitModule = Preconditions.checkNotNull(unitModule)
      return this
    }

    fun databaseModule(databaseModule: DatabaseModule): Builder {
      this.databaseModule = Preconditions.checkNotNull(databaseModule)
      return this
    }

    fun httpModule(httpModule: HttpModule): Builder {
      this.httpModule = Preconditions.checkNotNull(httpModule)
      return this
    }

    /**
     * Returns a new [ApplicationComponent] built from the configured modules.
     */
    fun build(): ApplicationComponent {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule::class.java)
      Preconditions.checkBuilderRequirement(brandingModule, BrandingModule::class.java)
      // Optional: a default UnitModule is created when none was set.
      if (unitModule == null) {
        this.unitModule = UnitModule()
      }
      Preconditions.checkBuilderRequirement(databaseModule, DatabaseModule::class.java)
      // Optional: a default HttpModule is created when none was set.
      if (httpModule == null) {
        this.httpModule = HttpModule()
      }
      // unitModule and httpModule cannot be null here because they were just defaulted above.
      return ApplicationComponentImpl(applicationModule!!, brandingModule!!, unitModule!!, databaseModule!!, httpModule!!)
    }
  }

  /**
   * Properties are initialized in declaration order during construction, so no initializer may
   * call a getter that reads a provider declared further down.
   */
  class ApplicationComponentImpl(
          val applicationModule: ApplicationModule,
          val brandingModule: BrandingModule,
          val unitModule: UnitModule,
          val databaseModule: DatabaseModule,
          val httpModule: HttpModule) : ApplicationComponent {

    /**
     * DoubleCheck memoizes the factory result, so every getApplicationContext call on this
     * component returns the same Context.
     */
    val applicationContextProvider: Provider<Context> = DoubleCheck.provider(ApplicationModule_ProvideApplicationContextFactory(applicationModule))

    /**
     * Builds a fresh provider with a new DevSettingsModel on each call; callers never share one.
     */
    fun createActAsOtherAccountProvider(): ActAsOtherAccountProvider {
        val actAsOtherAccountProvider = ActAsOtherAccountProvider()
        actAsOtherAccountProvider.resourceRetriever = getResourceRetriever()
        actAsOtherAccountProvider.devSettingsModel = DevSettingsModel()
        return actAsOtherAccountProvider
    }

    /**
     * Builds a complete new client graph per call. The microservices and monolith sides each get
     * their own UserCredentialsProvider, UserDetails, CertificateTransparencyProvider and
     * AppInformationProvider instances.
     */
    fun createRetrofitApiClient(): RetrofitApiClient {
        val retrofitApiClient = RetrofitApiClient()

        val microServicesNetworkingFactory = MicroservicesNetworkingFactory()
        microServicesNetworkingFactory.userDetails = createUserDetails()
        microServicesNetworkingFactory.context = getDefaultContext()
        val userCredentialsProvider = UserCredentialsProvider()
        userCredentialsProvider.userDetails = createUserDetails()
        userCredentialsProvider.context = getDefaultContext()
        microServicesNetworkingFactory.userCredentialsProvider = userCredentialsProvider
        microServicesNetworkingFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
        microServicesNetworkingFactory.appInformationProvider = AppInformationProvider()
        microServicesNetworkingFactory.actAsOtherAccountProvider = createActAsOtherAccountProvider()
        retrofitApiClient.microServicesNetworkingFactory = microServicesNetworkingFactory

        val monolithRetrofitFactory = MonolithRetrofitFactory()
        monolithRetrofitFactory.platformUrl = getPlatformUrl()
        // Kept separate from userCredentialsProvider above, so the two factories never share
        // credential state.
        val monolithCredentialsProvider = UserCredentialsProvider()
        monolithCredentialsProvider.userDetails = createUserDetails()
        monolithCredentialsProvider.context = getDefaultContext()
        monolithRetrofitFactory.userCredentialsProvider = monolithCredentialsProvider
        monolithRetrofitFactory.actAsOtherAccountProvider = createActAsOtherAccountProvider()
        monolithRetrofitFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
        monolithRetrofitFactory.appInformationProvider = AppInformationProvider()
        monolithRetrofitFactory.context = getDefaultContext()
        retrofitApiClient.monolithRetrofitFactory = monolithRetrofitFactory
        return retrofitApiClient
    }

    /**
     * Returns a new UserDetails each time; state set on one instance is not seen by the others.
     */
    fun createUserDetails(): UserDetails {
        val userDetails = UserDetails()
        userDetails.context = getDefaultContext()
        userDetails.resourceRetriever = getResourceRetriever()
        return userDetails
    }

    /**
     * Any exception from the constructor is swallowed and reported as null; a new CryptLib is
     * built on every call.
     */
    override fun getCryptLib(): CryptLib? {
        return try {
            CryptLib()
        } catch (e: Exception) {
            null
        }
    }

    override fun getWifiManager(): WifiManager {
        return wifiManagerProvider.get()
    }

    override fun getOkHttpClient(): OkHttpClient {
        // Not memoized here: the module factory is invoked on every call.
        return HttpModule_ProvidesHttpClientFactory.provideHttpClient(httpModule)
    }

    override fun prefs(): VelratoPrefs = VelratoAppBase.prefs

    override fun getDatabase(): SQLiteDatabase {
        // Reads the database straight from the module on each call; nothing is cached in this
        // component.
        return Preconditions.checkNotNullFromProvides(databaseModule.database)
    }

    override fun getDimensionConverter(): DimensionConverter {
        val instance = DimensionConverter()
        // Same retriever source as getResourceRetriever, but fetched directly from the module
        // factory.
        instance.resourceRetriever = ApplicationModule_ProvidesResourceRetrieverFactory.provideResourceRetriever(applicationModule)
        return instance
    }

    override fun getApplicationContext(): Context {
        return applicationContextProvider.get()
    }

    /**
     * Memoized like the application context, so repeated calls return the same default Context.
     */
    val defaultContextProvider: Provider<Context> = DoubleCheck.provider(ApplicationModule_ProvideDefaultContextFactory(applicationModule))

    override fun getDefaultContext(): Context {
        return defaultContextProvider.get()
    }

    val assetManagerProvider: Provider<AssetManager> = DoubleCheck.provider(ApplicationModule_ProvideAssetManagerFactory(applicationModule))

    override fun getAssetManager(): AssetManager {
        return assetManagerProvider.get()
    }

    override fun getPlatformUrl(): PlatformUrl {
        val instance = PlatformUrl()
        instance.resourceRetriever = getResourceRetriever()
        return instance
    }

    override fun getPackageManager(): PackageManager {
        return packageManagerProvider.get()
    }

    override fun getClubRequester(): IClubRequester {
        // The repository is built in full even when the module supplies an override, and is then
        // discarded.
        val repository = ClubRequesterRepository_Factory.newInstance().apply {
                ClubRequesterRepository_MembersInjector.injectClubMapper(this, ClubMapper().apply {
                    clubFeatureMapper = ClubFeatureMapper()
                    val contentMapper = ClubSubscribedContentMapper()
                    // the created user details are not used here
                    createUserDetails()
                    subscribedContentMapper = contentMapper
                })
                ClubRequesterRepository_MembersInjector.injectRetrofitApiClient(this, createRetrofitApiClient())
                ClubRequesterRepository_MembersInjector.injectUserDetails(this, createUserDetails())
            }
        // A requester set on the module takes precedence over the one built above.
        return applicationModule.clubRequester ?: repository
    }

    override fun getWeightUnitSystem(): WeightUnitSystem {
        return UnitModule_ProvideWeightUnitSystemFactory.proxyProvideWeightUnitSystem(unitModule)
    }

    override fun getWeightUnit(): WeightUnit {
        // Follows the weight unit system: imperial yields LBS, anything else KG.
        return if (getWeightUnitSystem().isImperial) {
            WeightUnit.LBS
        } else {
            WeightUnit.KG
        }
    }

    override fun getAccentColor(): AccentColor {
        return Preconditions.checkNotNullFromProvides(brandingModule.accentColor)
    }

    /**
     * Memoized, so the same PackageManager is returned for the component's lifetime.
     */
    val packageManagerProvider: Provider<PackageManager> = DoubleCheck.provider(ApplicationModule_ProvidePackageManagerFactory(applicationModule))

    override fun getClubPrefsDataMapper(): IClubPrefsDataMapper {
        val mapper = ClubPrefsDataMapper()
        // A mapper set on the module wins; otherwise a new ClubPrefsDataMapper is returned on each
        // call.
        return applicationModule.clubPrefsDataMapper ?: mapper
    }

    override fun getCleaner(): Cleaner {
        return Preconditions.checkNotNullFromProvides(applicationModule.getCleaner())
    }

    override fun getDistanceUnit(): DistanceUnit {
        // Distance and speed both derive from the length unit system, so they switch between
        // imperial and metric together.
        return if (getLengthUnitSystem().isImperial) {
            DistanceUnit.MILES
        } else {
            DistanceUnit.KM
        }
    }

    /**
     * Not exposed as a getter; it is reachable only through SoftKeyboardController.
     */
    val inputMethodManagerProvider: Provider<InputMethodManager> = DoubleCheck.provider(ApplicationModule_ProvidesInputMethodManagerFactory(applicationModule))

    override fun getPrimaryColor(): PrimaryColor {
        return Preconditions.checkNotNullFromProvides(brandingModule.primaryColor)
    }

    val notificationManagerProvider: Provider<NotificationManager> = DoubleCheck.provider(ApplicationModule_ProvidesNotificationManagerFactory(applicationModule))

    override fun getNotificationManager(): NotificationManager {
        return notificationManagerProvider.get()
    }

    override fun getSoftKeyboardController(): SoftKeyboardController {
        val instance = SoftKeyboardController()
        // Every controller receives the same memoized InputMethodManager.
        instance.inputMethodManager = inputMethodManagerProvider.get()
        return instance
    }

    override fun getSpeedUnit(): SpeedUnit {
        return if (getLengthUnitSystem().isImperial) {
            SpeedUnit.MPH
        } else {
            SpeedUnit.KPH
        }
    }

    override fun getAccessRequester(): IAccessRequester {
        // As with getClubRequester, this requester is constructed in full even when the module's
        // override replaces it.
        val requester = AccessRequester_Factory.newInstance().apply {
                apiClient = ApiClient().apply {
                    resourceRetriever = this@ApplicationComponentImpl.getResourceRetriever()
                    apiErrorHandler = ApiErrorHandler()
                    actAsOtherAccountProvider = createActAsOtherAccountProvider()
                }
                AccessRequester_MembersInjector.injectApiResponseParser(this, UserCurrentApiResponseParser())
                AccessRequester_MembersInjector.injectUserMapper(this, UserMapper().apply {
                    userDetails = createUserDetails()
                })
                AccessRequester_MembersInjector.injectAppPackage(this, Preconditions.checkNotNullFromProvides(applicationModule.appPackage))
                AccessRequester_MembersInjector.injectHttpRequester(this, HttpRequester().apply {
                    HttpRequester_MembersInjector.injectMembers(this)
                })
                // Built directly from the module's context rather than through
                // getResourceRetriever, so it is a separate instance.
                AccessRequester_MembersInjector.injectResourceRetriever(this, ResourceRetrieverImpl(applicationModule.context))
            }
        // A module-supplied requester takes precedence over the constructed one.
        return applicationModule.accessRequester ?: requester
    }

    override fun getLengthUnitSystem(): LengthUnitSystem {
        return UnitModule_ProvideLengthUnitSystemFactory.proxyProvideLengthUnitSystem(unitModule)
    }

    override fun getConnectivityManager(): ConnectivityManager {
        return connectivityManagerProvider.get()
    }

    override fun getSessionHandler(): SessionHandler {
        return Preconditions.checkNotNullFromProvides(applicationModule.sessionHandler)
    }

    val wifiManagerProvider: Provider<WifiManager> = DoubleCheck.provider(ApplicationModule_ProvidesWifiManagerFactory(applicationModule))

    override fun getUserRequester(): IUserRequester {
        val repository = UserRequesterRepository_Factory.newInstance().apply {
                UserRequesterRepository_MembersInjector.injectUserMapper(this, UserMapper().apply {
                    userDetails = createUserDetails()
                })
                UserRequesterRepository_MembersInjector.injectAppPackage(this, Preconditions.checkNotNullFromProvides(applicationModule.appPackage))
                UserRequesterRepository_MembersInjector.injectRetrofitApiClient(this, createRetrofitApiClient())
            }
        // A module-supplied requester takes precedence; otherwise a new repository with its own
        // Retrofit client graph is returned on each call.
        return applicationModule.userRequester ?: repository
    }

    override fun getResourceRetriever(): ResourceRetriever {
        return ApplicationModule_ProvidesResourceRetrieverFactory.provideResourceRetriever(applicationModule)
    }

    override fun getAppPackage(): AppPackage {
        return Preconditions.checkNotNullFromProvides(applicationModule.appPackage)
    }

    val connectivityManagerProvider: Provider<ConnectivityManager> = DoubleCheck.provider(ApplicationModule_ProvidesConnectivityManagerFactory(applicationModule))
  }
}
