/*
 * Extends the Material tab layout only to carry a primary color and a resource retriever, both of
 * which must be field-injected before anything reads them.
 */
package velrato.android.common.presentation.widget.tab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

/**
 * Tab layout that holds the injected branding dependencies.
 */
class BrandAwareTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {
    /**
     * Reading either lateinit field before injection throws.
     */
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var resourceRetriever: ResourceRetriever
}
