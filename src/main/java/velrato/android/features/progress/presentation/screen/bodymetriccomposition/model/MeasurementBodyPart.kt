package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

/** Where on the body a composition value was measured; TOTAL is the whole body. */
enum class MeasurementBodyPart {
    TOTAL, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG, TORSO
}
