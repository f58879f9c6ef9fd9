package velrato.android.coaching.domain.api.medicalinfo.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * The server's id for a medical info that was just created.
 */
@JsonClass(generateAdapter = true)
data class MedicalInfoPostResponseJsonModel(var guid: String) : JsonModel
