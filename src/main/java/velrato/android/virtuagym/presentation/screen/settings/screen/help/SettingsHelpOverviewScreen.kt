/*
 * Renders the help settings screen as a scrolling column under a top bar. It shows a loader while
 * the view model state reports loading, and otherwise a card of four actions. The FAQ action reads
 * the help-center string and, when it mentions virtuagym.com and the current club has a non-empty
 * domain without custom support, opens that domain with support info; otherwise it opens the
 * string as a URL. The other actions send a support or bug email, or open the store page for the
 * app's package name. An analytics lifecycle observer stays attached while this composable is in
 * composition.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.virtuagymTypography

/**
 * Takes the view model, which supplies state, resource lookups, external actions and user details;
 * the back callback is passed unchanged to the top bar.
 */
@Composable
fun SettingsHelpOverviewScreen(
    viewModel: SettingsHelpViewModel,
    analyticsInteractor: AnalyticsInteractor,
    onBackPressed: () -> Unit
) {
    val scrollState = rememberScrollState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // This state only chooses between loader and card; the click handlers below call the view
    // model directly instead.
    val state = viewModel.subscribeToState()
    val loaderColor = primaryColor()

    // Keyed on the lifecycle owner: if it changes, onDispose removes the observer from the old
    // lifecycle and a fresh one is added to the new lifecycle, so just one is registered at a
    // time.
    DisposableEffect(lifecycleOwner) {
        val observer = SettingsHelpLifecycleObserver(
            analyticsInteractor = analyticsInteractor
        )

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose{
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The top bar divider appears once the column has scrolled by even one pixel and hides again
    // back at the top.
    Scaffold(
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.settings_help),
                onBackPressed = onBackPressed,
                showDivider = scrollState.value > 0
            )
        },
        containerColor = colorResource(id = R.color.semantic_color_surface_background_secondary)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(paddingValues = paddingValues)
                .padding(top = dimensionResource(id = R.dimen.spacing_medium)),
            verticalArrangement = Arrangement.Top
        ) {
            // While loading, the action card is not composed at all, so none of its click handlers
            // can run.
            if (state.isLoading) {
                BrandAwareLoader(color = loaderColor)
            } else {
                // Options appear in the order FAQ, contact support, report bug, rate app; the two
                // email options differ only in the isBug flag.
                SettingsListCard(
                    items = listOf(
                        SettingsOption(
                            headlineTextResourceId = R.string.settings_help_faq,
                            leadingIcon = {
                                Icon(painter = painterResource(id = R.drawable.ic_faq), contentDescription = null)
                            },
                            textStyle = virtuagymTypography.body2,
                            onClick = {
                                val url = viewModel.resourceRetriever.getString(R.string.help_center)

                                when {
                                    // A plain substring test on the resolved string: any URL
                                    // containing this text takes the club-aware path, and
                                    // everything else is opened unchanged in the else branch
                                    // below.
                                    url.contains("virtuagym.com") -> {
                                        // Read at click time, so it reflects the club value held
                                        // when the user taps, not the value from the screen's last
                                        // composition.
                                        val club = viewModel.state.value.club
                                        // A null club gives an empty domain, which
                                        // falls through to opening the plain help-center URL.
                                        val domain = club?.domain.orEmpty()

                                        // Use the club's own help domain unless the user details say otherwise
                                        if (domain.isNotEmpty() && !viewModel.userDetails.hasCustomSupport()) {
                                            // A non-empty domain means the club was
                                            // non-null when read above. That is why the assertion
                                            // hold only while this stays inside that check. The
                                            // null argument is passed through as is.
                                            viewModel.externalActionHandler.openUrlWithSupportInfo(
                                                club!!.domain,
                                                null,
                                                viewModel.buildSupportInfo()
                                            )
                                        } else {
                                            // Reached when the club has no domain or the user
                                            // details report custom support; the help-center URL
                                            // is opened as is.
                                            viewModel.externalActionHandler.openUrl(url = url)
                                        }
                                    }

                                    else -> {
                                        // Reached for help-center strings that do not mention
                                        // virtuagym.com; no club or support lookup happens.
                                        viewModel.externalActionHandler.openUrl(url = url)
                                    }
                                }
                            }
                        ),
                        SettingsOption(
                            headlineTextResourceId = R.string.settings_help_contact_support,
                            leadingIcon = {
                                Icon(painter = painterResource(id = R.drawable.ic_outline_contact_support_24px), contentDescription = null)
                            },
                            textStyle = virtuagymTypography.body2,
                            onClick = {
                                viewModel.sendSupportEmail(isBug = false)
                            }
                        ),
                        SettingsOption(
                            headlineTextResourceId = R.string.settings_report_bug,
                            leadingIcon = {
                                Icon(painter = painterResource(id = R.drawable.ic_bug_report), contentDescription = null)
                            },
                            textStyle = virtuagymTypography.body2,
                            onClick = {
                                viewModel.sendSupportEmail(isBug = true)
                            }
                        ),
                        SettingsOption(
                            headlineTextResourceId = R.string.settings_rate_the_app,
                            leadingIcon = {
                                Icon(painter = painterResource(id = R.drawable.ic_actionable_star), contentDescription = null)
                            },
                            textStyle = virtuagymTypography.body2,
                            onClick = {
                                viewModel.externalActionHandler.openPlayStore(
                                    packageName = viewModel.packageName
                                )
                            }
                        )
                    )
                )
            }
        }
    }
}
