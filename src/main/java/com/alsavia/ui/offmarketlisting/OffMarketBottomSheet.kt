package com.alsavia.ui.offmarketlisting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Shows the page of an off-market listing (a parcel picked on the map), given by the "url"
 * argument.
 */
class OffMarketBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(ARG_URL).orEmpty())
        }

    companion object {
        private const val ARG_URL = "url"

        @JvmStatic
        fun newInstance(args: Bundle): OffMarketBottomSheet = OffMarketBottomSheet().apply { arguments = args }
    }
}
