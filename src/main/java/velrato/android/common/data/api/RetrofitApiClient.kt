/*
 * Builds and caches Retrofit service proxies for the app's backend APIs, grouped by the HTTP setup
 * that serves each one. Two injected factories each yield a shared Retrofit instance, made on
 * first use through lazy. Each API interface is then bound to one of them with Retrofit's create
 * and cached in its own lazy. Habits and training sessions go through the microservices instance,
 * fitpoints and system settings get dedicated instances, and the rest share the monolith instance.
 * Because the factories arrive by field injection after construction, no lazy value may be read
 * before injection finishes; callers reach clients through the Lazy fields or through getters that
 * unwrap them.
 */
package velrato.android.common.data.api

import velrato.android.common.domain.api.achievementdefinition.client.AchievementDefinitionApiClient
import velrato.android.common.domain.api.achievementinstance.client.AchievementInstanceApiClient
import velrato.android.common.domain.api.banner.client.BannerApiClient
import velrato.android.common.domain.api.challenge.client.ChallengeApiClient
import velrato.android.common.domain.api.club.client.ClubApiRequestClient
import velrato.android.common.domain.api.clubgoal.client.ClubGoalApiClient
import velrato.android.common.domain.api.clubsearch.client.ClubSearchApiClient
import velrato.android.common.domain.api.clubservices.client.ClubServicesApiClient
import velrato.android.common.domain.api.clubsettings.client.ClubAppSettingsApiClient
import velrato.android.common.domain.api.comment.client.CommentApiClient
import velrato.android.common.domain.api.fitpoints.client.FitpointsApiClient
import velrato.android.common.domain.api.foodbarcode.client.FoodBarcodeApiClient
import velrato.android.common.domain.api.fooddefinition.client.FoodDefinitionApiClient
import velrato.android.common.domain.api.foodinstance.client.FoodInstanceApiClient
import velrato.android.common.domain.api.foodplan.client.FoodPlanApiClient
import velrato.android.common.domain.api.group.client.GroupApiClient
import velrato.android.common.domain.api.habit.client.HabitsApiClient
import velrato.android.common.domain.api.healthstatus.ApiServerStatusApiClient
import velrato.android.common.domain.api.image.ImageUploadApiClient
import velrato.android.common.domain.api.mapping.client.MappingApiClient
import velrato.android.common.domain.api.media.client.PollApiClient
import velrato.android.common.domain.api.message.client.MessageApiClient
import velrato.android.common.domain.api.report.client.ReportApiClient
import velrato.android.common.domain.api.schedule.client.ScheduleApiClient
import velrato.android.common.domain.api.socialupdate.client.SocialUpdateApiClient
import velrato.android.common.domain.api.supportaccess.client.SupportAccessApiClient
import velrato.android.common.domain.api.systemsettings.client.SystemSettingsApiClient
import velrato.android.common.domain.api.trainingsession.client.TrainingSessionApiClient
import velrato.android.common.domain.api.user.client.UserCurrentApiClient
import velrato.android.common.domain.api.usercompact.client.UserCompactApiClient
import velrato.android.common.domain.api.userprivacy.client.UserPrivacyApiClient
import velrato.android.common.domain.api.userprofile.client.UserProfileApiClient
import velrato.android.common.domain.api.usersettings.client.UserSettingsApiClient
import velrato.android.common.domain.api.visits.client.ClubMemberVisitsApiClient
import velrato.android.networking.api.ApiResourcesMicroservices

import javax.inject.Inject

/**
 * The constructor takes no arguments so the injector can build the class, then it sets the two
 * factory fields afterwards; nothing in construction reads them.
 */
class RetrofitApiClient
    @Inject
    constructor() {
        // Only the lazy bodies below read this lateinit field, so reading any client before field
        // injection throws UninitializedPropertyAccessException instead of building a
        // half-configured client.
        @Inject
        lateinit var microServicesNetworkingFactory: MicroservicesNetworkingFactory

        @Inject
        lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

        // Kotlin's default lazy is synchronized, so concurrent first reads still produce one
        // microservices Retrofit per RetrofitApiClient, shared by habitsApi and
        // trainingSessionsApi.
        private val microServicesRetrofit =
            lazy {
                microServicesNetworkingFactory.createRetrofit()
            }

        // One instance is shared by every monolith client: the first read of, say,
        // challengesApi.value builds it, and a later groupApi.value reuses it without calling the
        // factory again.
        private val monolithRetroFit = lazy { monolithRetrofitFactory.createRetrofit() }

        // Private, and exposed only as the unresolved Lazy through getHabitsApi.
        private val habitsApi =
            lazy {
                microServicesRetrofit.value.create(HabitsApiClient::class.java)
            }

        // Fitpoints is served by its own microservice instead of the shared gateway.
        val fitpointsApi =
            lazy {
                // This never touches microServicesRetrofit, so reading fitpoints does not build
                // the shared microservices instance; restServiceClient is called once per
                // RetrofitApiClient, on the first read.
                microServicesNetworkingFactory
                    .restServiceClient(ApiResourcesMicroservices.ServiceType.FITPOINTS)
                    .create(FitpointsApiClient::class.java)
            }

        val trainingSessionsApi =
            lazy {
                microServicesRetrofit.value.create(TrainingSessionApiClient::class.java)
            }

        val challengesApi = lazy { monolithRetroFit.value.create(ChallengeApiClient::class.java) }

        val groupApi = lazy { monolithRetroFit.value.create(GroupApiClient::class.java) }

        val messageApi = lazy { monolithRetroFit.value.create(MessageApiClient::class.java) }

        val socialUpdateApi = lazy { monolithRetroFit.value.create(SocialUpdateApiClient::class.java) }

        // Declared with by lazy, so commentApiClient is typed CommentApiClient and callers use it
        // directly, unlike the neighbouring fields, which are Lazy objects needing .value.
        val commentApiClient by lazy { monolithRetroFit.value.create(CommentApiClient::class.java) }

        val compactUserApiClient = lazy { monolithRetroFit.value.create(UserCompactApiClient::class.java) }

        val mappingApi = lazy { monolithRetroFit.value.create(MappingApiClient::class.java) }

        val clubSearchApi = lazy { monolithRetroFit.value.create(ClubSearchApiClient::class.java) }

        val clubServicesApi = lazy { monolithRetroFit.value.create(ClubServicesApiClient::class.java) }

        private val reportApi = lazy { monolithRetroFit.value.create(ReportApiClient::class.java) }

        val scheduleApi = lazy { monolithRetroFit.value.create(ScheduleApiClient::class.java) }

        val apiServerStatus = lazy { monolithRetroFit.value.create(ApiServerStatusApiClient::class.java) }

        val achievementDefinitionApiClient =
            lazy { monolithRetroFit.value.create(AchievementDefinitionApiClient::class.java) }

        val achievementInstanceApiClient =
            lazy { monolithRetroFit.value.create(AchievementInstanceApiClient::class.java) }

        val foodPlanApi = lazy { monolithRetroFit.value.create(FoodPlanApiClient::class.java) }

        val foodBarcodeApi = lazy { monolithRetroFit.value.create(FoodBarcodeApiClient::class.java) }

        val foodDefinitionApi = lazy { monolithRetroFit.value.create(FoodDefinitionApiClient::class.java) }

        val imageUploadApi = lazy { monolithRetroFit.value.create(ImageUploadApiClient::class.java) }

        val supportAccessApi = lazy { monolithRetroFit.value.create(SupportAccessApiClient::class.java) }

        val systemSettingsApi =
            lazy {
                // This Retrofit comes from createSystemSettingsRetrofit rather than
                // monolithRetroFit, so reading system settings does not build the shared monolith
                // instance, and the system-settings Retrofit is held only through this client.
                monolithRetrofitFactory.createSystemSettingsRetrofit()
                    .create(SystemSettingsApiClient::class.java)
            }

        val userSettingsApi = lazy { monolithRetroFit.value.create(UserSettingsApiClient::class.java) }

        val clubMemberVisitsApi = lazy { monolithRetroFit.value.create(ClubMemberVisitsApiClient::class.java) }

        val userProfileApi = lazy { monolithRetroFit.value.create(UserProfileApiClient::class.java) }

        val userPrivacyApi = lazy { monolithRetroFit.value.create(UserPrivacyApiClient::class.java) }

        val pollApiClient = lazy { monolithRetroFit.value.create(PollApiClient::class.java) }

        val bannerApiClient = lazy { monolithRetroFit.value.create(BannerApiClient::class.java) }

        val clubAppSettingsApiClient = lazy { monolithRetroFit.value.create(ClubAppSettingsApiClient::class.java) }

        val clubApiRequestClient = lazy { monolithRetroFit.value.create(ClubApiRequestClient::class.java) }

        val foodInstanceApiClient = lazy { monolithRetroFit.value.create(FoodInstanceApiClient::class.java) }

        // Like commentApiClient, this is a delegated property, so it exposes UserCurrentApiClient
        // directly rather than a Lazy.
        val userCurrentApiClient by lazy { monolithRetroFit.value.create(UserCurrentApiClient::class.java) }

        val clubGoalApiClient = lazy { monolithRetroFit.value.create(ClubGoalApiClient::class.java) }

        // Unwraps the Lazy; the first call creates the client and later calls return the same
        // proxy.
        fun getClubApiRequestClient(): ClubApiRequestClient = clubApiRequestClient.value

        // Each read goes through compactUserApiClient, so only the first one creates the proxy;
        // every later read returns that same object.
        val userCompactApiClient: UserCompactApiClient get() = compactUserApiClient.value

        fun getFitpointsApiClient(): FitpointsApiClient = fitpointsApi.value

        fun getTrainingSessionApiClient(): TrainingSessionApiClient = trainingSessionsApi.value

        fun getFoodDefinitionApiClient(): FoodDefinitionApiClient = foodDefinitionApi.value

        fun getGroupApiClient(): GroupApiClient = groupApi.value

        // The JvmName keeps this getter from compiling to getGroupApiClient, which would clash
        // with the function above; both return the same cached proxy.
        val groupApiClient: GroupApiClient @JvmName("groupApiClient") get() = groupApi.value

        val messageApiClient: MessageApiClient get() = messageApi.value

        fun getSocialUpdateApiClient(): SocialUpdateApiClient = socialUpdateApi.value

        // Renamed for the same reason as groupApiClient, avoiding a clash with
        // getSocialUpdateApiClient; both resolve the same Lazy.
        val socialUpdateApiClient: SocialUpdateApiClient @JvmName("socialUpdateApiClient") get() = socialUpdateApi.value

        // Returns the Lazy itself, so the caller decides when the habits client, and with it the
        // microservices Retrofit, is first created.
        fun getHabitsApi(): Lazy<HabitsApiClient> = habitsApi

        // reportApi is private, so this unwrapping getter is the only way to reach the report
        // client.
        fun getReportApi(): ReportApiClient = reportApi.value
    }
