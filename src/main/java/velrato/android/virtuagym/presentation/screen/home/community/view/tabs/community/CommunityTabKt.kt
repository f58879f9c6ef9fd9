/*
 * Supplies reusable composable row contents for the community tab's lazy list: a bold feed title,
 * a vertical spacer, an inset divider, an inline loader and a loader set lower in the list. Each
 * value is typed as a LazyItemScope extension, so a caller can pass it straight as the content of
 * a lazy list item. The values share no state, and dimensions and colors are resolved from
 * resources and theme helpers each time they compose.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.tabs.community

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import velrato.android.compose.components.brandAwareLoader
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R

object CommunityTabKt {

    /**
     * The three padding calls stack to give start, top and bottom insets, while the end inset
     * stays zero.
     */
    val titleLambda: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.community_feed_title),
            modifier = Modifier
                .padding(start = dimensionResource(id = R.dimen.default_element_spacing))
                .padding(top = keyline1())
                .padding(bottom = dimensionResource(id = R.dimen.half_element_spacing)),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            style = VirtuagymTypography.h4,
        )
    }

    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.default_tile_spacing)))
    }

    /**
     * A single padding value insets the divider on all four sides, giving it side margins and
     * space above and below; its thickness is a fixed 1.dp, not a resource.
     */
    val dividerLambda: @Composable LazyItemScope.() -> Unit = {
        Divider(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.default_element_spacing)),
            color = colorResource(id = R.color.slate),
            thickness = 1.dp,
        )
    }

    /**
     * The loader takes the full row width at a fixed 40.dp height, with space only below it.
     */
    val loaderLambda: @Composable LazyItemScope.() -> Unit = {
        brandAwareLoader(
            modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.half_element_spacing))
                .height(40.dp)
                .fillMaxWidth(),
            color = primaryColor(),
        )
    }

    /**
     * The 150.dp top padding pushes the centered loader well down the list; the box takes the full
     * width, and its height comes from its content plus padding.
     */
    val boxedLoaderLambda: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 150.dp,
                    bottom = dimensionResource(id = R.dimen.default_element_spacing)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Inside a lazy list the height is unbounded, so fillMaxSize fills the width here,
            // while the height comes from the loader itself.
            brandAwareLoader(
                modifier = Modifier.fillMaxSize(),
                color = primaryColor(),
            )
        }
    }
}
