/*
 * Wraps the medical-info POST reply; result is non-null, so decoding a body without it fails.
 */
package velrato.android.coaching.domain.api.medicalinfo.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoPostResponseJsonModel

@JsonClass(generateAdapter = true)
data class MedicalInfoPostResponse(var result: MedicalInfoPostResponseJsonModel)
