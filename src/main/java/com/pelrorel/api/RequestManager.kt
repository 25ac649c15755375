/*
 * Fetches pickup point coordinates with Fuel, signs the request with a hash, and passes the parsed
 * map to a callback. All four properties must be set before the fetch; if any is missing, it only
 * logs an error. The stored lastUpdated value makes the request conditional. After a 200 response,
 * the callback runs first and only then is the new Last-Modified value saved. A 304 or any other
 * status leaves the callback uncalled.
 */
package com.pelrorel.api

import android.util.Log
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelrorel.db.CzcSharedPreferences
import java.io.Reader
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private const val TAG = "CzcRequestManager"

class RequestManager(private val sharedPrefs: CzcSharedPreferences) {
    var apiUrl: String? = null
    var authHeader: String? = null
    var appVersion: String? = null
    var secValue: String? = null

    fun getPickupPointsCoords(callback: (data: Map<String, List<ApiPickupPointLocation>>) -> Unit) {
        val apiUrl = this.apiUrl
        val authHeader = this.authHeader
        val appVersion = this.appVersion
        val secValue = this.secValue

        if (apiUrl == null || authHeader == null || appVersion == null || secValue == null) {
            // The auth header and secret are logged only as null checks, not as values.
            Log.e(TAG, "Could not fetch coords due to missing BE info:\n" +
                "apiUrl: $apiUrl, authHeader: ${authHeader == null}, " +
                "appVersion: $appVersion, secValue: ${secValue == null}")
            return
        }

        val now = OffsetDateTime.now(ZoneOffset.UTC)
        val nowFormatted = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val nowTimestamp = System.currentTimeMillis()
        // The parts are joined without separators and the date is in UTC, so the hash changes at
        // UTC midnight.
        val originalString = "$appVersion$secValue$nowFormatted"
        val xMobileSecurityHash = HashUtils.sha256(originalString)

        // The path is appended directly, so apiUrl must end with a slash.
        val request = Fuel.get("${apiUrl}1.0/shops/coordinates")
            .header("Cookie" to authHeader)
            .header("Accept" to "application/json")
            .let {
                val lastUpdated = sharedPrefs.lastUpdated

                // If no value is stored, or it is empty, an unconditional fetch is made.
                if (!lastUpdated.isNullOrEmpty()) {
                    it.header("If-Modified-Since" to lastUpdated)
                } else {
                    it
                }
            }
            .header("device-os" to "ANDROID")
            .header("X-Mobile-Version" to appVersion)
            .header("X-Mobile-Timestamp" to nowTimestamp)
            .header("X-Mobile-Security-Hash" to xMobileSecurityHash)

        Log.d(TAG, "${request.method} ${request.url}")

        val gson = Gson()
        val deserializer = object : ResponseDeserializable<Map<String, List<ApiPickupPointLocation>>> {
            override fun deserialize(reader: Reader): Map<String, List<ApiPickupPointLocation>>? {
                val type = object : TypeToken<Map<String, List<ApiPickupPointLocation>>>() {}.type
                return gson.fromJson(reader, type)
            }
        }

        request.response(deserializer) { _, res, result ->
            if (res.statusCode == 304) {
                Log.d(TAG, "Pickup points data is fresh, no need to update.")
            } else if (res.statusCode == 200) {
                // A 200 response needs a Last-Modified header, or this throws; result.get() throws
                // if parsing failed.
                val updatedLastUpdated = res.headers.get("Last-Modified")!!.first()
                val data = result.get()
                callback(data)
                // Saved after the callback, so if the callback throws, the old value remains and
                // the next fetch is unconditional.
                sharedPrefs.lastUpdated = updatedLastUpdated
                Log.d(TAG, "Updated pickup points location data")
            } else {
                Log.e(TAG, "Encountered error when fetching pick up points location: " +
                    "${res.statusCode}, ${res.responseMessage}")
            }
        }
    }
}
