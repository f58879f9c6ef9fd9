package velrato.android.virtuagym.presentation.screen.progress.graphdetail.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.virtuagym.presentation.navigation.Navigator

/**
 * The app's part of the progress tracker detail screen: the navigator, the Onyx scales and the
 * user that FitnessActivityComponent hands it.
 */
class FitnessProgressTrackerDetailPresenter : Presenter() {

    lateinit var navigator: Navigator

    lateinit var neoHealthOnyx: NeoHealthOnyx

    lateinit var neoHealthOnyxSe: NeoHealthOnyxSe

    lateinit var userDetails: UserDetails
}
