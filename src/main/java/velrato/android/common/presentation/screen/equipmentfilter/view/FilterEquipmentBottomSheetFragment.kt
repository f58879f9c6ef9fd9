package velrato.android.common.presentation.screen.equipmentfilter.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.presenter.FilterEquipmentPresenter

/**
 * The equipment filter in a bottom sheet: [FilterEquipmentBottomSheetContent] driven by
 * [presenter], whose setup the caller applies before showing. The chosen setup goes to
 * [listener] and the sheet closes; closing it without a choice tells [dismissListener].
 */
class FilterEquipmentBottomSheetFragment : BottomSheetDialogFragment() {

    /** Callers implement one of these names; a chosen setup is passed to each. */
    interface Listener {
        fun onFilterApplied(equipmentFilterSetup: EquipmentFilterSetup) {}

        fun onEquipmentFilterChanged(newSetup: EquipmentFilterSetup) {}

        fun onEquipmentFilterSetup(setup: EquipmentFilterSetup) {}
    }

    interface OnCancelListener {
        fun onCancel()
    }

    val presenter = FilterEquipmentPresenter()
    var listener: Listener? = null
    var dismissListener: OnCancelListener? = null

    /** The content shown; cleared by callers so that the next showing builds it anew. */
    internal var widget: FilterEquipmentBottomSheetContent? = null

    fun setup(listener: Listener, setup: EquipmentFilterSetup) {
        this.listener = listener
        widget = null
        presenter.setFilterOptions(setup)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = FilterEquipmentBottomSheetContent(inflater.context)
        content.presenter = presenter
        content.listener = object : FilterEquipmentBottomSheetContent.Listener {
            override fun onFilterSetupSelected(setup: EquipmentFilterSetup) {
                listener?.onFilterApplied(setup)
                listener?.onEquipmentFilterChanged(setup)
                listener?.onEquipmentFilterSetup(setup)
                dismiss()
            }
        }
        presenter.attachView(content)
        widget = content
        return content
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onCancel()
    }
}
