package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import android.graphics.Bitmap
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.image.ImageApiRepository
import javax.inject.Inject

/**
 * What the client detail screen needs to give the selected client a new picture: the image API
 * and the client's stored record. The screen's presenter (CoachClientDetailPresenter) is its only
 * user.
 */
class MemberPictureInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var imageApiRepository: ImageApiRepository

    /**
     * Uploads the picture and stores its name on the selected client, marked dirty so the next
     * client sync sends it on. Returns the updated client, or null when the upload failed.
     */
    suspend fun uploadSelectedClientPicture(picture: Bitmap): CoachClient? {
        val result = imageApiRepository.uploadImage(picture)
        if (result !is ApiResult.Success) {
            return null
        }
        val client = coachClientRepository.findSelectedAsync()
        client.picture = result.data.result.filename
        client.updatedAt = Timestamp.now()
        client.isDirty = true
        coachClientDataMapper.saveSelectedCoachClient(client)
        coachClientDataMapper.update(client)
        return client
    }
}
