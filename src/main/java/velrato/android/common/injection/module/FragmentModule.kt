package velrato.android.common.injection.module

import androidx.fragment.app.Fragment
import dagger.Module

/**
 * Hands the fragment being injected to the fragment-scoped bindings.
 */
@Module
class FragmentModule(val fragment: Fragment)
