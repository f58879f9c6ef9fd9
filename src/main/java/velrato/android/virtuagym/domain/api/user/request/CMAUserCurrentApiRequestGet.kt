package velrato.android.virtuagym.domain.api.user.request

import velrato.android.common.data.AppPackage
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet

/**
 * Gets the logged in user through the CMA access end point ("user/current" of the app's client),
 * which also answers with the country of the club when [countryISOCode] is given.
 */
open class CMAUserCurrentApiRequestGet(
    fitnessAppPackage: AppPackage?,
    val clientId: Int,
    val countryISOCode: String?
) : UserCurrentApiRequestGet(fitnessAppPackage) {

    override fun apiPath(): String {
        val query = ArrayList<String>()
        appPackage?.let { query.add("app_id=" + it.appId) }
        query.add("client_id=$clientId")
        countryISOCode?.let { query.add("country_code=$it") }
        return "api/v1/cma/user/current?" + query.joinToString("&")
    }
}
