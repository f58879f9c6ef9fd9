package velrato.android.ui.activity.presentation.screen.activity.player.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository

/** Given to the player's controls with the store of activity infos they load from. */
class ActivityPlayerRetrieveInteractor {

    lateinit var activityInfoRepository: ActivityInfoRepository
}
