package velrato.android.features.progress.presentation.screen.overview.metrics.presenter

import javax.inject.Inject

/**
 * The presenter that the progress fragment component builds for the overview's metrics fragment;
 * the fragment's progress card carries its own presenter, so this one holds nothing yet.
 */
class ProgressMetricsPresenter @Inject constructor()
