/*
 * Describes one filter row: an id, an optional image id with a fallback drawable, a name and a
 * mutable selection flag. The secondary constructor passes null for both the image id and the
 * fallback. key uses a non-blank guid, otherwise the id, so a blank guid with uniqueId 7 gives
 * "7".
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import velrato.android.common.R

data class BottomSheetFilterOptionItem @JvmOverloads constructor(
    val uniqueId: Long,
    val imageId: String?,
    val imageFallbackResId: Int? = R.drawable.exercise_picture_fallback,
    val name: String,
    var isSelected: Boolean = false,
    val guid: String? = null
) {
    constructor(uniqueId: Long, name: String, guid: String?, isSelected: Boolean = false)
        : this(uniqueId, null, null, name, isSelected, guid)

    // The guid when it is not blank, otherwise the unique id
    val key: String = guid?.takeIf { it.isNotBlank() } ?: uniqueId.toString()
}
