/*
 * Exposes stored pickup point locations to the UI, filtered by a chosen set of types; the DAO's
 * flow is combined with the type filter, so a database change or a new filter re-emits the list.
 */
package com.pelrorel.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrorel.api.ApiPickupPointLocation
import com.pelrorel.db.LocationsDao
import com.pelrorel.db.PickupPointLocation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LocationsViewModel(private val locationsDao: LocationsDao) : ViewModel() {
    /**
     * Starts empty, so all locations show until filterLocations is called.
     */
    private var types: MutableStateFlow<List<String>> = MutableStateFlow(emptyList())

    /**
     * Returning the Job lets callers wait for the replacement to finish.
     */
    fun replaceLocations(locations: Map<String, List<ApiPickupPointLocation>>): Job = viewModelScope.launch {
        locationsDao.replaceAll(locations)
    }

    /**
     * Matching is exact and case-sensitive: with ["locker"], only locations whose type equals
     * "locker" pass.
     */
    fun filterLocations(newTypes: List<String>) {
        types.update { newTypes }
    }

    // An empty type list means no filtering.
    fun allLocations(): Flow<List<PickupPointLocation>> = locationsDao.getAllLocations().combine(types) { list, types -> list.filter { types.isEmpty() || types.contains(it.type) } }
}
