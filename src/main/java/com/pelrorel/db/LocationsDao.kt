package com.pelrorel.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.pelrorel.api.ApiPickupPointLocation
import kotlinx.coroutines.flow.Flow

@Dao
abstract class LocationsDao {
    @Query("SELECT * FROM locations")
    abstract fun getAllLocations(): Flow<List<PickupPointLocation>>

    @Transaction
    open suspend fun replaceAll(locations: Map<String, List<ApiPickupPointLocation>>) {
        // Each location takes its map key as its type. Ids must be unique across all lists because
        // the default @Insert aborts on a duplicate primary key.
        val pickupPointLocations = locations.flatMap { (locationType, locations) ->
            locations.map { PickupPointLocation(it.id, it.latitude, it.longitude, locationType) }
        }
        // Deleting first lets the same ids be inserted again without conflict. Both run in one
        // transaction, so observers never see the empty table and a failed insert keeps the old rows.
        deleteAll()
        insertAll(pickupPointLocations)
    }

    @Insert
    abstract suspend fun insertAll(locations: List<PickupPointLocation>)

    @Query("DELETE FROM locations")
    abstract suspend fun deleteAll()
}
