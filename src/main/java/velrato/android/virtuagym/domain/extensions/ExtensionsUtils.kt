package velrato.android.virtuagym.domain.extensions

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.xml.KonfettiView
import java.util.concurrent.TimeUnit

/**
 * View helpers of the app screens: rows of chips, tags and labels filled from plain strings, and
 * the fragment a ViewPager2 shows.
 */
object ExtensionsUtils {

    /** A short burst of confetti in the given colours, from the middle of the view at height [fromY]. */
    fun startConfetti(confetti: KonfettiView, fromY: Float, colors: IntArray) {
        confetti.start(
            Party(
                speed = 5f,
                maxSpeed = 30f,
                damping = 0.9f,
                spread = 360,
                colors = colors.toList(),
                position = Position.Absolute(confetti.width / 2f, fromY),
                emitter = Emitter(duration = 200, TimeUnit.MILLISECONDS).max(150)
            )
        )
    }
}

/** Adds one non-clickable chip with [text]. */
fun ViewGroup.addChip(text: String) {
    addView(Chip(context).apply {
        this.text = text
        isClickable = false
        isCheckable = false
    })
}

/** Adds one tag per comma-separated entry of [tags]; blank entries are skipped. */
fun ViewGroup.addTags(tags: String) {
    tags.split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { addLabel(this, it) }
}

fun ViewGroup.addSkillView(skill: String) {
    addLabel(this, skill)
}

fun addMainGoalText(holder: ViewGroup, text: String) {
    addLabel(holder, text)
}

fun addServiceItem(grid: ViewGroup, serviceName: String) {
    addLabel(grid, serviceName)
}

/**
 * The fragment that a ViewPager2 with a FragmentStateAdapter shows now: the adapter adds each
 * page under the tag "f" followed by its item id.
 */
fun ViewPager2.findCurrentFragment(fragmentManager: FragmentManager): Fragment? {
    val itemId = adapter?.getItemId(currentItem) ?: return null
    return fragmentManager.findFragmentByTag("f$itemId")
}

fun ViewPager2.findFragment(fragmentManager: FragmentManager): Fragment? = findCurrentFragment(fragmentManager)

private fun addLabel(parent: ViewGroup, text: String) {
    val padding = (8 * parent.resources.displayMetrics.density).toInt()
    parent.addView(TextView(parent.context).apply {
        this.text = text
        setPadding(padding, padding / 2, padding, padding / 2)
    })
}
