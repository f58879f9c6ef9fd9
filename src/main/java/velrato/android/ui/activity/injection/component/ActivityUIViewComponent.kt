package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope

@ViewScope
@Component
interface ActivityUIViewComponent {
}
