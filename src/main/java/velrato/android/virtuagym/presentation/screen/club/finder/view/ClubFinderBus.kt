package velrato.android.virtuagym.presentation.screen.club.finder.view

import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Event bus of the club finder: the map screen, its list, footer and search dialog talk through
 * these shared subjects.
 */
class ClubFinderBus @Inject constructor() {

    companion object {
        @JvmField val sOnSearchClicked: PublishSubject<Any> = PublishSubject.create()
        @JvmField val sOnStateChanged: PublishSubject<Any> = PublishSubject.create()
        @JvmField val sOnFooterSingleTapUp: PublishSubject<Any> = PublishSubject.create()
        @JvmField val sOnFooterDraggedUp: PublishSubject<Any> = PublishSubject.create()
        @JvmField val sOnClubListItemClicked: PublishSubject<Any> = PublishSubject.create()
        @JvmField val sOnClubDataUpdated: PublishSubject<Any> = PublishSubject.create()
        @JvmField val sOnServiceCheckChanged: PublishSubject<Any> = PublishSubject.create()
    }

    fun setSelectedItem(item: Any) {
        sOnClubListItemClicked.onNext(item)
    }
}
