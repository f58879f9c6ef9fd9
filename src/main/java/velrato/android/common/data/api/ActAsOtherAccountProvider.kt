package velrato.android.common.data.api

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import javax.inject.Inject

/** Whether an admin acts as another user (developer settings), and as whom. */
class ActAsOtherAccountProvider @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var devSettingsModel: DevSettingsModel

    fun isActAsOtherAccountEnabled(): Boolean = devSettingsModel.isActAsUser() && devSettingsModel.getActAsUserId() > 0

    /** The id of the user acted as, or null when acting as nobody. */
    fun getActAsUserId(): Int? = if (isActAsOtherAccountEnabled()) devSettingsModel.getActAsUserId() else null
}
