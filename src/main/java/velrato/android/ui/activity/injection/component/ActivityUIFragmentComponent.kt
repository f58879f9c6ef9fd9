package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.FragmentScope

@FragmentScope
@Component
interface ActivityUIFragmentComponent {
}
