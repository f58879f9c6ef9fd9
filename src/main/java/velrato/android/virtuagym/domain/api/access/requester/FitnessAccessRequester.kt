/*
 * Fetches the current user's access data along one of two paths, chosen by the
 * debug_microservices_enabled boolean resource. When the flag is true, it builds a CMA
 * user-current request and sends it through requestAccess. That request uses basic auth with email
 * and password, or VgOauth with the flavour's clientId. Otherwise it defers to the inherited
 * AccessRequester implementation. The OAuth variant suspends and awaits the Single that
 * requestAccess returns.
 */
package velrato.android.virtuagym.domain.api.access.requester

import velrato.android.common.data.AppPackage
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.extensions.await
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.api.access.request.BasicAuthCMAUserCurrentApiRequestGet
import velrato.android.virtuagym.domain.api.access.request.VgOauthCMAUserCurrentApiRequestGet

import javax.inject.Inject

import rx.Single

/**
 * API class for retrieving user data from the CMA access end points
 */
class FitnessAccessRequester @Inject constructor() : AccessRequester(), IAccessRequester {

    /**
     * This field is injected after construction and must be set before either microservice branch
     * runs.
     */
    @Inject lateinit var fitnessAppPackage: AppPackage

    override fun getUserCurrentWithBasicAuth(email: String, password: String, countryISOCode: String?): Single<AccessResponse> {
        return if (resourceRetriever.getBoolean(R.bool.debug_microservices_enabled)) {
            val request = BasicAuthCMAUserCurrentApiRequestGet(fitnessAppPackage, email, password, countryISOCode)
            requestAccess(request)
        } else {
            super.getUserCurrentWithBasicAuth(email, password, null)
        }
    }

    override suspend fun getUserCurrentWithVgOauth(countryISOCode: String?): AccessResponse? {
        return if (resourceRetriever.getBoolean(R.bool.debug_microservices_enabled)) {
            val request = VgOauthCMAUserCurrentApiRequestGet(fitnessAppPackage, BuildFlavourConfig.clientId, countryISOCode)
            requestAccess(request).await()
        } else {
            super.getUserCurrentWithVgOauth(null)
        }
    }
}
