package velrato.android.common.injection.module

import androidx.fragment.app.FragmentActivity
import dagger.Module

/**
 * Hands the activity being injected to the activity-scoped bindings.
 */
@Module
class ActivityModule(val activity: FragmentActivity)
