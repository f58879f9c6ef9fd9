package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.Context
import javax.inject.Inject

/** Builds the commands that go to the Neo Health Go band; bound to the app's context. */
class NeoHealthGoCommandFactory @Inject constructor() {

    @Inject
    lateinit var context: Context
}
