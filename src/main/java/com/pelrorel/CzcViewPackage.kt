/*
 * Package object through which React Native asks this library for its native modules and view
 * managers.
 */
package com.pelrorel

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Hands CzcViewManager to React Native, which lists it in the host's packages. No native modules.
 */
class CzcViewPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    /**
     * A new CzcViewManager is built on every call, around the context passed in.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(CzcViewManager(reactContext))
}
