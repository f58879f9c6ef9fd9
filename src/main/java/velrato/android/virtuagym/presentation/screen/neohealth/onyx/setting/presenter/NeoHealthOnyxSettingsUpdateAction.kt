/*
 * Applies one user setting that was changed on the Onyx settings screen, then saves it. Each
 * instance is built with a kind code and then handed a value through call. The kind decides how
 * data is cast and where it is written. saveSettings is then subscribed with a subscription class
 * for that kind. Each subscription is added to the presenter's compositeSubscription, so its
 * lifetime follows that container.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import androidx.annotation.IntDef
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Height
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import rx.functions.Action1
import java.util.Calendar

class NeoHealthOnyxSettingsUpdateAction(val presenter: NeoHealthOnyxSettingsPresenter, kind: Int) : Action1<Any?> {

    val kind: Int

    init {
        this.kind = kind
    }

    override fun call(data: Any?) {
        val settingsModel = presenter.model

        // The cast in each branch throws ClassCastException if data does not match the kind, so
        // the caller must pair each kind with the right value type.
        when (kind) {
            Kind.BIRTHDAY -> {
                val birthday = data as Calendar
                settingsModel.prepareUpdate()
                settingsModel.userDetails.setBirthday(birthday)
                val updateCallback = settingsModel.saveSettings()
                presenter.compositeSubscription.add(RxJavaExtensionsUtils.subscribeWith(updateCallback, UpdateUserBirthdaySubscription(presenter)))
            }

            Kind.HEIGHT -> {
                val height = data as Height
                settingsModel.prepareUpdate()
                settingsModel.userDetails.setHeight(height)
                val updateCallback = settingsModel.saveSettings()
                presenter.compositeSubscription.add(RxJavaExtensionsUtils.subscribeWith(updateCallback, UpdateUserHeightSubscription(presenter)))
            }

            Kind.ACTIVITY_LEVEL -> {
                // the device has to be set before its activity level can be changed
                settingsModel.neoHealthOnyx
                val level = data as NeoHealthOnyxActivityLevel?
                if (level != null) {
                    VelratoAppBase.prefs.putInt(level.id, "device.neo_health_onyx.daily_target")
                }
                val updateCallback = settingsModel.saveSettings()
                presenter.compositeSubscription.add(RxJavaExtensionsUtils.subscribeWith(updateCallback, UpdateUserActivityLevelSubscription(presenter)))
            }

            else -> {
                // Any kind other than the three above lands here, including GENDER and unknown
                // codes, so data must be a Gender.
                val gender = data as Gender
                settingsModel.prepareUpdate()
                // Gender is set through UserDetails itself rather than through the model's
                // userDetails instance.
                UserDetails.setGender(gender)
                val updateCallback = settingsModel.saveSettings()
                presenter.compositeSubscription.add(RxJavaExtensionsUtils.subscribeWith(updateCallback, UpdateUserGenderSubscription(presenter)))
            }
        }
    }

    @IntDef(Kind.GENDER, Kind.BIRTHDAY, Kind.HEIGHT, Kind.ACTIVITY_LEVEL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Kind {
        companion object {

            /**
             * These codes differ from the click handler's Kind numbering, where GENDER is 0, so
             * the two sets cannot be swapped.
             */
            const val HEIGHT = 0
            const val BIRTHDAY = 1
            const val ACTIVITY_LEVEL = 2
            const val GENDER = 3
        }
    }
}
