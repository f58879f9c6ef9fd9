/*
 * Circular gauge whose fluid segment grows from the bottom to a percentage and whose disc tilts
 * with the device's orientation sensor. Colors, caption and container drawable come from XML
 * attributes in the constructor. The sensor listener is registered on attach and removed on
 * detach, and each reading rotates segmentTwo and the container. setPercentage stores the value,
 * shows it in labelText and resizes the fluid through setFluidLevel, which
 * PercentageCircleAnimation also calls on every frame. The diameter and showFluid settings only
 * take effect on the next fluid resize.
 */
package velrato.android.common.presentation.widget.percentagecircle

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import velrato.android.features.common.R
import velrato.android.features.common.databinding.PercentageCircleBinding

/**
 * A "circle" that animates to show a percentage value.
 */
class PercentageCircle(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), SensorEventListener {

    private lateinit var binding: PercentageCircleBinding

    private var landscape: Boolean = false
    private var sensorManager: SensorManager? = null

    private var percentage = 0

    private var diameter: Int? = null

    private var showFluid = true

    private var backgroundColor: String? = null
    private var fluidColor: String? = null
    private var caption: String? = null
    private var drawable: Drawable? = null

    init {
        if (!isInEditMode) {
            // Attributes are read by index 0 to 3 from the PercentageCircle styleable, and the
            // array is recycled even if a read throws.
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.PercentageCircle, 0, 0)
            try {
                backgroundColor = a.getString(1)
                fluidColor = a.getString(2)
                caption = a.getString(3)
                drawable = a.getDrawable(0)
            } finally {
                a.recycle()
            }

            // Inflating with this as root attaches the layout here, which bind then needs in order
            // to find its children.
            LayoutInflater.from(context).inflate(R.layout.percentage_circle, this)

            binding = PercentageCircleBinding.bind(this)

            val currentOrientation = context.resources.configuration.orientation
            // Orientation is sampled once here, so a later configuration change only applies if
            // the view is recreated.
            landscape = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)

            binding.segmentOne.setBackgroundColor(Color.parseColor(backgroundColor))
            binding.segmentThree.setBackgroundColor(Color.parseColor(fluidColor))

            binding.percentText.text = caption
            binding.container.setBackgroundDrawable(drawable)

            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered while attached; unregistered in onDetachedFromWindow.
        val gyroscope = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        sensorManager?.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME)
    }

    fun getPercentage(): Int {
        return percentage
    }

    fun setDiameter(diameter: Int) {
        this.diameter = diameter
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Nothing to do here
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sensorManager!!.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Tilt with the pitch in landscape and with the roll in portrait
        var rotation = if (landscape) event.values[1] else event.values[2]
        // Dividing damps the tilt: a 30 degree reading rotates both views by 20 degrees.
        rotation = rotation / 1.5f
        binding.segmentTwo.rotation = rotation
        binding.container.rotation = rotation
    }

    fun setPercentTextVisibilty(visibility: Int) {
        binding.percentText.visibility = visibility
    }

    fun setCaption(text: String?) {
        binding.percentText.text = text
    }

    /**
     * Fluid level as a float so we can animate it.
     */
    fun setFluidLevel(percentageParam: Float) {
        // With showFluid off, the fluid segment collapses to zero height whatever value is passed.
        if (!showFluid) {
            setFluidSizeForPercentage(0f)
        } else {
            setFluidSizeForPercentage(percentageParam)
        }
    }

    /**
     * Sets a new percentage and the appropriate height on the fluidContainer viewgroup.
     */
    fun setPercentage(percentage: Int) {
        this.percentage = percentage
        binding.labelText.text = percentage.toString()

        // The resize uses the stored int, so fractional levels only arrive through direct
        // setFluidLevel calls.
        setFluidLevel(this.percentage.toFloat())

        invalidate()
    }

    fun setText(text: String?) {
        binding.labelText.text = text
    }

    val percentageValue: Int
        get() = percentage

    fun setPercentageValue(value: Int) {
        // Only stores the value; labelText and the fluid height keep their previous state.
        percentage = value
    }

    fun setShowFluid(showFluid: Boolean) {
        this.showFluid = showFluid
    }

    /**
     * Manually update the fluid height and paint
     *
     * @param percentageParam Percentage value
     */
    private fun setFluidSizeForPercentage(percentageParam: Float) {
        var percentage = percentageParam

        // Make sure we don't get out of range
        if (percentage > 100f) {
            percentage = 100f
        }
        if (percentage < 0) {
            percentage = 0f
        }

        val fluidWidth: Int
        // Without a diameter, the fluid's maximum height is this view's measured height, which is
        // 0 before the first measure pass and then gives a zero-height fluid.
        var fluidMaxHeight = getMeasuredHeight()
        val circleSize: Int

        // Set sizes from preferred circle size
        if (diameter != null) {
            circleSize = diameter!!
            fluidWidth = diameter!!
            fluidMaxHeight = diameter!!
        } else {
            // Otherwise let them fill the container
            circleSize = ViewGroup.LayoutParams.FILL_PARENT
            fluidWidth = ViewGroup.LayoutParams.FILL_PARENT
        }

        // Example: diameter 200 and percentage 75 give 0.75 times 200, a fluid height of 150
        // pixels; an input of 150 is first clamped to 100, filling the circle.
        val fluidPercentage = percentage / 100

        val newHeight = Math.round(fluidPercentage * fluidMaxHeight)

        val params = LinearLayout.LayoutParams(fluidWidth, newHeight)
        // Bottom gravity keeps the fluid segment anchored at the bottom, so a larger height rises
        // upward.
        params.gravity = Gravity.BOTTOM
        binding.segmentThree.layoutParams = params

        val circleParams = RelativeLayout.LayoutParams(circleSize, circleSize)
        // One params instance, centered in this RelativeLayout, is shared by all four circle views
        // so they stay the same size and overlap.
        circleParams.addRule(CENTER_IN_PARENT)
        binding.segmentOne.layoutParams = circleParams
        binding.segmentTwo.layoutParams = circleParams
        binding.container.layoutParams = circleParams
        binding.segmentFour.layoutParams = circleParams

        binding.segmentThree.invalidate()
    }

    companion object {
        fun animatePercentage(circle: PercentageCircle, animationTime: Int) {
            circle.binding.labelText.text = animationTime.toString()

            // Start and end are both animationTime, so every frame sets the fluid level to that
            // same value while labelText shows it.
            val animation = PercentageCircleAnimation(circle, animationTime.toFloat(), animationTime.toFloat())
            animation.interpolator = OvershootInterpolator()
            // Overshoot can push a frame past the end value; setFluidSizeForPercentage clamps
            // anything above 100.
            animation.duration = 1200
            circle.startAnimation(animation)
        }
    }
}
