/*
 * Lists the image-source choices, each pairing a string resource for its label with a drawable for
 * its icon.
 */
package velrato.android.common.data.image

import velrato.android.common.R

enum class SelectImageOptions(val optionNameResId: Int, val optionImageResId: Int) {
    LOAD_MORE(R.string.show_more, R.drawable.ic_action_info),
    TAKE_PICTURE(R.string.take_picture, R.drawable.ic_camera_alt_white_24dp),
    PICK_FROM_GALLERY(R.string.choose_existing, R.drawable.ic_photo_white_24dp)
}
