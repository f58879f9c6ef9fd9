package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model

import rx.Single
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import javax.inject.Inject

/**
 * The profile values that the Onyx scale measures with (gender, birthday, height, activity level),
 * read from and written to the user's details.
 */
class NeoHealthOnyxSettingsModel @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** True once prepareUpdate ran and the next save has a profile change to push. */
    var isUpdatePending = false
        private set

    fun getSettings(): NeoHealthOnyxSettings {
        val birthday = userDetails.getBirthday()
        return if (birthday.isBlank()) {
            NeoHealthOnyxSettings(null, 0)
        } else {
            NeoHealthOnyxSettings(UserDetails.getDateTimestamp(), UserDetails.calculateAge(birthday))
        }
    }

    /** The height in the user's unit: "180 cm", or feet and inches such as 5' 11". */
    fun getFormattedHeight(): String {
        if (userDetails.getHeightInCm() <= 0f) return "-"
        val height = userDetails.getHeight()
        return if (height.unit == HeightUnit.INCH) "${height.value / 12}' ${height.value % 12}\"" else height.toString()
    }

    fun getUserInfo(): ScaleMeasurementUserInfo = ScaleMeasurementUserInfo(
        userDetails.getGender(),
        getSettings().age,
        userDetails.getHeightInCm(),
        neoHealthOnyx.getActivityLevel()!!.id,
    )

    fun prepareUpdate() {
        isUpdatePending = true
    }

    /** Marks the changed profile for the next sync, which sends it to the server; emits whether there was a change. */
    fun saveSettings(): Single<Boolean> = Single.fromCallable {
        val changed = isUpdatePending
        isUpdatePending = false
        if (changed) userDetails.saveUserProfile()
        changed
    }
}
