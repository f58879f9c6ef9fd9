/*
 * Holds ready-made spacer bodies for lazy-list items, each a composable lambda on LazyItemScope;
 * as object fields, each lambda is created once and the same instance is handed to every caller.
 */
package velrato.android.visit_history.screen.visits.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

internal object ComposableSingletonsVisitDetailScreenKt {
    /**
     * The Spacer has no size of its own, so the top padding alone makes it margin_step2 tall.
     */
    val firstSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.padding(
                top = dimensionResource(R.dimen.margin_step2)
            )
        )
    }
    val secondSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.padding(
                top = dimensionResource(R.dimen.margin_step2)
            )
        )
    }
    /**
     * Its size comes only from the navigation bar insets, so it keeps list content clear of the
     * system bar and collapses to nothing when there is no inset.
     */
    val navigationBarSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.navigationBarsPadding()
        )
    }
}
