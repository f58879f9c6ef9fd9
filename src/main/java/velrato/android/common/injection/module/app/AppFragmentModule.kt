package velrato.android.common.injection.module.app

import androidx.fragment.app.Fragment
import dagger.Module

/**
 * Hands the fragment being injected to the app's fragment-scoped bindings.
 */
@Module
class AppFragmentModule(val fragment: Fragment)
