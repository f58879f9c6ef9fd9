/*
 * Opens the challenge overview screen when a challenge card is tapped, and picks history mode from
 * the action code. Actions 0 and 1 open it without history mode. Any other action turns history
 * mode on only when the presenter's user details allow viewing challenge history. Every path
 * builds an intent on the navigator's activity with a null prefilled query and starts it with a
 * push-in-from-right transition.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.Intent
import android.view.View
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity

/**
 * The card's presenter is read on each click, so the listener uses whatever navigator and user
 * details the presenter holds at that moment.
 */
class ChallengeCardClickListener(val card: ChallengeCard, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val presenter = card.presenter
                val navigator = presenter.navigator
                val intent = Intent(navigator.getActivity(), ChallengeOverviewActivity::class.java)
                // Casting null to String? makes putExtra resolve to the String overload, so the
                // key is still put, with a null value.
                intent.putExtra("extra_prefilled_query", null as String?)
                intent.putExtra("ENABLE_HISTORY_MODE", false)
                navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            1 -> {
                val presenter = card.presenter
                val navigator = presenter.navigator
                val intent = Intent(navigator.getActivity(), ChallengeOverviewActivity::class.java)
                intent.putExtra("extra_prefilled_query", null as String?)
                intent.putExtra("ENABLE_HISTORY_MODE", false)
                navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            else -> {
                val presenter = card.presenter
                val userDetails = presenter.userDetails
                // Without permission this falls back to normal mode, the same screen that actions
                // 0 and 1 open.
                if (userDetails.canViewChallengeHistory()) {
                    val navigator = presenter.navigator
                    val intent = Intent(navigator.getActivity(), ChallengeOverviewActivity::class.java)
                    intent.putExtra("extra_prefilled_query", null as String?)
                    intent.putExtra("ENABLE_HISTORY_MODE", true)
                    navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
                } else {
                    val navigator = presenter.navigator
                    val intent = Intent(navigator.getActivity(), ChallengeOverviewActivity::class.java)
                    intent.putExtra("extra_prefilled_query", null as String?)
                    intent.putExtra("ENABLE_HISTORY_MODE", false)
                    navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
                }
            }
        }
    }
}
