/*
 * Spawns falling confetti images over the layout on a 60 ms timer until it is cleared or the view
 * is detached. Each tick adds an ImageView at a random x above the top edge, animates it down to
 * the bottom with drift and spin, and removes it when the animation ends. The subscription holder
 * is the shared state that stops spawning.
 */
package velrato.android.common.presentation.widget.confetti

import android.animation.Animator
import android.content.Context
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import java.util.Random
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Confetti animation over view holding objects with particles.
 */
class ConfettiView @JvmOverloads constructor(
    context: Context
) : RelativeLayout(context, null) {

    // Drawable resource ids of the confetti particles
    val images =
        intArrayOf(R.drawable.confetti_green,
            R.drawable.confetti_blue,
            R.drawable.confetti_red,
            R.drawable.confetti_yellow)

    /**
     * Holds the timer subscription so that restarting or detaching can stop it.
     */
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Start performing confetti animation particles, spawning a new particle every 60 milliseconds.
     *
     * @param color optional color filter to apply on each particle.
     */
    fun startConfetti(color: Int? = null) {
        // Drops any earlier timer so repeated calls do not stack spawn streams.
        subscriptions.clear()

        subscriptions.add(
            Observable.interval(60, 60, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    val random = Random()
                    val confetti = ImageView(context)
                    confetti.setImageDrawable(ContextCompat.getDrawable(context, images[random.nextInt(images.size)]))
                    color?.let { confetti.setColorFilter(color) }

                    addView(confetti)

                    // Needs a positive measuredWidth: nextInt(0) throws, and the empty error
                    // handler then ends the stream without further particles.
                    confetti.translationX = random.nextInt(measuredWidth).toFloat()
                    confetti.translationY = -100F
                    // Opacity is 0.3, 0.4 or 0.5.
                    confetti.alpha = random.nextInt(3) / 10F + .3F


                    val diameter = measuredWidth.toDouble()
                    val min = (-diameter / 10).toInt()
                    val max = (diameter / 10).toInt()

                    // Drift lies in [-width/10, width/10]; for width 1000 this is nextInt(201) -
                    // 100, from -100 to 100.
                    val horizontalDrift = random.nextInt(max + 1 - min) + min
                    val horizontalSpeed = horizontalDrift + confetti.translationX


                    // Duration in milliseconds, from 1800 to 2299; a longer duration means a
                    // slower fall.
                    val fallingSpeed = (random.nextInt(500) + 1800)

                    confetti.animate().setDuration(fallingSpeed.toLong())
                        .translationY(measuredHeight.toFloat())
                        .setInterpolator(LinearInterpolator())
                        .translationX(horizontalSpeed)
                        .rotation(random.nextInt(360).toFloat())
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}

                            override fun onAnimationEnd(animation: Animator) {
                                // Removing finished particles keeps the child count from growing
                                // while the timer runs.
                                removeView(confetti)
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                // animation was cancelled, nothing needed to do in here
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                                // animation was repeated, nothing needed to do in here
                            }
                        })
                        .start()
                }, { }))
    }

    override fun onDetachedFromWindow() {
        // Stops spawning new particles once the view leaves the window.
        subscriptions.clear()
        super.onDetachedFromWindow()
    }
}
