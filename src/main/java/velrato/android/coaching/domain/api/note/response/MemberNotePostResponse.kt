package velrato.android.coaching.domain.api.note.response

/** The id that the server gave a new note. */
class MemberNotePostResponse {
    var result: Result? = null

    class Result(val note_id: Long)
}
