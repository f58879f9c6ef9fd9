package velrato.android.common.presentation.screen.devsettings.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import javax.inject.Inject

/**
 * Developer settings: a changed setting (backend, acting as a user, forced access screens) only
 * takes effect after a new login, so the screen remembers whether anything changed.
 */
class DevSettingsPresenter {

    @Inject lateinit var model: DevSettingsModel
    @Inject lateinit var userDetails: UserDetails

    fun interface SettingsChangeHandler {
        fun onSettingChanged()
    }

    var hasChanges: Boolean = false
        private set

    val settingsChangeHandler = SettingsChangeHandler { hasChanges = true }
}
