/*
 * Keeps when locations were last updated as text in a private preferences file named by a string
 * resource.
 */
package com.pelrorel.db

import android.content.Context
import android.content.SharedPreferences
import com.pelrorel.R

class CzcSharedPreferences(context: Context) {
    val sharedPreferences: SharedPreferences = context
        .getSharedPreferences(
            context.getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )

    companion object {
        private const val LAST_UPDATED = "lastUpdatedLocations"
    }

    var lastUpdated: String?
        set(lastUpdated) {
            with (sharedPreferences.edit()) {
                putString(LAST_UPDATED, lastUpdated)
                // apply() saves in the background without blocking the caller.
                apply()
            }
        }
        get() {
            // Before any write this returns an empty string rather than null.
            return sharedPreferences.getString(LAST_UPDATED, "")
        }
}
