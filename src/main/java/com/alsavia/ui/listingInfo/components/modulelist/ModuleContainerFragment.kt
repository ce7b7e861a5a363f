package com.alsavia.ui.listingInfo.components.modulelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alsavia.ui.listingInfo.ListingInfoFragment
import com.alsavia.ui.listingInfo.ListingInfoViewModel
import com.quanelor.data.listing.ListingDetail
import com.quanelor.data.listing.module.ListingModuleConfig

/**
 * One module of the listing screen: the module title, then the content the subclass builds in
 * fillModuleContent and hands over with setContent. fillModuleContent runs each time the listing
 * detail is posted. The module must sit under the ListingInfoFragment whose view model holds the
 * listing.
 */
abstract class ModuleContainerFragment : Fragment() {
    companion object {
        private const val LISTING_MODULE_CONFIG_KEY = "listingModuleConfig"

        fun newInstance(fragment: ModuleContainerFragment, config: ListingModuleConfig) {
            fragment.arguments = Bundle().apply { putSerializable(LISTING_MODULE_CONFIG_KEY, config) }
        }
    }

    protected lateinit var listingModuleConfig: ListingModuleConfig
    private lateinit var contentLayout: FrameLayout

    private val listingInfoViewModel: ListingInfoViewModel by lazy {
        var parent = parentFragment
        while (parent != null && parent !is ListingInfoFragment) {
            parent = parent.parentFragment
        }
        ViewModelProvider(parent!!)[ListingInfoViewModel::class.java]
    }

    abstract fun fillModuleContent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listingModuleConfig = requireArguments().getSerializable(LISTING_MODULE_CONFIG_KEY) as ListingModuleConfig
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        contentLayout = FrameLayout(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (listingModuleConfig.title.isNotBlank()) {
                addView(TextView(context).apply { text = listingModuleConfig.title })
            }
            addView(contentLayout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listingInfoViewModel.listingDetail.observe(viewLifecycleOwner) { listingDetail ->
            listingDetail?.let { fillModuleContent() }
        }
    }

    /**
     * The listing detail shown, or null while it is not loaded.
     */
    fun getListing(): ListingDetail? = listingInfoViewModel.listingDetail.value

    fun setContent(view: View) {
        contentLayout.removeAllViews()
        contentLayout.addView(view)
    }

    /**
     * Nothing in the listing screen waits for its modules to load yet.
     */
    fun notifyModuleLoaded() {
    }
}
