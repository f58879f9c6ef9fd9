/*
 * Immutable row model for one note in the notes overview, with a nullable author and type.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model

import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.unit.Timestamp

class NoteOverViewNoteItem(val id: Long, val author: String?, val name: String, val type: MemberNoteType?, val text: String, val timestamp: Timestamp, val position: Int)
