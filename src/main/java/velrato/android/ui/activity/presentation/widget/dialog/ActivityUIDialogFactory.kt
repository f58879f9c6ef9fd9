package velrato.android.ui.activity.presentation.widget.dialog

import velrato.android.common.domain.prefs.VelratoPrefs

/** The dialogs of the activity screens; the view component hands it the app's settings. */
class ActivityUIDialogFactory {

    lateinit var prefs: VelratoPrefs
}
