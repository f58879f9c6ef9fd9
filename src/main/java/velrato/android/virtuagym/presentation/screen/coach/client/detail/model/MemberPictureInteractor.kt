package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.api.image.ImageApiRepository
import javax.inject.Inject

/**
 * What the client detail screen needs to give the selected client a new picture: the image API
 * and the client's stored record. The screen's presenter (CoachClientDetailPresenter, not written
 * yet) is its only user.
 */
class MemberPictureInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var imageApiRepository: ImageApiRepository
}
