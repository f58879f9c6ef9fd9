/*
 * Reads the current club id, fetches every stored club and flags the one with that id. The query
 * runs on the IO scheduler and the list arrives on the main thread.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.model

import velrato.android.common.domain.UserDetails
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** Loads the user's clubs off the main thread and marks the club the app shows now. */
class ClubSwitcherRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var itemRepository: ClubSwitcherItemRepository

    @Inject
    lateinit var userDetails: UserDetails

    fun retrieveItems(): Observable<List<ClubSwitcherItem>> {
        // The id is read when retrieveItems is called, not when the stream is subscribed.
        val currentClubId = userDetails.getClubId()
        return itemRepository.findAll()
            .map { items -> items.map { it.copy(isSelected = it.clubId == currentClubId) } }
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
