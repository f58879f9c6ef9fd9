/*
 * Declares field injection for three heart-rate views; the inject overloads differ only in
 * parameter type, so each call is picked by its argument's static type.
 */
package velrato.android.features.heartrate.injection

import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionView

/** Injects the heart-rate views; the app's view component serves it. */
interface HeartRateViewComponent {
    fun inject(button: ClubSharingButton)
    fun inject(view: FitzonePromotionView)
    fun inject(content: HeartRateZoneInfoBottomSheetContent)
}
