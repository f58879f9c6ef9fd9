/*
 * Shows a row of banner pages in a swipeable pager inside a list and flips to the next page on a
 * timer. On bind, each banner item becomes a fragment that carries the item as a JSON string, and
 * the holder's pager adapter gets the new fragment list. Each holder keeps its own timer
 * subscription, page index and item count. Binding cancels any running timer and starts a new one.
 * Detaching the row from the window stops the timer, and reattaching restarts it.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenBannerItem
import velrato.virtuagym.client.android.databinding.ViewHolderClubBannersBinding
import javax.inject.Inject
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CustomHomeScreenItemBannerDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The binding is built once, when the holder is created just below; NONE skips the locking
        // because only this call reads it.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            val inflater = LayoutInflater.from(parent.context)
            ViewHolderClubBannersBinding.inflate(inflater, parent, false)
        }
        return ViewHolder(binding).apply {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Restarts only a timer that detach cancelled; a null subscription means the
                    // row was never bound, so no timer is started here.
                    if (subscription?.isUnsubscribed == true) startTimer(this@apply)
                }

                // Stops page flips while the row is off screen, so ticks never drive a pager that
                // isn't visible.
                override fun onViewDetachedFromWindow(v: View) {
                    subscription?.unsubscribe()
                }
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        with(holder as ViewHolder) {
            // Throws ClassCastException if this delegate gets a holder or item of another view
            // type.
            this.item = item as CustomHomeScreenBannerItem
            val fragments = mutableListOf<Fragment>()
            this.item.items.forEach {
                // Gives each banner item its own fragment, with the item serialized by Gson under
                // the "extra_item_json" argument key.
                val fragment = ClubBannerItemFragment().apply {
                    arguments = Bundle().apply {
                        putString(
                            "extra_item_json",
                            Gson().toJson(it),
                        )
                    }
                }
                fragments.add(fragment)
            }
            // Swaps the whole fragment list and redraws the pager, so a rebind with different
            // items replaces every page.
            adapter.fragments = fragments
            adapter.notifyDataSetChanged()

            itemCount = this.item.items.size

            // Cancels any live timer before a new one starts, so a rebound holder keeps one
            // ticking subscription and not two.
            if (subscription == null || subscription?.isUnsubscribed == false) {
                subscription?.unsubscribe()
            }

            // Advances the banner pager every five seconds, wrapping back to the first page.
            startTimer(this)
        }
    }

    private fun startTimer(holder: ViewHolder) {
        with(holder) {
            // The first tick comes after 5000 ms and later ticks every 5000 ms; currentPage is not
            // reset on rebind, so paging resumes from the last index.
            subscription = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS, Schedulers.computation())
                .applySchedulers()
                .subscribeOnNext {
                    if (currentPage < itemCount) {
                        currentPage++
                    } else {
                        currentPage = 0
                    }

                    binding.viewPager.setCurrentItem(currentPage)
                }
        }
    }

    companion object

    inner class ViewHolder(val binding: ViewHolderClubBannersBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * This block must stay above the adapter property, because initializers run in declaration
         * order and the adapter reads activity, which would still be uninitialized without
         * injection first.
         */
        init {
            Injector.getViewComponent(itemView).inject(this)
        }

        @Inject lateinit var activity: AppCompatActivity

        /**
         * Null until the first bind; afterwards it holds the current or last cancelled timer.
         */
        var subscription: Subscription? = null
        var itemCount: Int = 0
        var currentPage: Int = 0
        lateinit var item: CustomHomeScreenBannerItem
        val adapter = ClubBannerAdapter(activity.supportFragmentManager)

        init {
            binding.viewPager.adapter = adapter
        }
    }
}
