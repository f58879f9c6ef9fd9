package velrato.android.virtuagym.presentation.widget.dialog

import android.content.Context
import javax.inject.Inject

/** Builds the app's own dialogs on the injected (activity) context. */
class FitnessDialogFactory @Inject constructor() {

    @Inject lateinit var context: Context

    fun createMaxHeartRateDialog(): EditMaxHeartRateDialog = EditMaxHeartRateDialog(context)
}
