package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** What a new or edited note of the selected client is stored with: its client, author and mapper. */
class ComposeNoteSaveInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    val dataMapper: MemberNoteDataMapper
        get() = memberNoteDataMapper
}
