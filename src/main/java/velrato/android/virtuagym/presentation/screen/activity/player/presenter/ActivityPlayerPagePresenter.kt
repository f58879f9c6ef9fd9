/*
 * Drives one activity's page inside the player. loadData gets the activity data from
 * ActivityDetailInteractor and the past activities from ActivityHistoryInteractor, stores them in
 * fields, then pushes them to the View in a fixed order. The update methods reread those fields,
 * together with flowConfig and club features, and toggle View sections. Apart from the guarded
 * updateActivityDefinitionView, they must not run before loadData has assigned
 * activityEditableData, or the lateinit read throws. The injected fields are filled by field
 * injection after construction, and view must be set by the caller.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ActivityPlayerPagePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var proNavigator: IProNavigator
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Every method of this presenter reads view, so it must be assigned before any of them is
     * called.
     */
    lateinit var view: View
    lateinit var activityEditableData: ActivityEditableData
    lateinit var activityDefinition: ActivityDefinition
    /**
     * Stays empty until loadData fills it. While it is empty, updatePlaylist shows the empty
     * playlist.
     */
    var activities: List<Activity> = listOf()

    @Inject
    lateinit var activityInteractor: ActivityDetailInteractor

    @Inject
    lateinit var activityHistoryInteractor: ActivityHistoryInteractor

    @Inject
    lateinit var userDetails: UserDetails

    fun showInputField(
        type: ActivityEditorPresenter.InputFieldType,
        requestCode: Int = 0,
        activityEditableData: ActivityEditableData = this.activityEditableData
    ) {
        // A non-zero flowConfig.count skips the editor: with count 3 the view just selects
        // position 3. Otherwise strength definitions keep the caller's requestCode and all others
        // get -1. The strength check reads the stored field, not the parameter.
        if (view.flowConfig.count != 0) {
            view.setSelectedPosition(view.flowConfig.count)
        } else {
            if (this.activityEditableData.definition.isStrength()) {
                view.showInputFieldEditor(type, requestCode, activityEditableData)
            } else {
                view.showInputFieldEditor(type, -1, activityEditableData)
            }
        }
    }

    fun loadData() {
        scope.launch {
            val result = activityInteractor.createActivityData(
                view.activityLocalId, view.activityDefinitionRemoteId, view.flowConfig,
            )
                ?: return@launch navigator.finishActivity()

            activityEditableData = result.editableData
            activityDefinition = result.activityDefinition

            activities = activityHistoryInteractor
                .getActivities(view.activityDefinitionRemoteId, view.activityLocalId)
                .toList()

            // Built with a null activity, so the view gets only the definition.
            val info = ActivityInfo(null, activityDefinition)
            view.showActivityInfo(info)

            view.showActivityDefinition(activityDefinition)

            view.showDifficulty(activityDefinition.difficulty)

            activityEditableData.info.externalOrigin?.let {
                view.showExternalOrigin(
                    ExternalOriginResources.resolveIconResource(it),
                    ExternalOriginResources.resolveTextResource(it),
                )
            }

            // isProOnly alone decides the timer controls, the same rule as in
            // updateActivityDefinitionView.
            if (activityDefinition.isProOnly) {
                view.showTimerControls()
            } else {
                view.hideTimerControls()
            }

            // These calls come after the field assignments above, because each one reads
            // activityEditableData, activities or clubFeatures.
            updateEditableData()
            updateInputFields()
            updatePlaylist()
            updateRpe()

            view.showEquipment(result.equipmentItems.toMutableList())
            view.showActivityDetail(result)
        }
    }

    fun updateActivityDefinitionView() {
        view.clearViews()

        // This guard lets the method run before loadData: the views are still cleared and laid out
        // again, but the timer controls are left alone.
        if (::activityDefinition.isInitialized) {
            if (activityDefinition.isProOnly) {
                view.showTimerControls()
            } else {
                view.hideTimerControls()
            }
        }

        view.updateLayout()
    }

    /** A tap on the page's video starts the player on this page's activity, or stops it while it plays. */
    fun onVideoClicked() {
        // Only rebinds the view to the stored activityEditableData, which loadData must already
        // have set.
        view.bindEditableData(activityEditableData)
    }

    fun updatePlaylist() {
        // Whenever flowConfig.visible is true, the playlist is hidden even when history exists.
        // With visible false and two past activities, both are shown.
        if (view.flowConfig.visible || activities.isEmpty()) {
            view.showEmptyPlaylist()
        } else {
            view.showPlaylist(activityEditableData, activities)
        }
    }

    fun updateEditableData() {
        // Strength definitions get their type fields directly; every other kind gets a selector.
        if (activityEditableData.definition.isStrength()) {
            view.showActivityTypeFields(activityEditableData)
        } else {
            view.showActivityTypeSelector(activityEditableData)
        }
    }

    fun updateInputFields() {
        // Uses the editable data's flowConfig, not view.flowConfig.
        val flowConfig = activityEditableData.flowConfig

        // Both icon flags are false whenever flowConfig.visible is true. showFooter drives the
        // notes icon, and showHeader drives the subtitle icon.
        val hasSecondaryIconField = !flowConfig.visible && flowConfig.showFooter
        val isSecondaryIconVisible = !flowConfig.visible && flowConfig.showHeader
        val hasNotes = !activityEditableData.personalNote.isNullOrEmpty()
        val hasSubtitle = !activityEditableData.workoutNote.isNullOrEmpty()

        if (hasSubtitle) {
            view.showSubtitleSection()
            view.setSubtitle(activityEditableData.workoutNote)

            if (isSecondaryIconVisible) {
                view.showDetailIcon()
            } else {
                view.hideDetailIcon()
            }
        } else {
            view.hideSubtitleSection()
        }

        if (hasNotes) {
            view.showNotesSection()
            view.setNotes(activityEditableData.personalNote)

            if (hasSecondaryIconField) {
                view.showSecondaryIcon()
            } else {
                view.hideSecondaryIcon()
            }
        } else {
            view.hideNotesSection()
        }

        // Warns when an icon flag is on but its section is hidden for lack of text. For example,
        // with visible false, showFooter true and personalNote empty, hasSecondaryIconField is
        // true and hasNotes is false, so showWarning runs.
        if ((!hasNotes && hasSecondaryIconField) ||
            (!hasSubtitle && isSecondaryIconVisible)
        ) {
            view.showWarning()
        } else {
            view.hideWarning()
        }
    }

    fun updateRpe() {
        val rpe = activityEditableData.rpe
        val isRpeEnabled = clubFeatures.isActivityRpeEnabled()

        // RPE is shown only for done activities when the club feature is on, and rpe may be null.
        // There is no else branch, so the view is never told to hide RPE here.
        if (activityEditableData.isDone && isRpeEnabled) {
            view.showRpe(rpe)
        }
    }

    /**
     * The presenter reads activityDefinitionRemoteId, activityLocalId and flowConfig from the View
     * and drives everything else through show, hide and set calls.
     */
    interface View {
        fun showActivityTypeFields(activityEditableData: ActivityEditableData)

        fun showActivityTypeSelector(activityEditableData: ActivityEditableData)

        fun showInputFieldEditor(type: ActivityEditorPresenter.InputFieldType, requestCode: Int, activityEditableData: ActivityEditableData)

        val activityDefinitionRemoteId: Long

        val activityLocalId: Long

        val flowConfig: ActivityFlowConfig

        fun showActivityInfo(activityInfo: ActivityInfo)

        fun showActivityDefinition(activityDefinition: ActivityDefinition)

        fun clearViews()

        fun showTimerControls()

        fun hideTimerControls()

        fun updateLayout()

        fun showExternalOrigin(
            @DrawableRes iconRes: Int,
            @StringRes textRes: Int,
        )

        fun showPlaylist(activityEditableData: ActivityEditableData, activities: List<Activity>)

        fun showEmptyPlaylist()

        fun bindEditableData(activityEditableData: ActivityEditableData)

        fun setSelectedPosition(position: Int)

        fun showNotesSection()

        fun hideNotesSection()

        fun setNotes(notes: String?)

        fun showSubtitleSection()

        fun hideSubtitleSection()

        fun setSubtitle(notes: String?)

        fun showActivityInfoDetail(activityInfo: ActivityInfo)

        fun showSecondaryIcon()

        fun hideSecondaryIcon()

        fun showDetailIcon()

        fun hideDetailIcon()

        fun showWarning()

        fun hideWarning()

        fun hideLoading()

        fun showLoading()

        fun showRpe(rpe: ActivityRpe?)

        fun showActivityDetail(result: ActivityDetailInteractor.Result)

        fun showDifficulty(difficulty: Difficulty)

        fun showEquipment(equipmentItems: List<ActivityDetailEquipmentItem>)
    }
}
