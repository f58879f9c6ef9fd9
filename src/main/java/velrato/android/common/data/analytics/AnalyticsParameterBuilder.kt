/*
 * Collects string parameters for analytics and hands them out as a map, a Bundle or a logged
 * string. Each add returns the builder, so calls chain.
 */
package velrato.android.common.data.analytics

import android.os.Bundle
import java.io.Serializable

/** The parameters of one analytics event or screen view, in the order they were added. */
class AnalyticsParameterBuilder @JvmOverloads constructor(initial: Map<String, String>? = null) : Serializable {

    private val parameters = LinkedHashMap<String, String>().apply { initial?.let { putAll(it) } }

    /**
     * A null value is skipped, leaving any earlier value in place. Adding a key again replaces its
     * value but keeps its first position in the order.
     */
    fun add(parameter: AnalyticsParameterEvent, value: String?): AnalyticsParameterBuilder {
        if (value != null) parameters[parameter.key] = value
        return this
    }

    fun addParameter(parameter: AnalyticsParameterEvent, value: String?) = add(parameter, value)

    fun put(parameter: AnalyticsParameterEvent, value: String?) = add(parameter, value)

    fun putString(parameter: AnalyticsParameterEvent, value: String?) = add(parameter, value)

    fun getParameters(): Map<String, String> = parameters

    fun toBundle(): Bundle = Bundle().apply { parameters.forEach { (key, value) -> putString(key, value) } }

    override fun toString(): String = parameters.toString()
}
