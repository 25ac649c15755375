/*
 * Draws clustered map markers for pickup points, giving each single point a pin bitmap chosen by
 * its type. The four pin bitmaps are decoded and scaled once, when the renderer is built. They are
 * then reused for every marker, so rendering a marker only picks a descriptor. Types it does not
 * know fall back to the default map marker.
 */
package com.pelrorel.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.pelrorel.R
import kotlin.math.roundToInt

class CzcClusterRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<CzcMarker>
) :
    DefaultClusterRenderer<CzcMarker>(context, map, clusterManager) {
    /**
     * Pin size is fixed in dp and converted to pixels; at density 2.0 this gives 88 by 106 pixels.
     */
    private val width = (44 * context.resources.displayMetrics.density).roundToInt()
    private val height = (53 * context.resources.displayMetrics.density).roundToInt()

    /**
     * Each pin is decoded from its resource, scaled to the same size without filtering, and
     * wrapped as a descriptor.
     */
    private val zasilkovna: BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(
            Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_zasilkovna_pin
                ), width, height, false
            )
        )
    private val czc: BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(
            Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_czc_pin
                ), width, height, false
            )
        )
    private val ulozenka: BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(
            Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_ulozenka_pin
                ), width, height, false
            )
        )
    private val wedobox: BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(
            Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_wedobox_pin
                ), width, height, false
            )
        )

    /**
     * Several type strings map to the same CZC pin, and matching is exact and case-sensitive.
     */
    override fun onBeforeClusterItemRendered(item: CzcMarker, markerOptions: MarkerOptions) {
        markerOptions.icon(
            when (item.type) {
                "FRANCHISE", "CZC_STORE", "CZC" -> czc
                "ZASILKOVNA" -> zasilkovna
                "WEDOBOX" -> wedobox
                "ULOZENKA" -> ulozenka
                else -> BitmapDescriptorFactory.defaultMarker()
            }
        )
        super.onBeforeClusterItemRendered(item, markerOptions)
    }
}
