/*
 * Builds its views in code and redraws from the listing screen's view model. Each posted listing
 * detail enables or disables sharing and replaces or removes the sources module in a child
 * container. The view model and the share sheet's arguments both come from the nearest
 * ListingInfoFragment ancestor, found by walking parentFragment. The sheet is shown in that
 * ancestor's child fragment manager, so fragments inside the sheet can find the same ancestor.
 */
package com.alsavia.ui.listingInfo.components.modulelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alsavia.R
import com.alsavia.ui.listingInfo.ListingInfoFragment
import com.alsavia.ui.listingInfo.ListingInfoFragmentArgs
import com.alsavia.ui.listingInfo.ListingInfoViewModel
import com.alsavia.ui.listingInfo.components.ShareListingBottomSheet
import com.alsavia.ui.listingInfo.components.modulelist.modules.ModuleSourceFragment
import com.quanelor.data.listing.ListingDetail
import com.quanelor.data.listing.module.ListingModuleConfig

/**
 * The part of the listing screen below the photos: the share button, then the listing's modules.
 * The sources module is the one module with a screen so far; the others of the detail are not
 * shown. Must sit under a ListingInfoFragment.
 */
class ModuleListFragment : Fragment() {
    private lateinit var shareButton: Button

    /**
     * Walks up the parents on each access. With no ListingInfoFragment ancestor, the cast of null
     * throws.
     */
    private val listingInfoFragment: ListingInfoFragment
        get() {
            var parent = parentFragment
            while (parent != null && parent !is ListingInfoFragment) {
                parent = parent.parentFragment
            }
            return parent as ListingInfoFragment
        }

    /**
     * Lazy, so the lookup waits until its first use in onViewCreated, when the fragment is
     * attached. The view model is the one owned by the ancestor fragment.
     */
    private val listingInfoViewModel: ListingInfoViewModel by lazy {
        ViewModelProvider(listingInfoFragment)[ListingInfoViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        shareButton = Button(context).apply {
            setText(R.string.listing_info_share)
            isEnabled = false
            setOnClickListener { openShareSheet() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(shareButton)
            // The fixed id lets the child fragment manager replace or find the sources module in
            // this container.
            addView(FrameLayout(context).apply { id = R.id.listingModuleSourcesContainer })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listingInfoViewModel.listingDetail.observe(viewLifecycleOwner) { listingDetail ->
            // The share options are built from the detail, so sharing waits for it.
            shareButton.isEnabled = listingDetail != null
            showModules(listingDetail)
        }
    }

    /**
     * A null detail (not loaded yet) shows no module.
     */
    private fun showModules(listingDetail: ListingDetail?) {
        val transaction = childFragmentManager.beginTransaction()
        // Only the first sources config is used. A detail with none, or a null detail, removes any
        // module already shown.
        val sourcesConfig = listingDetail?.modules?.filterIsInstance<ListingModuleConfig.SourcesConfig>()?.firstOrNull()
        if (sourcesConfig != null) {
            transaction.replace(R.id.listingModuleSourcesContainer, ModuleSourceFragment.newInstance(sourcesConfig))
        } else {
            childFragmentManager.findFragmentById(R.id.listingModuleSourcesContainer)?.let { transaction.remove(it) }
        }
        transaction.commit()
    }

    private fun openShareSheet() {
        // Reads the ancestor's own navigation arguments, so the sheet gets the same
        // listingInfoConfig JSON the listing screen was opened with.
        val navArgs = ListingInfoFragmentArgs.fromBundle(listingInfoFragment.requireArguments())
        ShareListingBottomSheet.newInstance(navArgs).show(listingInfoFragment.childFragmentManager, ShareListingBottomSheet.TAG)
    }
}
