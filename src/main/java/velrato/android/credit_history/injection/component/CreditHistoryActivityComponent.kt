/*
 * Activity-scoped Dagger component whose single inject method fills the @Inject fields of
 * CreditDetailActivity.
 */
package velrato.android.credit_history.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.credit_history.screen.credits.CreditDetailActivity

@ActivityScope
@Component
interface CreditHistoryActivityComponent {
    fun inject(activity: CreditDetailActivity)
}
