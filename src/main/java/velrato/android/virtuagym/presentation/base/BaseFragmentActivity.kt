package velrato.android.virtuagym.presentation.base

import velrato.android.common.data.session.SessionHandler
import velrato.android.common.presentation.base.BaseActivity

/**
 * Base of the screens that host one fragment. FitnessActivityComponent.injectBaseFragmentActivity
 * fills the session handler.
 */
open class BaseFragmentActivity : BaseActivity() {

    lateinit var sessionHandler: SessionHandler
}
