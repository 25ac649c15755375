/*
 * Builds the Room database of pickup-point locations on the first call and returns that same
 * instance on later calls.
 */
package com.pelrorel.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PickupPointLocation::class], version = 2, exportSchema = false)
abstract class LocationsRoomDatabase : RoomDatabase() {
    abstract fun locationsDao(): LocationsDao

    companion object {
        @Volatile
        private var INSTANCE: LocationsRoomDatabase? = null

        fun getDatabase(context: Context): LocationsRoomDatabase {
            return INSTANCE ?: synchronized(this) {
                // Uses the application context so no Activity is kept alive; a schema version
                // change wipes the tables rather than migrating them.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    LocationsRoomDatabase::class.java,
                    "locations_database"
                ).fallbackToDestructiveMigration().build()

                INSTANCE = instance
                instance
            }
        }
    }
}
