/*
 * Shows pickup-point locations as clustered markers on a Google map and reports map events to
 * React Native JavaScript as device events. Once the view exists, it waits for the map, centers
 * it, wires the camera-idle, marker-click and map-loaded listeners, then collects the view model's
 * locations and rebuilds the clusters on each emission. onResume refreshes locations and
 * filterPickupPoints narrows them, and both feed that same flow. moveMap does nothing until the
 * map has been obtained.
 */
package com.pelrorel.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.maps.android.ktx.awaitMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import com.pelrorel.R
import com.pelrorel.api.RequestManager
import com.pelrorel.db.LocationsDao

class CzcMapFragment(
  private val reactContext: ReactContext,
  private val locationsDao: LocationsDao,
  private val requestManager: RequestManager,
  private val latitude: Double,
  private val longitude: Double
) : Fragment(R.layout.map_layout) {

  /**
   * Scoped to the activity, so the locations outlive this fragment's view.
   */
  private val viewModel: LocationsViewModel by activityViewModels { LocationsViewModelFactory(locationsDao) }

  /**
   * Null until the first idle event, so that first position is always emitted.
   */
  private var lastPosition: CameraPosition? = null
  private var map: GoogleMap? = null
  /**
   * Set only inside the coroutine once the map is ready, and reading it earlier throws.
   */
  private lateinit var clusterManager: ClusterManager<CzcMarker>

  fun moveMap(position: LatLng) {
    map?.moveCamera(CameraUpdateFactory.newLatLng(position))
  }

  fun filterPickupPoints(newTypes: ReadableArray) {
    // The cast is unchecked, so the array's elements are taken as strings.
    viewModel.filterLocations(newTypes.toArrayList() as ArrayList<String>)
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, and the fetched coordinates replace the view model's list.
    requestManager.getPickupPointsCoords(viewModel::replaceLocations)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val mapFragment = childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment
    // Tied to the view lifecycle, so this coroutine and the collection below end with the view.
    viewLifecycleOwner.lifecycleScope.launchWhenCreated {
      val myMap = mapFragment.awaitMap()
      // Starts at zoom 8 on the coordinates passed to the constructor.
      myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 8f))
      map = myMap

      clusterManager = ClusterManager(context, myMap)
      clusterManager.renderer = CzcClusterRenderer(requireNotNull(context), myMap, clusterManager)

      myMap.setOnCameraIdleListener {
        clusterManager.onCameraIdle()

        // Report the new position to JS only when the camera actually moved
        val cameraPosition = myMap.cameraPosition
        if (lastPosition == cameraPosition) return@setOnCameraIdleListener
        lastPosition = cameraPosition
        val params = Arguments.createMap()
        params.putDouble("latitude", cameraPosition.target.latitude)
        params.putDouble("longitude", cameraPosition.target.longitude)
        reactContext
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
          .emit("czcOnLocationChanged", params)
      }

      myMap.setOnMarkerClickListener(clusterManager)
      clusterManager.setOnClusterItemClickListener { item: CzcMarker ->
        val params = Arguments.createMap()
        params.putString("id", item.locationId)
        params.putDouble("latitude", item.getPosition().latitude)
        params.putDouble("longitude", item.getPosition().longitude)
        reactContext
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
          .emit("czcOnMarkerClicked", params)
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        false
      }

      myMap.setOnMapLoadedCallback {
        reactContext
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
          .emit("czcOnMapLoaded", null)
      }

      // Suspends here for the life of this view. Each emission is the whole current list.
      viewModel.allLocations().collect { locations ->
        val newItems = locations.map { location -> CzcMarker(location) }
        // Each emission is the full list, so clearing first keeps old markers from piling up, and
        // cluster() redraws.
        clusterManager.clearItems()
        clusterManager.addItems(newItems)
        clusterManager.cluster()
      }
    }
  }
}
