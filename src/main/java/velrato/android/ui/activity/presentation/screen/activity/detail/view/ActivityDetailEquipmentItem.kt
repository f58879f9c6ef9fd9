/*
 * Row data: technicalName picks the image and diff key, and name is the label.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

class ActivityDetailEquipmentItem(
    val technicalName: String,
    val name: String,
)
