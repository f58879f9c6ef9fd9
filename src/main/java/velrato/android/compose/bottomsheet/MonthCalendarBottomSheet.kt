/*
 * Shows a modal bottom sheet that hosts a view-based month calendar through AndroidView and turns
 * its listener callbacks into Compose lambdas. The calendar listener writes each tapped date into
 * a one-slot array, and the action callback reads it from there. This way the action reports the
 * latest tap without causing recomposition. Dismissal first hides the sheet in a coroutine and
 * then tells the caller.
 */
package velrato.android.compose.bottomsheet

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.R
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import kotlinx.coroutines.launch

@ExperimentalMaterial3Api
@Composable
fun MonthCalendarBottomSheet(
    sheetState: SheetState,
    activity: AppCompatActivity,
    selectedDate: Timestamp,
    initialTimestamp: Timestamp? = null,
    onActionButtonClicked: (Timestamp) -> Unit,
    onDismissRequest: () -> Unit,
) {

    // A remembered holder, not state, so changing it never recomposes; it resets only when the
    // passed-in date changes.
    val picked = remember(selectedDate) { arrayOf(selectedDate) }
    // The scope is tied to this composition, so the hide coroutine is cancelled if the sheet
    // leaves composition.
    val scope = rememberCoroutineScope()

    DefaultModalBottomSheet(
        sheetState,
        {
            scope.launch {
                // hide() suspends until the sheet finishes hiding, so onDismissRequest fires only
                // afterwards; if the coroutine is cancelled first, the next line is skipped.
                sheetState.hide()
                onDismissRequest()
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.gray_light)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The factory builds the view once. Each time update runs, it rebuilds the setup from
            // picked[0], so the calendar shows the last tapped date rather than the original
            // selectedDate.
            AndroidView(
                factory = { MonthCalendarBottomSheetContent(it) },
                modifier = Modifier.fillMaxWidth(),
                update = { content ->
                    val setup = MonthCalendarSetup(picked[0], initialTimestamp)
                    setup.showActions = true
                    content.setup(
                        setup,
                        activity.lifecycle,
                        activity.supportFragmentManager,
                        object : MonthCalendarBottomSheetContent.Listener {
                            override fun onDateSelected(timestamp: Timestamp) {
                                // The tap is only recorded here; the caller hears nothing until
                                // the action button is pressed.
                                picked[0] = timestamp
                            }

                            override fun onActionButtonClicked() {
                                // If the sheet opened on selectedDate and the user tapped two
                                // dates, the second tapped date is passed here.
                                onActionButtonClicked(picked[0])
                            }
                        }
                    )
                }
            )
        }
    }
}
