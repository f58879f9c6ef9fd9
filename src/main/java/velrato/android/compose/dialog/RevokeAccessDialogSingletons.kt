/*
 * Wraps the revoke-access body lambda once in an untracked ComposableLambda with a fixed key, and
 * every read of the object field returns that same instance.
 */
package velrato.android.compose.dialog

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object RevokeAccessDialogSingletons {

    val bodyTextLambda: ComposableLambda = composableLambdaInstance(
        key = -49130650,
        tracked = false,
        block = RevokeAccessDialogLambda.bodyText
    )
}
