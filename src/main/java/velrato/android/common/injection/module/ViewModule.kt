package velrato.android.common.injection.module

import android.content.Context
import android.view.View
import dagger.Module

/**
 * Hands the context of the view being injected to the view-scoped bindings; the activity and
 * lifecycle are those of the activity that the view lives in.
 */
@Module
class ViewModule(view: View) {

    @JvmField
    val context: Context = view.context
}
