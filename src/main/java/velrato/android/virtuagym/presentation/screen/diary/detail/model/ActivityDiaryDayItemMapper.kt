/*
 * Turns one cursor row, holding activity columns joined with activity definition columns, into an
 * ActivityDiaryDayItem for the diary day list. fromCursor lets activityMapper build the Activity
 * from the same row, wraps the definition columns in a DefinitionInfo and combines both with a
 * footer-showing flow config into editable data. The item then gets flags read or derived from the
 * row, the plan instance ids, the current display density and the club's RPE setting.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import android.database.Cursor
import android.text.TextUtils
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import javax.inject.Inject

class ActivityDiaryDayItemMapper @Inject constructor() : ActivityItemMapper(), Mapper.CursorMapper<ActivityDiaryDayItem> {

    @Inject
    lateinit var activityMapper: ActivityMapper

    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Read from clubFeatures on the first mapped row and cached for this mapper's lifetime, so
     * later changes to the club setting are not seen by it.
     */
    private val isActivityRpeEnabled by lazy {
        clubFeatures.isActivityRpeEnabled()
    }

    override fun fromCursor(cursor: Cursor): ActivityDiaryDayItem {
        val activity = activityMapper.fromCursor(cursor)
        val configBuilder: ActivityFlowConfig.Builder = ActivityFlowConfig.Builder()
        configBuilder.showFooter = true
        val config = configBuilder.build()
        // All of these come from the same row, so the cursor's query has to include the activity
        // definition table's columns alongside the activity's.
        val definitionInfo = ActivityEditableData.DefinitionInfo(
            getDefinitionId(cursor),
            getDefinitionTitle(cursor),
            Type.fromId(getDefinitionType(cursor)),
            Difficulty.fromValue(CursorHelper.getInt(cursor, ActivityDefinitionTable.difficultyColumn)),
            isDefinitionActive(cursor),
            CursorHelper.getBoolean(cursor, ActivityDefinitionTable.isStrengthColumn),
            CursorHelper.getBoolean(cursor, ActivityDefinitionTable.isProOnlyColumn),
            getDisplayName(cursor),
            CursorHelper.getBoolean(cursor, ActivityDefinitionTable.isPublicColumn),
            CursorHelper.getFloat(cursor, ActivityDefinitionTable.metColumn),
            CursorHelper.getLong(cursor, ActivityDefinitionTable.clientIdColumn)
        )
        val editableActivitydata = ActivityEditableData.fromActivity(config, activity, definitionInfo)

        // Arguments are positional up to activityData, so their order must follow the item
        // constructor. The past flag sets the activity time to 0, 0, 0, the start of its day,
        // before comparing with now, so an activity at 18:00 today already counts as before now at
        // 09:00 today, while dates after today give false. The plan instance ids are read by the
        // literal column names plan_instance_local_id and plan_instance_remote_id, which the query
        // has to provide.
        return ActivityDiaryDayItem(
            getActivityId(cursor),
            getDefinitionId(cursor),
            getDisplayName(cursor),
            getDefinitionTitle(cursor),
            getDefinitionName(cursor),
            !TextUtils.isEmpty(CursorHelper.getString(cursor, ActivityTable.externalActivityIdColumn)),
            ExternalOrigin.fromTechnicalName(CursorHelper.getString(cursor, ActivityTable.externalActivityIdColumn))?.let {
                // The external flag is true for any non-empty external id, while this resource id
                // is set only when fromTechnicalName recognises the value and stays null
                // otherwise.
                ExternalOriginResources.getResourceId(it)
            },
            Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, ActivityTable.timestampColumn))
                .withTime(
                    0,
                    0,
                    0
                ).isBefore(Timestamp.Factory.now()),
            CursorHelper.getBoolean(cursor, ActivityTable.doneColumn),
            isDefinitionActive(cursor),
            CursorHelper.getBoolean(cursor, ActivityDefinitionTable.isStrengthColumn),
            CursorHelper.getBoolean(cursor, ActivityDefinitionTable.isProOnlyColumn),
            getDefinitionType(cursor),
            activity,
            CursorHelper.getLong(cursor, "plan_instance_local_id"),
            CursorHelper.getLong(cursor, "plan_instance_remote_id"),
            CursorHelper.getLong(cursor, ActivityTable.dayIdColumn),
            activityData = editableActivitydata,
            displayDensity = displayDensityInteractor.getDisplayDensity(),
            showActivityRpe = isActivityRpeEnabled
        )
    }
}
