/*
 * Shows a rounded dialog with three example habit cards (steps, cardio and strength) built by the
 * injected factory. The binding supplies the root view in onCreateView. onViewCreated then injects
 * dependencies, fills the card adapter and wires the OK button to dismiss. However the dialog
 * closes, onDismiss passes the dialog to the optional listener.
 */
package velrato.android.features.habits.presentation.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.dialog.RoundedCornerDialogFragment
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.features.habits.databinding.DialogHabitIntroductionBinding
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.habits.presentation.widget.selvanix.view.HabitCardAdapter
import javax.inject.Inject

class HabitIntroductionDialog : RoundedCornerDialogFragment() {

    /**
     * Inflated on first access from onCreateView on the main thread, so no locking is used.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        DialogHabitIntroductionBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var habitFactory: HabitFactory

    lateinit var adapter: HabitCardAdapter
    var okClickedListener: OkDialog.OkClickedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Runs on any dismissal, including the OK button's, so a listener cannot assume OK was tapped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        okClickedListener?.onOkClicked(getDialog())
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setLayoutWidthPercent(this, binding.habitDialog)

        (CommonInjector.factory.provideForView(HabitViewComponent::class, view) as HabitViewComponent).injectHabitIntroductionDialog(this)

        // habitFactory is set only by the injection call just above, so this code must stay after
        // it.
        adapter = HabitCardAdapter(null)
        binding.habitCards.adapter = adapter
        // Example habits are shown without an end timestamp
        val exampleHabits = listOf(
            habitFactory.createHabitForType(HabitType.STEPS),
            habitFactory.createHabitForType(HabitType.CARDIO),
            habitFactory.createHabitForType(HabitType.STRENGTH)
        ).onEach { it.timestampEnd = null }
        adapter.habits = exampleHabits
        adapter.notifyDataSetChanged()

        binding.okButton.setOnClickListener {
            dismiss()
        }

        super.onViewCreated(view, savedInstanceState)
    }

}
