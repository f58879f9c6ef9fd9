package velrato.android.coaching.domain.api.note.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import javax.inject.Inject

/**
 * Sends and fetches a client's notes; the note sync tasks hold it.
 */
class MemberNoteApiRequester @Inject constructor() {

    @Inject
    lateinit var memberNoteMapper: MemberNoteMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient
}
