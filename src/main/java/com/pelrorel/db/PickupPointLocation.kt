/*
 * One pickup point row in the locations table, keyed by id, with coordinates and type.
 */
package com.pelrorel.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "locations")
data class PickupPointLocation(
    @PrimaryKey val id: String,
    val latitude: Double,
    val longitude: Double,
    @ColumnInfo val type: String
)
