/*
 * Provides an injectable bus whose static subject carries each tapped calendar day to every page
 * fragment subscribed to it.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page

import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject
import rx.subjects.PublishSubject

class CalendarPageBus @Inject internal constructor() : RxBus() {
    companion object {
        @JvmField
        val dayClickedObservable = PublishSubject.create<Timestamp>()
    }
}
