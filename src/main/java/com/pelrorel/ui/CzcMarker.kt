/*
 * Adapts a stored pickup-point location into a clustering item by building its LatLng once and
 * exposing its id and type, with no title or snippet.
 */
package com.pelrorel.ui

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.pelrorel.db.PickupPointLocation

class CzcMarker(location: PickupPointLocation) : ClusterItem {
  private val position = LatLng(location.latitude, location.longitude)
  val locationId = location.id
  val type = location.type

  override fun getPosition(): LatLng = position

  override fun getTitle(): String? = null

  override fun getSnippet(): String? = null
}
