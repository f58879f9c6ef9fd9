/*
 * Embeds a platform DatePicker, inflated from a caller-supplied layout, into Compose through
 * AndroidView. initialDate and maxDate are read only in the factory, which runs when the view is
 * created. After that, each date change is reported through onDateSelected.
 */
package velrato.android.compose.components

import android.content.Context
import android.view.LayoutInflater
import android.widget.DatePicker
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.compose.extensions.withSemanticsLabel
import java.util.Calendar
import java.util.Date

/**
 * layoutRes must contain a DatePicker with the id pickerId; otherwise findViewById returns null
 * and the !! throws.
 */
@Composable
fun DateSpinner(
        initialDate: Date,
        maxDate: Date?,
        layoutRes: Int,
        pickerId: Int,
        modifier: Modifier = Modifier,
        onDateSelected: (Date) -> Unit
) {
    AndroidView(
            factory = { context: Context ->
                val datePicker = LayoutInflater.from(context)
                        .inflate(layoutRes, null)
                        .findViewById<DatePicker>(pickerId)!!

                Calendar.getInstance().apply {
                    // The Calendar splits initialDate into year, zero-based month and day, the
                    // form DatePicker.init expects.
                    time = initialDate
                    // The listener fills a fresh Calendar set to now and replaces only year, month
                    // and day. The emitted Date therefore keeps the current time of day: picking 5
                    // March at 14:30 yields 5 March 14:30.
                    datePicker.init(
                            get(Calendar.YEAR),
                            get(Calendar.MONTH),
                            get(Calendar.DAY_OF_MONTH)
                    ) { _, year, month, dayOfMonth ->
                        onDateSelected(Calendar.getInstance().apply { set(year, month, dayOfMonth) }.time)
                    }
                }

                maxDate?.let {
                    // The limit is given in epoch milliseconds; a null maxDate leaves the picker's
                    // own default limit.
                    datePicker.maxDate = it.time
                }

                datePicker
            },
            modifier = modifier
                    .wrapContentSize(Alignment.Center)
                    .withSemanticsLabel("date_picker")
    )
}
