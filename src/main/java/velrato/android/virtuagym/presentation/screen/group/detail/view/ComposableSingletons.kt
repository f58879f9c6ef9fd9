/*
 * Holds ready-made composable lambdas for the group detail screen and its collapsible toolbar.
 * Each lambda is stored once in an object field, so callers reuse the same instance instead of
 * building a new one. Lambdas with a LazyItemScope receiver fit a lazy list's item content, and
 * the others fit plain composable slots. None takes parameters or holds state, and every value is
 * read from resources during composition.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.R

internal object ComposableSingletons {
    @JvmField
    val doneText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.rivet_done_explicit),
            color = colorResource(R.color.velrato_orange),
        )
    }

    /**
     * Top padding comes before height in the chain, so the space is added above the line and the
     * height value sizes the line itself.
     */
    @JvmField
    val dividerItem: @Composable LazyItemScope.() -> Unit = {
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.margin_double))
                .height(dimensionResource(R.dimen.rivet_default_divider_height)),
            color = colorResource(R.color.grey_87),
        )
    }

    /**
     * size sets width and height alike, so the spacer gives the same gap whether it sits in a row
     * or a column.
     */
    @JvmField
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.size(dimensionResource(R.dimen.community_item_spacing)))
    }

    /**
     * Both sides equal the bottom system-bar inset; with no bottom bar that inset is zero and the
     * spacer takes no room.
     */
    @JvmField
    val systemBarsSpacerItem: @Composable LazyItemScope.() -> Unit = {
        // Leaves room for the system bars below the last item
        Spacer(
            Modifier.size(
                WindowInsets.systemBars.asPaddingValues().calculateBottomPadding(),
            ),
        )
    }

    /**
     * The 48.dp box includes the padding, so the drawn glyph is 48.dp minus twice the regular
     * spacing; the null contentDescription leaves it unannounced by accessibility services.
     */
    @JvmField
    val searchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .padding(all = dimensionResource(R.dimen.community_spacing_regular)),
            tint = Color.White,
        )
    }
}

/**
 * Both toolbar icons share a 24.dp size, a white tint and a null contentDescription.
 */
internal object ComposableSingletonsCollapsibleToolbar {
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_group_toolbar_back),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.White,
        )
    }

    @JvmField
    val moreIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_group_toolbar_more),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.White,
        )
    }
}
