/*
 * Coordinates and id of one pickup point from the API.
 */
package com.pelrorel.api

data class ApiPickupPointLocation(
    val id: String,
    val longitude: Double,
    val latitude: Double
)
