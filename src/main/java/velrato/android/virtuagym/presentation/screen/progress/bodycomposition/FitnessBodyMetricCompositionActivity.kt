package velrato.android.virtuagym.presentation.screen.progress.bodycomposition

import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity

/**
 * The app's body composition screen, which Navigator.openFitnessBodyMetricComposition opens: the
 * progress feature's screen as it is, which injects itself through the progress component.
 */
class FitnessBodyMetricCompositionActivity : BodyMetricCompositionActivity()
