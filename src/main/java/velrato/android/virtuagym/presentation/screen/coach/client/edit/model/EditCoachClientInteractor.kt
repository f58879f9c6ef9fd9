/*
 * Loads the currently selected coach client and writes edits back through the data mapper. Each
 * save stamps the update time and dirty flag first.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.model

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class EditCoachClientInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientDataMapper : CoachClientDataMapper

    @Inject
    lateinit var coachClientRepository : CoachClientRepository

    suspend fun getCoachClient(): CoachClient? {
        return coachClientRepository.findSelectedAsync()
    }

    /**
     * Both writes get the same modified object, so the selected copy and the updated record agree.
     * The result is whatever count update returns.
     */
    suspend fun saveCoachClient(coachClient: CoachClient): Int {
        coachClient.updatedAt = Timestamp.now()
        coachClient.isDirty = true
        coachClientDataMapper.saveSelectedCoachClient(coachClient)
        return coachClientDataMapper.update(coachClient)
    }
}
