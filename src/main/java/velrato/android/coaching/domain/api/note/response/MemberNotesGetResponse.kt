/*
 * The body of the member notes GET; result stays null when the JSON has none, and the requester
 * then uses an empty list.
 */
package velrato.android.coaching.domain.api.note.response

import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** The notes about one club member. */
class MemberNotesGetResponse : GetResponseWithListResult<MemberNoteJsonModel> {
    override var result: List<MemberNoteJsonModel>? = null
}
