package velrato.android.virtuagym.presentation.screen.scanner.model

import com.squareup.moshi.JsonClass

/**
 * Activity read from a scanned code: definition id, calories, duration, distance with its unit,
 * strength sets with their type, and weights with their unit; any of them may be missing.
 */
@JsonClass(generateAdapter = true)
class QrCodeContentActivityJsonModel(
    var id: Long? = null,
    var cal: Int? = null,
    var dur: Long? = null,
    var dis: Float? = null,
    var dis_u: String? = null,
    var sts: List<Int>? = null,
    var sts_t: Int? = null,
    var wei: List<Int>? = null,
    var wei_u: String? = null,
)
