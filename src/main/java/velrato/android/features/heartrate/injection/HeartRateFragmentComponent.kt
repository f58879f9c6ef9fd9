package velrato.android.features.heartrate.injection

import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionBottomSheetFragment

/** Injects the heart-rate fragments; the app's fragment component serves it. */
interface HeartRateFragmentComponent {
    fun inject(fragment: FitzonePromotionBottomSheetFragment)
}
