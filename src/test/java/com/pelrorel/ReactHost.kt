/*
 * Test harness for CzcView. It pauses Robolectric's frame clock, builds a resumed
 * FragmentActivity, gives React Native's context that activity, and takes CzcViewManager from
 * CzcViewPackage. Tests then create the view, set props and send commands through it. They advance
 * the main looper with idle or idleUntil while fetches and Room writes finish on other threads.
 */
package com.pelrorel

import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer
import java.time.Duration

/**
 * Does React Native's part for CzcView under Robolectric, as JS and the host would on a device:
 * takes the view manager from CzcViewPackage with a ReactApplicationContext whose current activity
 * is a FragmentActivity, creates the view, sets its props and sends it commands.
 */
class ReactHost {
    init {
        // CzcViewManager lays its view out on every frame and posts the next one: frames come
        // only as the looper's clock moves on, 16 ms apart, so idling runs a bounded number of them
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    val activity: FragmentActivity = controller.get()
    /**
     * onHostResume makes this activity the context's current activity.
     */
    val reactContext = ReactApplicationContext(activity.application).apply { onHostResume(activity) }
    /**
     * single() throws unless the package gives exactly one view manager.
     */
    val manager = CzcViewPackage().createViewManagers(reactContext).single() as CzcViewManager

    /** Creates the view under a React tag and puts it on the activity's screen. */
    fun createView(tag: Int): FrameLayout {
        val view = manager.createView(tag, ThemedReactContext(reactContext, activity), null, null, null)
        // Giving the view the tag as its id gives the fragment a container with that id, as the
        // tests' fragment.id == 7 check expects.
        view.id = tag
        activity.setContentView(view)
        return view
    }

    fun setProps(view: FrameLayout, vararg props: Pair<String, Any>) {
        // flatMap turns the pairs into alternating keys and values, the form JavaOnlyMap.of
        // expects.
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*props.flatMap { it.toList() }.toTypedArray())))
    }

    fun command(view: FrameLayout, name: String, vararg args: Any) {
        // commandsMap maps a command name to its id, which is passed here as a string, and
        // getValue throws on an unknown name. The idle afterwards runs the work the command
        // posted.
        manager.receiveCommand(view, manager.commandsMap!!.getValue(name).toString(), JavaOnlyArray.of(*args))
        idle()
    }

    /** The props a host app passes, pointing the view at the stub backend. */
    fun backendProps(stub: StubServer) = arrayOf(
        "apiUrl" to stub.baseUrl(), "authHeader" to "session=example", "appVersion" to "1.0",
        "secValue" to StubServer.DEFAULT_SECRET, "latitude" to 50.08, "longitude" to 14.43,
        "width" to 320.0, "height" to 480.0
    )

    /** Runs the main looper's due tasks and frame callbacks. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Idles until [done] holds (background fetches and Room writes finish off the main thread). */
    fun idleUntil(done: () -> Boolean): Boolean {
        // 250 rounds of a 20 ms idle and a 20 ms sleep bound the wait to about 10 s. A false
        // result tells the caller that the wait timed out.
        repeat(250) {
            idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }
}
