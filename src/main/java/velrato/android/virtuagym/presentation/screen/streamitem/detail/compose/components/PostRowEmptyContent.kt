/*
 * Acts as a composable lambda with an empty body. Each call receives the Composer and the changed
 * mask, then either skips to the end of its group or emits only a paired trace start and end.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object PostRowEmptyContent : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Empty content: skip the group when nothing changed
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Start and end are each guarded by isTraceInProgress, so no trace events are emitted
            // when tracing is off.
            if (isTraceInProgress()) {
                traceEventStart(
                    -870112040,
                    changed,
                    -1,
                    "velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.ComposableSingletons\$PostRowKt.lambda-1.<anonymous> (PostRow.kt:796)",
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
