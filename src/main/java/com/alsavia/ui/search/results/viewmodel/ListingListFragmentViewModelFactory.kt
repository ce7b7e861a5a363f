package com.alsavia.ui.search.results.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quanelor.remotedatasource.common.ServiceFactory
import com.alsavia.repository.SearchResultsRepository
import org.koin.java.KoinJavaComponent

class ListingListFragmentViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ListingListFragmentViewModel(context, SearchResultsRepository(KoinJavaComponent.get(ServiceFactory::class.java))) as T
}
