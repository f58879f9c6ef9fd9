/*
 * Holds the decoded body of a medical-info GET reply: a nullable list of models under result,
 * fitting the shared list-result response contract.
 */
package velrato.android.coaching.domain.api.medicalinfo.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

@JsonClass(generateAdapter = true)
data class MedicalInfoGetResponse(override var result: List<MedicalInfoJsonModel>?) :
    GetResponseWithListResult<MedicalInfoJsonModel>
