package velrato.android.virtuagym.presentation.screen.club.finder.view

/** Holds the club finder's layout state (list, footer and header positions) and posts each change. */
class ClubFinderStateHandler private constructor() {

    var state: Int = 0

    fun changeState(newState: Int) {
        state = newState
        ClubFinderBus.sOnStateChanged.onNext(newState)
    }

    companion object {
        private val instance = ClubFinderStateHandler()

        @JvmStatic
        fun getInstance(): ClubFinderStateHandler = instance
    }
}
