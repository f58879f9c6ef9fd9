package velrato.android.features.heartrate.injection

import velrato.android.features.heartrate.presentation.widget.FitzoneWebPageActivity

/** Injects the heart-rate screens; the app's activity component serves it. */
interface HeartRateActivityComponent {
    fun injectFitzoneWebPageActivity(activity: FitzoneWebPageActivity)
}
