/*
 * Supplies the display density setting for training settings and a sample diary item that previews
 * it. getExampleActivityItem builds a fresh activity with three fixed strength sets and a note. It
 * wraps the activity, its definition and its editable data into an ActivityDiaryDayItem stamped
 * with the density from getDisplayDensity. Density is read from and written to one preferences key
 * through VelratoAppBase.getPrefs(). When nothing valid is saved, the fallback depends on whether
 * the user is pro.
 */
package velrato.android.ui.activity.presentation.screen.settings.training.model

import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.ui.activity.R
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrainingSettingsDisplayDensityInteractor @Inject constructor() {

    /**
     * Dependencies arrive by field injection, so they are usable only after the injector fills
     * them.
     */
    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var resourceRetriever: ResourceRetriever

    suspend fun getExampleActivityItem(): ActivityDiaryDayItem {
        // Runs on Dispatchers.Default so building the example stays off the caller's thread; the
        // block's last expression is the result.
        return withContext(Dispatchers.Default) {
            val definitionId = 190L
            val date = Timestamp.now()

            // The !! throws a NullPointerException if the factory returns no info for this
            // definition id.
            val info = activityFactory.createNewForDay(definitionId, date, true, null, userDetails.getUserWeight())!!
            val builder = ActivityFlowConfig.Builder()
            val activityConfig = builder.build()

            val activity = info.activity!!
            // The 20 kg weight is converted to the user's unit so the example shows their
            // preferred unit.
            val weight = userDetails.toUserUnit(Weight(20.0f, WeightUnit.KG))
            activity.type = SetType.REPS
            // Three rep-based sets of 12, 10 and 8 reps at that weight replace whatever sets the
            // factory created.
            activity.strengthSets = arrayListOf(
                StrengthSet(12, weight, SetType.REPS, 30),
                StrengthSet(10, weight, SetType.REPS, 30),
                StrengthSet(8, weight, SetType.REPS, 30)
            )

            activity.recalculate()
            activity.note = resourceRetriever.getString(R.string.example_note)
            activity.recalculate()

            val definition = info.definition
            val definitionInfo = ActivityEditableData.DefinitionInfo.fromDefinition(definition)
            val exampleEditableData = ActivityEditableData.fromActivity(activityConfig, activity, definitionInfo)

            // Arguments are positional, so their order must match the ActivityDiaryDayItem
            // constructor exactly; the density reflects the saved or default choice at call time.
            ActivityDiaryDayItem(
                0L,
                definition.remoteId,
                definition.thumbId.value as String,
                definition.name,
                definition.equipment,
                false,
                null,
                false,
                false,
                !definition.deleted,
                definition.isStrength(),
                definition.isProOnly,
                definition.type.id,
                activity,
                0L,
                0L,
                0L,
                exampleEditableData,
                getDisplayDensity(),
                false
            )
        }
    }

    /**
     * A saved choice wins; otherwise pro users get ADVANCED and everyone else gets DEFAULT.
     */
    fun getDisplayDensity(): DisplayDensity = getSavedDensity() ?: if (userDetails.isPro()) {
        DisplayDensity.ADVANCED
    } else {
        DisplayDensity.DEFAULT
    }

    /** Stores [displayDensity] as the user's choice, which [getDisplayDensity] then returns. */
    fun saveDisplayDensity(displayDensity: DisplayDensity) {
        // setInt takes the value first and the key second, and the key must match the one
        // getSavedDensity reads.
        VelratoAppBase.getPrefs().setInt(displayDensity.id, "usersettings.activity_list_item_display_density_option")
    }

    companion object {

        fun getSavedDensity(): DisplayDensity? {
            // The -1 default is returned when the key is absent; find yields null when no
            // DisplayDensity has the stored id, which sends getDisplayDensity to its fallback.
            val id = VelratoAppBase.getPrefs().getInt("usersettings.activity_list_item_display_density_option", -1)
            return DisplayDensity.values().find { it.id == id }
        }
    }
}
