package velrato.android.common.injection.module.app

import androidx.fragment.app.FragmentActivity
import dagger.Module

/**
 * Hands the activity being injected to the app's activity-scoped bindings.
 */
@Module
class AppActivityModule(val activity: FragmentActivity)
