package velrato.android.visit_history.injection.component

import velrato.android.visit_history.screen.visits.VisitDetailActivity

/**
 * The visit history screen that the Fitness activity component fills.
 */
interface VisitHistoryActivityComponent {
    fun injectVisitDetailActivity(visitDetailActivity: VisitDetailActivity)
}
