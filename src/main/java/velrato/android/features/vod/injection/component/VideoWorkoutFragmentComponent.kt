package velrato.android.features.vod.injection.component

/** The video-workout fragments' component; the app's fragment component serves it. */
interface VideoWorkoutFragmentComponent
