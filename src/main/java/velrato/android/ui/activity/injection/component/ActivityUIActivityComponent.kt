package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope

@ActivityScope
@Component
interface ActivityUIActivityComponent {
}
