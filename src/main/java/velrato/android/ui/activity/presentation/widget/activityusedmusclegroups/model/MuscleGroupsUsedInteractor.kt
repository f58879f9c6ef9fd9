package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.model

/** Built by the view component for the muscle group figures; nothing of it is called yet. */
class MuscleGroupsUsedInteractor
