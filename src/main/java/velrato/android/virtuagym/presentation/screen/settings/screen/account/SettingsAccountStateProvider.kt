/*
 * Holds UserDetails and ClubFeatures, which are field-injected after the empty @Inject constructor
 * runs. Reading either one before injection throws UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import javax.inject.Inject

class SettingsAccountStateProvider @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures
}
