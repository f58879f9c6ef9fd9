/*
 * Builds the concrete ApplicationComponent from five modules and serves each dependency on demand.
 * Builder collects the modules; build() insists on the application, branding and database modules,
 * creates default unit and HTTP modules when they are absent, and hands all five to
 * ApplicationComponentImpl. Inside it, the contexts, the asset manager, the package manager and
 * the system services are wrapped in DoubleCheck providers, so each is created once and then
 * reused. Most other properties wire a new object graph by hand on every read, and the requesters
 * and the club prefs mapper prefer an override held on ApplicationModule.
 */
package velrato.android.common.injection.component

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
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

  class Builder {
    /**
     * Each module field stays null until it is set; build() checks or fills them, so changing a
     * field after build() does not affect a component already built.
     */
    var applicationModule: ApplicationModule? = null

    var brandingModule: BrandingModule? = null

    var unitModule: UnitModule? = null

    var databaseModule: DatabaseModule? = null

    var httpModule: HttpModule? = null

    fun applicationModule(applicationModule: ApplicationModule): Builder {
      // checkNotNull rejects a null passed from Java with a NullPointerException at set time
      // rather than at build time; every setter returns this so calls can be chained.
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
      // checkBuilderRequirement throws IllegalStateException naming the module class when the
      // field is still null; the application, branding and database modules have no default.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule::class.java)
      Preconditions.checkBuilderRequirement(brandingModule, BrandingModule::class.java)
      // UnitModule and HttpModule are optional: a missing one is replaced by an instance made with
      // its no-argument constructor.
      if (unitModule == null) {
        this.unitModule = UnitModule()
      }
      Preconditions.checkBuilderRequirement(databaseModule, DatabaseModule::class.java)
      if (httpModule == null) {
        this.httpModule = HttpModule()
      }
      // None of the !! assertions can fail here, because every field was either checked or
      // assigned above.
      return ApplicationComponentImpl(applicationModule!!, brandingModule!!, unitModule!!, databaseModule!!, httpModule!!)
    }
  }

  /**
   * Holds the five modules for the life of the component; properties backed by a DoubleCheck
   * provider return one shared instance, the others return a new one on each read unless noted.
   */
  class ApplicationComponentImpl(
          val applicationModule: ApplicationModule,
          val brandingModule: BrandingModule,
          val unitModule: UnitModule,
          val databaseModule: DatabaseModule,
          val httpModule: HttpModule) : ApplicationComponent {

    /**
     * DoubleCheck.provider caches the first value the factory yields, so every read of
     * applicationContext returns the same Context.
     */
    val applicationContextProvider: Provider<Context> = DoubleCheck.provider(ApplicationModule_ProvideApplicationContextFactory(applicationModule))

    /**
     * Each call builds a separate provider with its own new DevSettingsModel, so the two
     * networking factories in createRetrofitApiClient never share one.
     */
    fun createActAsOtherAccountProvider(): ActAsOtherAccountProvider {
        val actAsOtherAccountProvider = ActAsOtherAccountProvider()
        actAsOtherAccountProvider.resourceRetriever = resourceRetriever
        actAsOtherAccountProvider.devSettingsModel = DevSettingsModel()
        return actAsOtherAccountProvider
    }

    /**
     * Assembles two networking stacks, one for microservices and one for the monolith, each with
     * its own credentials, certificate transparency, app information and act-as-other-account
     * providers; none of these objects are shared between the stacks or across calls.
     */
    fun createRetrofitApiClient(): RetrofitApiClient {
        val retrofitApiClient = RetrofitApiClient()

        // The microservices factory ends up with two separate UserDetails instances: one set
        // directly and one inside its credentials provider.
        val microServicesNetworkingFactory = MicroservicesNetworkingFactory()
        microServicesNetworkingFactory.userDetails = createUserDetails()
        microServicesNetworkingFactory.context = defaultContext
        val userCredentialsProvider = UserCredentialsProvider()
        userCredentialsProvider.userDetails = createUserDetails()
        userCredentialsProvider.context = defaultContext
        microServicesNetworkingFactory.userCredentialsProvider = userCredentialsProvider
        microServicesNetworkingFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
        microServicesNetworkingFactory.appInformationProvider = AppInformationProvider()
        microServicesNetworkingFactory.actAsOtherAccountProvider = createActAsOtherAccountProvider()
        retrofitApiClient.microServicesNetworkingFactory = microServicesNetworkingFactory

        // Unlike the microservices factory, this one receives platformUrl and has no UserDetails
        // field of its own; its UserDetails reaches it only through its credentials provider.
        val monolithRetrofitFactory = MonolithRetrofitFactory()
        monolithRetrofitFactory.platformUrl = platformUrl
        val monolithCredentialsProvider = UserCredentialsProvider()
        monolithCredentialsProvider.userDetails = createUserDetails()
        monolithCredentialsProvider.context = defaultContext
        monolithRetrofitFactory.userCredentialsProvider = monolithCredentialsProvider
        monolithRetrofitFactory.actAsOtherAccountProvider = createActAsOtherAccountProvider()
        monolithRetrofitFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
        monolithRetrofitFactory.appInformationProvider = AppInformationProvider()
        monolithRetrofitFactory.context = defaultContext
        retrofitApiClient.monolithRetrofitFactory = monolithRetrofitFactory
        return retrofitApiClient
    }

    /**
     * Returns a new UserDetails on every call, bound to the default context and a resource
     * retriever, so no two consumers hold the same UserDetails object.
     */
    fun createUserDetails(): UserDetails {
        val userDetails = UserDetails()
        userDetails.context = defaultContext
        userDetails.resourceRetriever = resourceRetriever
        return userDetails
    }

    /**
     * Tries a new CryptLib on each read and catches any Exception from its constructor, returning
     * null instead; callers must handle the null case.
     */
    override val cryptLib: CryptLib? get() {
        return try {
            CryptLib()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * wifiManagerProvider is declared further down, but it is set while the object is constructed,
     * before any getter can run.
     */
    override val wifiManager: WifiManager get() {
        return wifiManagerProvider.get()
    }

    override val okHttpClient: OkHttpClient get() {
        return HttpModule_ProvidesHttpClientFactory.provideHttpClient(httpModule)
    }

    /**
     * Reads the static prefs on VelratoAppBase at call time instead of keeping a reference in the
     * component.
     */
    override fun prefs(): VelratoPrefs = VelratoAppBase.prefs

    override val database: SQLiteDatabase get() {
        // checkNotNullFromProvides throws a NullPointerException when the database module yields
        // null, so callers never receive a null SQLiteDatabase.
        return Preconditions.checkNotNullFromProvides(databaseModule.database)
    }

    /**
     * Builds a new DimensionConverter on each read and takes its resource retriever straight from
     * the module factory, not through the resourceRetriever getter.
     */
    override val dimensionConverter: DimensionConverter get() {
        val instance = DimensionConverter()
        instance.resourceRetriever = ApplicationModule_ProvidesResourceRetrieverFactory.provideResourceRetriever(applicationModule)
        return instance
    }

    override val applicationContext: Context get() {
        return applicationContextProvider.get()
    }

    /**
     * The default context has its own cached provider, separate from applicationContextProvider;
     * which Context each one returns is decided by ApplicationModule.
     */
    val defaultContextProvider: Provider<Context> = DoubleCheck.provider(ApplicationModule_ProvideDefaultContextFactory(applicationModule))

    override val defaultContext: Context get() {
        return defaultContextProvider.get()
    }

    val assetManagerProvider: Provider<AssetManager> = DoubleCheck.provider(ApplicationModule_ProvideAssetManagerFactory(applicationModule))

    override val assetManager: AssetManager get() {
        return assetManagerProvider.get()
    }

    /**
     * Rebuilt on each read; createRetrofitApiClient reads it once per call for the monolith
     * factory.
     */
    override val platformUrl: PlatformUrl get() {
        val instance = PlatformUrl()
        instance.resourceRetriever = resourceRetriever
        return instance
    }

    override val packageManager: PackageManager get() {
        return packageManagerProvider.get()
    }

    override val clubRequester: IClubRequester get() {
        // Builds the whole repository graph, including a new RetrofitApiClient and UserDetails, on
        // every read, then returns applicationModule.clubRequester instead whenever that is
        // non-null.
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
        return applicationModule.clubRequester ?: repository
    }

    /**
     * Delegates to UnitModule on each read, so weightUnit below fetches the weight unit system
     * again for every check.
     */
    override val weightUnitSystem: WeightUnitSystem get() {
        return UnitModule_ProvideWeightUnitSystemFactory.proxyProvideWeightUnitSystem(unitModule)
    }

    override val weightUnit: WeightUnit get() {
        // Example: when the weight unit system reports isImperial as true, this yields LBS;
        // otherwise it yields KG.
        return if (weightUnitSystem.isImperial) {
            WeightUnit.LBS
        } else {
            WeightUnit.KG
        }
    }

    override val accentColor: AccentColor get() {
        // Throws a NullPointerException when BrandingModule has no accent color, rather than
        // returning null; primaryColor below behaves the same way.
        return Preconditions.checkNotNullFromProvides(brandingModule.accentColor)
    }

    val packageManagerProvider: Provider<PackageManager> = DoubleCheck.provider(ApplicationModule_ProvidePackageManagerFactory(applicationModule))

    override val clubPrefsDataMapper: IClubPrefsDataMapper get() {
        val mapper = ClubPrefsDataMapper()
        // The ClubPrefsDataMapper is created even when an override exists; a non-null
        // applicationModule.clubPrefsDataMapper takes precedence over it.
        return applicationModule.clubPrefsDataMapper ?: mapper
    }

    override val cleaner: Cleaner get() {
        // Uses the module's getCleaner() accessor and fails with a NullPointerException on a null
        // result.
        return Preconditions.checkNotNullFromProvides(applicationModule.getCleaner())
    }

    override val distanceUnit: DistanceUnit get() {
        // Distance and speed both key on the length unit system: imperial gives MILES and MPH,
        // metric gives KM and KPH, so the two agree for the same lengthUnitSystem answer.
        return if (lengthUnitSystem.isImperial) {
            DistanceUnit.MILES
        } else {
            DistanceUnit.KM
        }
    }

    /**
     * Cached InputMethodManager shared by every SoftKeyboardController built below, although each
     * read of softKeyboardController returns a new controller.
     */
    val inputMethodManagerProvider: Provider<InputMethodManager> = DoubleCheck.provider(ApplicationModule_ProvidesInputMethodManagerFactory(applicationModule))

    override val primaryColor: PrimaryColor get() {
        return Preconditions.checkNotNullFromProvides(brandingModule.primaryColor)
    }

    val notificationManagerProvider: Provider<NotificationManager> = DoubleCheck.provider(ApplicationModule_ProvidesNotificationManagerFactory(applicationModule))

    override val notificationManager: NotificationManager get() {
        return notificationManagerProvider.get()
    }

    override val softKeyboardController: SoftKeyboardController get() {
        val instance = SoftKeyboardController()
        instance.inputMethodManager = inputMethodManagerProvider.get()
        return instance
    }

    override val speedUnit: SpeedUnit get() {
        return if (lengthUnitSystem.isImperial) {
            SpeedUnit.MPH
        } else {
            SpeedUnit.KPH
        }
    }

    override val accessRequester: IAccessRequester get() {
        // Builds an AccessRequester with its own ApiClient, parser, user mapper, app package, HTTP
        // requester and resource retriever, then returns applicationModule.accessRequester instead
        // whenever that is non-null.
        val requester = AccessRequester_Factory.newInstance().apply {
                apiClient = ApiClient().apply {
                    // The label is needed because inside apply the bare name would resolve to the
                    // ApiClient's own resourceRetriever property.
                    resourceRetriever = this@ApplicationComponentImpl.resourceRetriever
                    apiErrorHandler = ApiErrorHandler()
                    actAsOtherAccountProvider = createActAsOtherAccountProvider()
                }
                AccessRequester_MembersInjector.injectApiResponseParser(this, UserCurrentApiResponseParser())
                AccessRequester_MembersInjector.injectUserMapper(this, UserMapper().apply {
                    userDetails = createUserDetails()
                })
                // Throws a NullPointerException here if the module has no appPackage, even when an
                // override requester would have been returned.
                AccessRequester_MembersInjector.injectAppPackage(this, Preconditions.checkNotNullFromProvides(applicationModule.appPackage))
                AccessRequester_MembersInjector.injectHttpRequester(this, HttpRequester().apply {
                    // injectMembers is called on the new instance so its fields are set before the
                    // access requester receives it.
                    HttpRequester_MembersInjector.injectMembers(this)
                })
                // Unlike the other properties, this retriever is constructed directly from
                // applicationModule.context instead of through provideResourceRetriever.
                AccessRequester_MembersInjector.injectResourceRetriever(this, ResourceRetrieverImpl(applicationModule.context))
            }
        return applicationModule.accessRequester ?: requester
    }

    override val lengthUnitSystem: LengthUnitSystem get() {
        return UnitModule_ProvideLengthUnitSystemFactory.proxyProvideLengthUnitSystem(unitModule)
    }

    override val connectivityManager: ConnectivityManager get() {
        return connectivityManagerProvider.get()
    }

    /**
     * Throws a NullPointerException when the module's sessionHandler is null.
     */
    override val sessionHandler: SessionHandler get() {
        return Preconditions.checkNotNullFromProvides(applicationModule.sessionHandler)
    }

    val wifiManagerProvider: Provider<WifiManager> = DoubleCheck.provider(ApplicationModule_ProvidesWifiManagerFactory(applicationModule))

    /**
     * Follows the same pattern as clubRequester: the repository, with a new RetrofitApiClient, is
     * built on every read and replaced by applicationModule.userRequester whenever that is
     * non-null.
     */
    override val userRequester: IUserRequester get() {
        val repository = UserRequesterRepository_Factory.newInstance().apply {
                UserRequesterRepository_MembersInjector.injectUserMapper(this, UserMapper().apply {
                    userDetails = createUserDetails()
                })
                UserRequesterRepository_MembersInjector.injectAppPackage(this, Preconditions.checkNotNullFromProvides(applicationModule.appPackage))
                UserRequesterRepository_MembersInjector.injectRetrofitApiClient(this, createRetrofitApiClient())
            }
        return applicationModule.userRequester ?: repository
    }

    /**
     * Asks the module factory again on every read; platformUrl, createUserDetails and
     * createActAsOtherAccountProvider each get their retriever through this getter.
     */
    override val resourceRetriever: ResourceRetriever get() {
        return ApplicationModule_ProvidesResourceRetrieverFactory.provideResourceRetriever(applicationModule)
    }

    /**
     * A null from the module fails here with a NullPointerException; the requesters run the same
     * check on applicationModule.appPackage directly.
     */
    override val appPackage: AppPackage get() {
        return Preconditions.checkNotNullFromProvides(applicationModule.appPackage)
    }

    /**
     * Looks up the Bluetooth system service on every read; the safe cast and ?. return null when
     * the service is missing or is not a BluetoothManager, or when it has no adapter.
     */
    override val bluetoothAdapter: BluetoothAdapter?
        get() = (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * Cached like the other system-service providers; although declared last, it is set during
     * construction, before connectivityManager can be read.
     */
    val connectivityManagerProvider: Provider<ConnectivityManager> = DoubleCheck.provider(ApplicationModule_ProvidesConnectivityManagerFactory(applicationModule))
  }
}
