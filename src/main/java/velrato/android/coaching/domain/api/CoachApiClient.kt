/*
 * Hands out Retrofit service interfaces for the coaching endpoints, all created from one Retrofit
 * instance that the injected factory builds. The Retrofit instance and every service are lazy, so
 * nothing is built until a getter is first called, and later calls return the same objects. The
 * factory arrives by field injection, so calling a getter before injection makes the lateinit read
 * throw.
 */
package velrato.android.coaching.domain.api

import velrato.android.coaching.domain.api.client.client.CoachClientApiClient
import velrato.android.coaching.domain.api.clubmember.client.ClubMemberApiClient
import velrato.android.coaching.domain.api.clubmemberdevice.client.ClubMemberDeviceApiClient
import velrato.android.coaching.domain.api.coachprofile.client.CoachProfileApiClient
import velrato.android.coaching.domain.api.credit.client.ClubMemberCreditApiClient
import velrato.android.coaching.domain.api.medicalinfo.client.MedicalInfoApiClient
import velrato.android.coaching.domain.api.note.client.ClubMemberNoteApiClient
import velrato.android.common.data.api.MonolithRetrofitFactory

import javax.inject.Inject

import retrofit2.Retrofit

class CoachApiClient @Inject constructor() {

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Lazy is needed because field injection runs after the constructor; an eager initializer
     * would read the factory while it is still uninitialized.
     */
    private val monolithRetrofit = lazy { monolithRetrofitFactory.createRetrofit() }

    /**
     * Each service is created once, on first access, from the shared Retrofit instance.
     */
    private val clubMemberNoteApi = lazy { getRetrofit().create(ClubMemberNoteApiClient::class.java) }
    private val medicalInfoApi = lazy { getRetrofit().create(MedicalInfoApiClient::class.java) }
    private val coachClientApi = lazy { getRetrofit().create(CoachClientApiClient::class.java) }
    private val creditApi = lazy { getRetrofit().create(ClubMemberCreditApiClient::class.java) }
    private val coachProfileApi = lazy { getRetrofit().create(CoachProfileApiClient::class.java) }
    private val clubMemberApi = lazy { getRetrofit().create(ClubMemberApiClient::class.java) }
    private val clubMemberDeviceApi = lazy { getRetrofit().create(ClubMemberDeviceApiClient::class.java) }

    private fun getRetrofit(): Retrofit {
        return monolithRetrofit.value
    }

    fun getClubMemberDeviceApi(): ClubMemberDeviceApiClient {
        return clubMemberDeviceApi.value
    }

    fun getClubMemberApi(): ClubMemberApiClient {
        return clubMemberApi.value
    }

    fun getCoachClientApi(): CoachClientApiClient {
        return coachClientApi.value
    }

    fun getCoachProfileApi(): CoachProfileApiClient {
        return coachProfileApi.value
    }

    fun getCreditApi(): ClubMemberCreditApiClient {
        return creditApi.value
    }

    fun getMedicalInfoApi(): MedicalInfoApiClient {
        return medicalInfoApi.value
    }

    fun getClubMemberNoteApi(): ClubMemberNoteApiClient {
        return clubMemberNoteApi.value
    }
}
