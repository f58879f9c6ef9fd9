package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.common.domain.model.gender.Gender

/** After a saved birthday: the birthday row shows the new date and age. */
class UpdateUserBirthdaySubscription(private val presenter: NeoHealthOnyxSettingsPresenter) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) = presenter.view.setSettings(presenter.model.getSettings())
}

/** After a saved height: the height row shows it in the user's unit. */
class UpdateUserHeightSubscription(private val presenter: NeoHealthOnyxSettingsPresenter) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) = presenter.view.setUserHeight(presenter.model.getFormattedHeight())
}

/** After a saved activity level: the row shows the scale's stored level. */
class UpdateUserActivityLevelSubscription(private val presenter: NeoHealthOnyxSettingsPresenter) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) = presenter.view.setActivityLevel(presenter.model.neoHealthOnyx.getActivityLevel())
}

/** After a saved gender: the gender row shows it, or "-" while unknown. */
class UpdateUserGenderSubscription(private val presenter: NeoHealthOnyxSettingsPresenter) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) =
        presenter.view.setGender(presenter.userDetails.getGender().takeIf { it != Gender.UNKNOWN })
}
