/*
 * Wraps a club member device JSON model and derives display values from it, preferring the nested
 * user record, then top-level fields, then fixed defaults. Age, name and picture are computed
 * lazily on first read and then kept.
 */
package velrato.android.coaching.domain.model.clubmemberdevice

import velrato.android.coaching.domain.api.clubmemberdevice.jsonmodel.ClubMemberDeviceJsonModel
import velrato.android.common.extensions.getAge
import java.text.SimpleDateFormat
import java.util.Locale

data class ClubMemberDevice(val jsonModel: ClubMemberDeviceJsonModel) {

    val deviceId = jsonModel.device_id
    val userId = jsonModel.user_id
    /**
     * A missing, zero or negative user weight becomes 75.
     */
    val weight = jsonModel.user?.weight?.takeIf { it > 0 } ?: 75f
    val age: Int by lazy {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        // Empty strings and 01-01-1970 count as no birthday; the resulting null makes the !! below
        // throw, which runCatching turns into the next fallback.
        val dateJson = jsonModel.user?.birthday.takeIf { it?.isNotEmpty() == true && it != "01-01-1970" }
        val dateTopLevel = jsonModel.birthday.takeIf { it?.isNotEmpty() == true && it != "01-01-1970" }

        // Example: a nested birthday that fails to parse as dd-MM-yyyy falls through to the
        // top-level one; if that is also absent or unparsable, age is 35.
        return@lazy runCatching {
            val birthday = sdf.parse(dateJson!!)
            birthday.getAge()
        }.getOrElse {
            runCatching {
                val birthday = sdf.parse(dateTopLevel!!)
                birthday.getAge()
            }.getOrElse { 35 }
        }
    }
    val name: String by lazy {
        var name = jsonModel.user?.firstname
        val sourceName = jsonModel.firstname
        if (name.isNullOrEmpty()) {
            // When both first names are empty, the device id is shown as the name.
            name = if (sourceName.isNotEmpty()) sourceName else jsonModel.device_id
        }

        name
    }
    val picture: String by lazy {
        var thumbId = jsonModel.user?.picture
        val sourceThumbId = jsonModel.picture
        if (thumbId.isNullOrEmpty()) {
            thumbId = if (sourceThumbId.isNullOrEmpty()) "/images/profile_pic.png" else sourceThumbId
        }

        thumbId
    }

    companion object
}
