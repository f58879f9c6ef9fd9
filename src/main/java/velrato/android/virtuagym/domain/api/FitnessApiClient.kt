/*
 * Builds Retrofit service interfaces for club events, device registration, notifications,
 * nutrition history, challenges and flexible schedules, each created lazily on first access, so a
 * client that is never used is never built. All except the flexible schedule API come from the
 * inherited monolithRetroFit. The flexible schedule API comes from a Retrofit that
 * microServicesNetworkingFactory creates for the DEFAULT service type.
 */
package velrato.android.virtuagym.domain.api

import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.scheduleflexible.client.FlexibleScheduleApiClient
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.domain.api.challenge.client.ChallengesApiClient
import velrato.android.virtuagym.domain.api.clubevent.client.ClubEventApiClient
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.client.DeviceRegistrationApiClient
import velrato.android.virtuagym.domain.api.notification.client.NotificationApiClient
import velrato.android.virtuagym.domain.api.nutrition.history.NutritionHistoryApiClient

import javax.inject.Inject

class FitnessApiClient
@Inject
constructor() : BaseApiClient() {
    // These clients are held as explicit Lazy objects and exposed through the getter methods
    // below. The challenge and schedule clients use lazy property delegation instead.
    private val clubEventApi: Lazy<ClubEventApiClient> = lazy { monolithRetroFit.create(ClubEventApiClient::class.java) }
    private val deviceRegistrationApi: Lazy<DeviceRegistrationApiClient> = lazy { monolithRetroFit.create(DeviceRegistrationApiClient::class.java) }
    private val notificationApi: Lazy<NotificationApiClient> = lazy { monolithRetroFit.create(NotificationApiClient::class.java) }

    val challengesApi: ChallengesApiClient by lazy { monolithRetroFit.create(ChallengesApiClient::class.java) }
    val flexibleScheduleApi: FlexibleScheduleApiClient by lazy { microServicesNetworkingFactory.createRetrofit(ApiResourcesMicroservices.ServiceType.DEFAULT).create(FlexibleScheduleApiClient::class.java) }

    private val nutritionHistoryApi: Lazy<NutritionHistoryApiClient> =
            lazy { monolithRetroFit.create(NutritionHistoryApiClient::class.java) }

    // Reading value creates the client on the first call and returns that same instance on later
    // calls.
    fun getClubEventApi(): ClubEventApiClient = clubEventApi.value

    fun getDeviceRegistrationApi(): DeviceRegistrationApiClient = deviceRegistrationApi.value

    fun getNotificationApi(): NotificationApiClient = notificationApi.value

    fun getNutritionHistoryApi(): NutritionHistoryApiClient = nutritionHistoryApi.value
}
