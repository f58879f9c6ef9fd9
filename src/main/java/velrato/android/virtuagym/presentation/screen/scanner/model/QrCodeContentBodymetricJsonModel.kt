/*
 * Holds one body-metric entry: a type, a value stored under the JSON key val, and an optional
 * unit.
 */
package velrato.android.virtuagym.presentation.screen.scanner.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QrCodeContentBodymetricJsonModel(
    var typ: String = "",
    @Json(name = "val")
    var `val`: Float = 0.0f,
    var val_u: String? = null
)
