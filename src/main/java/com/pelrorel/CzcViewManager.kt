/*
 * Hosts a native map fragment inside a React Native view and forwards commands to it. Props for
 * size, start position and backend settings are stored on the manager, and the backend settings go
 * into one shared RequestManager. The "create" command finds the child view by its tag, starts a
 * per-frame layout loop with the stored size, then commits a CzcMapFragment into that view. "move"
 * and "filter" reach only the latest fragment and do nothing before a create. Width, height,
 * latitude and longitude must be set before create, or the null checks throw.
 */
package com.pelrorel

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup
import com.google.android.gms.maps.model.LatLng
import com.pelrorel.api.RequestManager
import com.pelrorel.db.CzcSharedPreferences
import com.pelrorel.db.LocationsRoomDatabase
import com.pelrorel.ui.CzcMapFragment

class CzcViewManager(private val reactContext: ReactApplicationContext) : ViewGroupManager<FrameLayout>() {
    companion object {
        private const val REACT_CLASS = "CzcView"
        /**
         * receiveCommand parses the command id as an integer and matches it against these values,
         * so "2" moves the map; other numbers are ignored and non-numeric ids throw
         * NumberFormatException.
         */
        private const val COMMAND_CREATE = 1
        private const val COMMAND_MOVE = 2
        private const val COMMAND_FILTER = 3
    }

    override fun getName() = REACT_CLASS

    /**
     * Only the fragment from the latest create is kept, so move and filter never reach earlier
     * ones.
     */
    private var mapFragment: CzcMapFragment? = null

    private var propWidth: Int? = null
    private var propHeight: Int? = null

    // Props from react-native
    private var latitude: Double? = null
    private var longitude: Double? = null

    /**
     * Opened on the first create, not when the manager is built.
     */
    private val locationsDb: LocationsRoomDatabase by lazy { 
        LocationsRoomDatabase.getDatabase(reactContext.applicationContext) 
    }

    /**
     * Lays out the view of the latest "create" on every frame; an earlier one stops, and so does this
     * one once its view is dropped.
     */
    private var frameCallback: Choreographer.FrameCallback? = null

    private val sharedPrefs: CzcSharedPreferences = CzcSharedPreferences(reactContext.applicationContext)
    /**
     * Props from every view write into this one instance, so the value set last wins.
     */
    private val requestManager: RequestManager = RequestManager(sharedPrefs)
    
    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        return FrameLayout(reactContext)
    }

    override fun getCommandsMap(): Map<String, Int>? {
        return mapOf(
            "create" to COMMAND_CREATE,
            "move" to COMMAND_MOVE,
            "filter" to COMMAND_FILTER
        )
    }

    override fun receiveCommand(
        root: FrameLayout,
        commandId: String,
        args: ReadableArray?
    ) {
        super.receiveCommand(root, commandId, args)
        // A command without arguments throws IllegalArgumentException here.
        val args = requireNotNull(args)

        when (commandId.toInt()) {
            // args[0] is the React view tag of the container that receives the fragment.
            COMMAND_CREATE -> createFragment(root, args.getInt(0))
            // args[0] is latitude and args[1] is longitude.
            COMMAND_MOVE -> moveMap(
                LatLng(args.getDouble(0), args.getDouble(1))
            )
            COMMAND_FILTER -> filterPickupPoints(args.getArray(0))
        }
    }

    /**
     * index follows the order of names, so 0 is width and 1 is height; the raw values become exact
     * measure sizes.
     */
    @ReactPropGroup(names = ["width", "height"], customType = "Style")
    fun setStyle(view: FrameLayout, index: Int, value: Int) {
        if (index == 0) {
            propWidth = value
        }

        if (index == 1) {
            propHeight = value
        }
    }


    @ReactProp(name = "authHeader")
    fun setAuthHeader(view: FrameLayout, value: String) {
        requestManager.authHeader = value
    }

    @ReactProp(name = "apiUrl")
    fun setApiUrl(view: FrameLayout, value: String) {
        requestManager.apiUrl = value
    }

    @ReactProp(name = "appVersion")
    fun setAppVersion(view: FrameLayout, value: String) {
        requestManager.appVersion = value
    }

    @ReactProp(name = "secValue")
    fun setSecValue(view: FrameLayout, value: String) {
        requestManager.secValue = value
    }

    @ReactProp(name = "latitude")
    fun setLatitude(view: FrameLayout, value: Double) {
        latitude = value
    }

    @ReactProp(name = "longitude")
    fun setLongitude(view: FrameLayout, value: Double) {
        longitude = value
    }

    private fun moveMap(position: LatLng) {
        mapFragment?.moveMap(position)
    }

    private fun filterPickupPoints(types: ReadableArray) {
        mapFragment?.filterPickupPoints(types)
    }

    fun createFragment(root: FrameLayout, reactNativeViewId: Int) {
        // Throws if no view under root has this id.
        val parentView = root.findViewById<ViewGroup>(reactNativeViewId)!!
        setupLayout(parentView)

        val locationsDao = locationsDb.locationsDao()

        // The position props must already be set, or these assertions throw.
        val mapFragment = CzcMapFragment(reactContext, locationsDao, requestManager, latitude!!, longitude!!)
        this.mapFragment = mapFragment

        // Throws ClassCastException if there is no current activity or it is not a
        // FragmentActivity.
        val activity = reactContext.currentActivity as FragmentActivity
        activity.supportFragmentManager
            .beginTransaction()
            .replace(reactNativeViewId, mapFragment, reactNativeViewId.toString())
            .commit()
    }

    /**
     * Forces the container to the stored size each frame and dispatches a global layout so that
     * layout listeners run.
     */
    fun setupLayout(view: View) {
        val callback = object: Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                view.viewTreeObserver.dispatchOnGlobalLayout()
                // Posting again keeps the layout reapplied on each later frame, while this is the
                // latest callback.
                if (frameCallback === this) {
                    Choreographer.getInstance().postFrameCallback(this)
                }
            }
        }
        // Storing the callback before posting makes any earlier callback fail its identity check
        // and stop reposting.
        frameCallback = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    override fun onDropViewInstance(view: FrameLayout) {
        super.onDropViewInstance(view)
        // Clearing the field also stops a callback that is already running, since its identity
        // check then fails.
        frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        frameCallback = null
    }

    private fun manuallyLayoutChildren(view: View) {
        // Throws on the first frame if width or height has not arrived.
        val propWidth = requireNotNull(this.propWidth)
        val propHeight = requireNotNull(this.propHeight)

        // EXACTLY forces the view to the prop size, for example 300 by 500, whatever its children
        // request.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(propWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(propHeight, View.MeasureSpec.EXACTLY),
        )

        // TODO Properly handle margins, padding, etc
        view.layout(0, 0, propWidth, propHeight)
    }
}
