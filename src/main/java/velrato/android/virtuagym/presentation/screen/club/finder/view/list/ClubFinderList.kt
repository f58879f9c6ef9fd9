/*
 * Shows the club list in a RecyclerView under an app bar, inside a
 * ClubFinderListCoordinatorLayout. onCreateView builds the views and sends raw touches on the app
 * bar through a GestureDetector into the app bar's ClubFinderListLayoutBehaviour, so drags on the
 * header move the list as nested scrolls do. Club data comes from the
 * ClubFinderBus.sOnClubDataUpdated stream and replaces the adapter contents. That subscription is
 * held in a CompositeSubscription released in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import velrato.android.common.extensions.subscribeWith
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderAnimatorHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class ClubFinderList : Fragment() {

    @Inject
    internal lateinit var bus: ClubFinderBus
    private var coordinatorLayout: ClubFinderListCoordinatorLayout? = null
    private var recyclerView: RecyclerView? = null
    private var appBarLayout: AppBarLayout? = null
    private var adapter: ClubFinderListAdapter? = null
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_club_finder_list, container, false)
        coordinatorLayout = view.findViewById(R.id.club_finder_list_layout)
        recyclerView = view.findViewById(R.id.list_container)
        appBarLayout = view.findViewById(R.id.club_finder_list_app_bar)
        // All three views are looked up by id and asserted with !!, so the layout must contain
        // each of them.
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        adapter = ClubFinderListAdapter()
        recyclerView!!.swapAdapter(adapter, true)

        // Gestures on the app bar are passed to its layout behaviour, so that upward drags move the list manually
        val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown keeps the detector reporting onScroll and onSingleTapUp
            // for the rest of the gesture.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // distanceY is the previous Y minus the current Y, so only negative values are
                // forwarded. For example, a move from y 300 to 320 gives -20, passed as dy -20
                // with the app bar as target and a scratch consumed array.
                if (distanceY < 0) {
                    val appBarLayoutCoordinatorLayoutParams = appBarLayout!!.layoutParams as CoordinatorLayout.LayoutParams
                    val layoutBehaviour = appBarLayoutCoordinatorLayoutParams.behavior as ClubFinderListLayoutBehaviour
                    layoutBehaviour.onNestedPreScroll(coordinatorLayout!!, appBarLayout!!, appBarLayout!!, 0, Math.round(distanceY), intArrayOf(0, 0))
                }
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                ClubFinderAnimatorHandler.getInstance().collapse()
                return true
            }
        })
        appBarLayout!!.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        // This must be set before any touch reaches ClubFinderListLayoutBehaviour, which reads
        // coordinatorLayout from this singleton with !!.
        ClubFinderAnimatorHandler.getInstance().coordinatorLayout = coordinatorLayout
        subscriptions.add(ClubFinderBus.sOnClubDataUpdated.subscribeWith { update ->
            adapter?.items = (update as ClubFinderActivity.ClubDataUpdated).items
            adapter?.notifyDataSetChanged()
        })
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.unsubscribe()
    }
}
