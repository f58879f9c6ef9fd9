/*
 * Shows a club's address and a map marking its location inside a card, backed by a presenter that
 * keeps the map and the current item. Injection links the presenter back to this card, and
 * initView creates the binding. init must run before the map is shown so that the map view
 * receives lifecycle calls. setData stores the item and either starts the async map load, whose
 * callback then draws the item, or draws it directly once the map exists.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.ViewHolderClubLocationItemBinding
import javax.inject.Inject

class ClubLocationCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ClubLocationItemPresenter.View {

    @Inject
    lateinit var presenter: ClubLocationItemPresenter
    @Inject
    lateinit var activity: Activity

    lateinit var binding: ViewHolderClubLocationItemBinding

    override fun hasContent(): Boolean {
        return true
    }

    override fun injectDependencies() {
        Injector.obtain(this).inject(this)
        // setData reaches this view through the presenter, so it must be assigned before any
        // setData call.
        presenter.view = this
    }

    override fun initView() {
        binding = ViewHolderClubLocationItemBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
    }

    /** Creates the map view and hands the hosting screen's lifecycle on to it. */
    fun init() {
        val mapView = binding.mapfragment
        // Passing null restores no saved map state. If the context is not a LifecycleOwner, no
        // observer is added, and the map view receives no further lifecycle calls.
        mapView.onCreate(null)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) = mapView.onStart()
                override fun onResume(owner: LifecycleOwner) = mapView.onResume()
                override fun onPause(owner: LifecycleOwner) = mapView.onPause()
                override fun onStop(owner: LifecycleOwner) = mapView.onStop()
                override fun onDestroy(owner: LifecycleOwner) = mapView.onDestroy()
            },
        )
    }

    override fun showAddress(clubAddress: String) {
        binding.mapAddress.text = clubAddress
    }

    override fun loadMap() {
        binding.mapfragment.getMapAsync(ClubLocationMapCallback(this))
    }

    fun setData(item: ClubLocationItem) {
        presenter.item = item
        presenter.view.showAddress(item.clubAddress)
        // map stays null until the callback fires. Each setData call before then requests another
        // async load, and the callback draws whichever item was stored last.
        if (presenter.map == null) {
            presenter.view.loadMap()
        } else {
            presenter.showLocation(item)
        }
    }
}
