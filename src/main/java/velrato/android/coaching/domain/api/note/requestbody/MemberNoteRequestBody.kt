package velrato.android.coaching.domain.api.note.requestbody

/** A new note about a club member. */
class MemberNoteRequestBody(
    val note_text: String,
    val note_type: String
)
