package com.alsavia.ui.listingInfo.components.photolist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quanelor.data.listing.ListingSummary

/**
 * The photo selected in the listing photos, shared by the photo lists of one listing screen. A
 * new listing starts at its first photo.
 */
class PhotoListViewModel : ViewModel() {
    private val _photoIndex = MutableLiveData<Int?>()
    val photoIndex: LiveData<Int?> = _photoIndex
    private var listingId: String? = null

    fun initPhotoList(listingSummary: ListingSummary) {
        if (listingSummary.id != listingId) {
            listingId = listingSummary.id
            _photoIndex.value = 0
        }
    }

    fun selectPhoto(index: Int) {
        _photoIndex.value = index
    }

    fun currentPhotoIndex(): Int = _photoIndex.value ?: 0
}
