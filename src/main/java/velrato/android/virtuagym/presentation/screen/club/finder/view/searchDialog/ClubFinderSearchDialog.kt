/*
 * Shows a search dialog with a text field and a checkable list of club services, and publishes the
 * typed text plus the chosen service ids on the club finder bus. onCreate injects dependencies and
 * subscribes to checkbox events, which write into the services list. onCreateDialog then builds
 * the view, starts a coroutine that loads the services for the stored club id, and returns the
 * AlertDialog. When that load finishes, applyServices replaces the list, pre-selects the ids
 * passed in the arguments and resizes the list view. Both the positive button and the keyboard
 * action collect the selection through SearchClickListener.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class ClubFinderSearchDialog : DialogFragment() {

    @Inject lateinit var clubFinderBus: ClubFinderBus
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    private lateinit var serviceRecyclerView: RecyclerView
    private lateinit var editText: EditText

    private var adapter: ClubFinderSearchServiceAdapter? = null
    /**
     * Starts empty and is replaced by applyServices. The adapter and the check-change subscription
     * both index into this list, and applyServices hands them the same instance.
     */
    private var services: List<ClubFinderSearchServiceItem> = ArrayList()

    private val subscriptions = CompositeSubscription()

    /**
     * Payload for the search event: the raw text, possibly empty, and the ids of the services that
     * were checked.
     */
    inner class SearchResult(val searchValue: String, val serviceIds: ArrayList<String>)
    inner class SearchClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val searchValue = editText.text.toString()
            val serviceIds = ArrayList<String>()
            // Ids are added in list order; if nothing is checked the list is empty.
            services.forEach { item ->
                if (item.selected) {
                    serviceIds.add(item.serviceId)
                }
            }
            val searchResult = SearchResult(searchValue, serviceIds)
            ClubFinderBus.sOnSearchClicked.onNext(searchResult)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here because onCreateDialog, which runs after onCreate, reads
        // retrofitApiClient.
        Injector.getFragmentComponent(this).inject(this)
        // Keeps the selection state of the services in sync with their checkboxes
        subscriptions.add(RxJavaExtensionsUtils.subscribe(ClubFinderBus.sOnServiceCheckChanged.ofType(ClubFinderSearchServiceItemViewHolder.ServiceCheckChanged::class.java)) { event: ClubFinderSearchServiceItemViewHolder.ServiceCheckChanged ->
            services[event.position].selected = event.checked
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context : FragmentActivity = activity!!
        val inflater = context.layoutInflater
        val view = inflater.inflate(R.layout.club_finder_search_dialog, null)

        serviceRecyclerView = view.findViewById<RecyclerView>(R.id.service_recyclerview)!!
        editText = view.findViewById<EditText>(R.id.search)!!

        // The adapter starts with the empty list and is refilled by applyServices once the fetch
        // completes.
        adapter = ClubFinderSearchServiceAdapter(services)
        serviceRecyclerView.layoutManager = LinearLayoutManager(context)
        serviceRecyclerView.adapter = adapter

        // Any editor action dismisses the dialog and runs the same search as the positive button.
        editText.setOnEditorActionListener { _, _, _ ->
            dismiss()
            val searchClickListener = SearchClickListener()
            searchClickListener.onClick(dialog!!, DialogInterface.BUTTON_POSITIVE)
            true
        }

        lifecycleScope.launch {
            try {
                val apiClient = retrofitApiClient.clubServicesApi.value

                val callbackResponse = apiClient.getClubServices(VelratoAppBase.prefs.getClubId())
                // A response without a body throws here; the catch below logs it and the list
                // stays empty.
                val clubServicesResponse = callbackResponse.body()!!
                val items = ArrayList<ClubFinderSearchServiceItem>()
                clubServicesResponse.result.forEach { item ->
                    items.add(ClubFinderSearchServiceItem(item))
                }
                applyServices(this@ClubFinderSearchDialog, items)
            } catch (e: Throwable) {
                Logger.e(e)
            }
        }

        // Build and return dialog
        val dialog = AlertDialog.Builder(context, R.style.MaterialLightStyleDialog)
                .setView(view)
                .setPositiveButton(getString(R.string.club_finder_search_button),
                        SearchClickListener())
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes from the bus so checkbox events stop writing into this dialog's list.
        subscriptions.clear()
    }

    companion object {
        private fun applyServices(dialog: ClubFinderSearchDialog, services: ArrayList<ClubFinderSearchServiceItem>) {
            dialog.services = services

            // Requires the selected_service_positions argument. Each entry is compared with
            // serviceId, so unknown entries are ignored and every matching service is marked
            // selected.
            val selectedPositions = dialog.arguments!!.getStringArrayList("selected_service_positions")!!
            for (selectedPosition in selectedPositions) {
                for (service in services) {
                    if (service.serviceId == selectedPosition) {
                        service.selected = true
                    }
                }
            }

            dialog.adapter!!.services = services
            dialog.adapter!!.notifyDataSetChanged()
            // Five or more services get a fixed 340dp height, converted to pixels by display
            // density, for example 680 px at density 2.0; shorter lists fill the parent.
            if (services.size >= 5) {
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340f, dialog.resources.displayMetrics).roundToInt()
                val params = dialog.serviceRecyclerView.layoutParams
                params.height = height
                dialog.serviceRecyclerView.layoutParams = params
            } else {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                dialog.serviceRecyclerView.layoutParams = params
            }
        }
    }
}
