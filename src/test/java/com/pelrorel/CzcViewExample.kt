/*
 * Runs CzcView end to end against a local StubServer. It builds a ReactHost, creates the view
 * under tag 7 with the backend props, and waits until the fetched pickup points reach the Room
 * database. It then prints the fragment and the count per type, and sends a filter command. The
 * stub is stopped in finally whether or not a step throws.
 */
package com.pelrorel

import com.pelrorel.db.LocationsRoomDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * The example of the README: React Native's part for CzcView against the stub backend. Creates the
 * view, sets its props, sends "create", then "filter", and prints what the view holds.
 */
@RunWith(RobolectricTestRunner::class)
class CzcViewExample {
    @Test
    fun run() {
        val stub = StubServer.start(0)
        try {
            val host = ReactHost()
            val view = host.createView(7)
            host.setProps(view, *host.backendProps(stub))
            host.command(view, "create", 7)
            val dao = LocationsRoomDatabase.getDatabase(host.activity).locationsDao()
            // The boolean from idleUntil is ignored, so when the wait times out the example still
            // goes on and prints, possibly zero rows.
            host.idleUntil { runBlocking { dao.getAllLocations().first() }.isNotEmpty() }
            val rows = runBlocking { dao.getAllLocations().first() }
            println("CzcView example: fragment ${host.activity.supportFragmentManager.findFragmentByTag("7")}")
            // groupingBy with eachCount prints a map from each type to the number of stored points
            // of that type.
            println("CzcView example: ${rows.size} pickup points stored: " + rows.groupingBy { it.type }.eachCount())
            host.command(view, "filter", com.facebook.react.bridge.JavaOnlyArray.of("CZC"))
            println("CzcView example: \"move\" and the map's events need a live Google map and React Native's bridge")
        } finally {
            stub.stop()
        }
    }
}
