package velrato.android.credit_history.injection

import androidx.fragment.app.FragmentActivity
import velrato.android.common.injection.CommonInjector
import velrato.android.credit_history.injection.component.CreditHistoryActivityComponent

/**
 * The credit history component of an activity, from the app's component factory.
 */
object InjectorCreditHistory {

    fun component(activity: FragmentActivity): CreditHistoryActivityComponent =
        CommonInjector.factory.provideForActivity(CreditHistoryActivityComponent::class, activity) as CreditHistoryActivityComponent
}
