/*
 * Robolectric tests of CzcView, driven through ReactHost, with a fresh StubServer and host for
 * each test. They check that "create" places a CzcMapFragment under the view's tag and stores the
 * fetched points, and that the frame loop sizes the view until it is dropped. They also check that
 * a recreated fragment view runs a single map loop, that a not-modified answer or missing props
 * store nothing, and that "filter" narrows what the view model gives.
 */
package com.pelrorel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.JavaOnlyArray
import com.pelrorel.db.CzcSharedPreferences
import com.pelrorel.db.LocationsRoomDatabase
import com.pelrorel.ui.CzcMapFragment
import com.pelrorel.ui.LocationsViewModel
import com.pelrorel.ui.LocationsViewModelFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CzcViewTest {
    private lateinit var stub: StubServer
    private lateinit var host: ReactHost
    /**
     * A getter rather than a stored value, so every use goes through the current host's activity.
     */
    private val dao get() = LocationsRoomDatabase.getDatabase(host.activity).locationsDao()
    private fun rows() = runBlocking { dao.getAllLocations().first() }

    @Before
    fun setUp() {
        stub = StubServer.start(0)
        host = ReactHost()
        // Clearing the table means each test starts with no stored points of its own.
        runBlocking { dao.deleteAll() }
    }

    @After
    fun tearDown() = stub.stop()

    /**
     * Tag 7 becomes the view id, the fragment's tag "7" and the argument of "create".
     */
    private fun createWith(vararg props: Pair<String, Any>) = host.createView(7).also {
        host.setProps(it, *props)
        host.command(it, "create", 7)
    }

    @Test
    fun createPutsTheMapFragmentUnderTheViewIdAndStoresTheFetchedPointsByType() {
        assertEquals("CzcView", host.manager.name)
        createWith(*host.backendProps(stub))

        val fragment = host.activity.supportFragmentManager.findFragmentByTag("7")
        assertTrue(fragment is CzcMapFragment && fragment.id == 7)
        assertTrue(host.idleUntil { rows().isNotEmpty() })
        assertTrue(host.activity.getDatabasePath("locations_database").exists())
        // Each of the four types must be present after the one fetch.
        assertEquals(setOf("CZC", "ZASILKOVNA", "WEDOBOX", "ULOZENKA"), rows().map { it.type }.toSet())
        assertTrue(host.idleUntil { !CzcSharedPreferences(host.activity).lastUpdated.isNullOrEmpty() })
    }

    @Test
    fun theViewIsLaidOutOnEachFrameByTheLatestCreateUntilItIsDropped() {
        val view = createWith(*host.backendProps(stub))
        // Sends a second create on the same view; the test then expects the latest create to keep
        // sizing the view.
        host.command(view, "create", 7)
        host.setProps(view, "width" to 200.0)
        // Each idle moves the clock 20 ms, past the 16 ms frame delay, so five idles run several
        // frames.
        repeat(5) { host.idle() }
        assertEquals(200, view.width)

        host.manager.onDropViewInstance(view)
        host.setProps(view, "width" to 100.0)
        repeat(5) { host.idle() }
        // After onDropViewInstance the new width is never applied, so the view keeps 200.
        assertEquals(200, view.width)
    }

    @Test
    fun aRecreatedFragmentViewRunsOneMapLoop() {
        createWith(*host.backendProps(stub))
        val fragments = host.activity.supportFragmentManager
        val fragment = fragments.findFragmentByTag("7")!!
        // Detaching and attaching destroys the fragment's view and builds a new one while the
        // fragment itself stays.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        host.idle()

        // the loop of the destroyed view has ended; only the new view's waits for its map
        val loops = listOf(fragment.lifecycleScope, fragment.viewLifecycleOwner.lifecycleScope)
            .sumOf { scope -> scope.coroutineContext.job.children.count { it.isActive } }
        // Adds up the active child jobs of the fragment's scope and of the current view's scope.
        // Exactly one means the old view's loop was cancelled.
        assertEquals(1, loops)
    }

    @Test
    fun aNotModifiedAnswerLeavesTheStoredPointsAlone() {
        createWith(*host.backendProps(stub))
        // the first fetch saves lastUpdated before its launched Room write is done: wait for both
        assertTrue(host.idleUntil { rows().isNotEmpty() && !CzcSharedPreferences(host.activity).lastUpdated.isNullOrEmpty() })
        // With the table empty, any later write would show up again as rows.
        runBlocking { dao.deleteAll() }

        // resuming fetches again with If-Modified-Since: the stub answers 304 and nothing is stored
        host.controller.pause().resume()
        // Nothing signals that the not-modified answer was handled, so the test waits a fixed 50
        // rounds of about 40 ms before checking.
        repeat(50) { host.idle(); Thread.sleep(20) }
        assertEquals(0, rows().size)
    }

    @Test
    fun missingPropsMakeNoRequest() {
        // Drops only apiUrl, and every other prop is still set.
        createWith(*host.backendProps(stub).filter { it.first != "apiUrl" }.toTypedArray())

        repeat(50) { host.idle(); Thread.sleep(20) }
        assertEquals(0, rows().size)
        // An empty lastUpdated shows that no fetch ever completed.
        assertEquals("", CzcSharedPreferences(host.activity).lastUpdated)
    }

    @Test
    fun filterNarrowsThePointsToTheGivenTypesAndAnEmptyArrayShowsAll() {
        val view = createWith(*host.backendProps(stub))
        assertTrue(host.idleUntil { rows().isNotEmpty() })
        // Taken from the activity's ViewModelProvider with the same factory, so the test can read
        // what the filter command selects.
        val viewModel = ViewModelProvider(host.activity, LocationsViewModelFactory(dao))[LocationsViewModel::class.java]

        host.command(view, "filter", JavaOnlyArray.of("CZC", "WEDOBOX"))
        assertEquals(setOf("CZC", "WEDOBOX"), runBlocking { viewModel.allLocations().first() }.map { it.type }.toSet())

        host.command(view, "filter", JavaOnlyArray())
        // An empty array must give back every stored row.
        assertEquals(rows().size, runBlocking { viewModel.allLocations().first() }.size)
    }
}
