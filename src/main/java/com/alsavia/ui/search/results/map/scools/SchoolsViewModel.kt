package com.alsavia.ui.search.results.map.scools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alsavia.ui.common.extensionfunctions.toAndroidLatLngBounds
import com.quanelor.data.search.LatLngBounds
import com.quanelor.data.search.School
import com.quanelor.data.search.SearchMode
import com.quanelor.remotedatasource.common.RemoteServiceUtil
import com.quanelor.remotedatasource.common.ServiceFactory

import kotlinx.coroutines.launch

/**
 * The schools layer of the map: while it is shown, the schools of the visible bounds are loaded
 * from the school service; hidden, the list is empty.
 */
class SchoolsViewModel(private val serviceFactory: ServiceFactory) : ViewModel() {

    private val _schoolList = MutableLiveData<List<School>>()
    val schoolList: LiveData<List<School>> = _schoolList

    private val _exception = MutableLiveData<Throwable>()
    val exception: LiveData<Throwable> = _exception

    private val _isSchoolVisible = MutableLiveData(false)
    val isSchoolVisible: LiveData<Boolean> = _isSchoolVisible

    /**
     * The schools shown do not depend on the search mode.
     */
    fun init(searchMode: SearchMode) {
    }

    fun showSchools() {
        _isSchoolVisible.value = true
    }

    fun hideSchools() {
        _isSchoolVisible.value = false
        _schoolList.value = emptyList()
    }

    fun loadSchools(bounds: LatLngBounds) {
        if (_isSchoolVisible.value != true) {
            return
        }
        viewModelScope.launch {
            try {
                val schools = serviceFactory.createSchoolService()
                    .getSchools(RemoteServiceUtil.getViewPort(bounds.toAndroidLatLngBounds()))
                if (_isSchoolVisible.value == true) {
                    _schoolList.value = schools
                }
            } catch (e: Exception) {
                _exception.value = e
            }
        }
    }
}
