/*
 * Factory that the lifecycle library calls to create the view model, always passing it the DAO
 * given to this factory.
 */
package com.pelrorel.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelrorel.db.LocationsDao

/**
 * Builds the activity-scoped LocationsViewModel around the DAO that CzcMapFragment hands in.
 */
class LocationsViewModelFactory(private val locationsDao: LocationsDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every requested modelClass gets a LocationsViewModel; the cast only satisfies the
        // generic return type.
        @Suppress("UNCHECKED_CAST")
        return LocationsViewModel(locationsDao) as T
    }
}
