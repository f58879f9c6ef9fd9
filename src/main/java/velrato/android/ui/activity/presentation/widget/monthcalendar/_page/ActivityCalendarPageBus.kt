/*
 * Exposes one PublishSubject of Timestamps in the companion, shared by all instances; each
 * subscriber gets only the values emitted after it subscribes.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page

import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject
import rx.subjects.PublishSubject

class ActivityCalendarPageBus @Inject constructor() : RxBus() {

    companion object {
        val timestampSubject: PublishSubject<Timestamp> = PublishSubject.create()
    }

}
