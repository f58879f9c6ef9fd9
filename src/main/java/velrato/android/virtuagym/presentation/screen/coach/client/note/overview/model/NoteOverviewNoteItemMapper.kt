package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model

import javax.inject.Inject

/** Injected into NoteOverviewInteractor, which builds its NoteOverViewNoteItems itself. */
class NoteOverviewNoteItemMapper @Inject constructor()
