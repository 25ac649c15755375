/*
 * Tests the Room store and the preference for the last update. replaceAll swaps out all earlier
 * rows, stores each point under the map key it came with, and leaves the earlier rows when an
 * insert fails. lastUpdated reads "" until it is written, and separate CzcSharedPreferences
 * instances share the written value.
 */
package com.pelrorel.db

import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.pelrorel.api.ApiPickupPointLocation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationsStoreTest {
    @Test
    fun replaceAllReplacesEarlierRowsAndTypesEachByItsKey() {
        // An in-memory database, so the test starts empty and writes no file.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), LocationsRoomDatabase::class.java).build()
        val dao = db.locationsDao()
        runBlocking {
            dao.replaceAll(mapOf("CZC" to listOf(ApiPickupPointLocation("a", 14.0, 50.0), ApiPickupPointLocation("b", 15.0, 49.0))))
            // the same id again under another type: no duplicate key, the earlier rows are gone
            dao.replaceAll(mapOf("WEDOBOX" to listOf(ApiPickupPointLocation("a", 16.0, 48.0))))

            // The ApiPickupPointLocation values 16.0 and 48.0 come back as 48.0 and 16.0 in the
            // stored row, so the two types order those fields differently.
            assertEquals(listOf(PickupPointLocation("a", 48.0, 16.0, "WEDOBOX")), dao.getAllLocations().first())

            // a failed insert (the same id twice) keeps the earlier rows
            try {
                // Id "c" under two keys in one call breaks the unique id, and the old row
                // surviving shows the whole call is undone together.
                dao.replaceAll(mapOf("CZC" to listOf(ApiPickupPointLocation("c", 14.0, 50.0)), "ULOZENKA" to listOf(ApiPickupPointLocation("c", 15.0, 49.0))))
                fail()
            } catch (expected: SQLiteConstraintException) {
            }
            assertEquals(listOf(PickupPointLocation("a", 48.0, 16.0, "WEDOBOX")), dao.getAllLocations().first())
        }
        db.close()
    }

    @Test
    fun lastModifiedIsKeptAcrossInstancesAndEmptyBeforeTheFirstFetch() {
        val context = RuntimeEnvironment.getApplication()
        // Nothing has been written to the preference yet in this test, so the read gives the
        // default, "".
        assertEquals("", CzcSharedPreferences(context).lastUpdated)

        CzcSharedPreferences(context).lastUpdated = "Tue, 15 Dec 2026 10:00:00 GMT"
        // A second, separate instance reads what the first one wrote.
        assertEquals("Tue, 15 Dec 2026 10:00:00 GMT", CzcSharedPreferences(context).lastUpdated)
    }
}
