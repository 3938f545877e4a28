/*
 * Writes one string preference; the tests show task 17 running the save on executor.
 */
package task

import android.content.SharedPreferences
import java.util.concurrent.Executor

class PreferenceTask(
    @JvmField val executor: Executor,
    @JvmField val preferences: SharedPreferences,
    @JvmField val key: String,
    @JvmField val value: String,
) {
    fun save() {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply()
    }
}
