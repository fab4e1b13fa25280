/*
 * Keeps a lock-guarded map of named extras whose names are lowercased with Locale.ROOT on get, set
 * and remove. Reads and non-null sets call loadParameters while the map is null, with the lock
 * held. If loadParameters leaves the map null, reads return null and setParameter creates an empty
 * map. The typed readers all go through getParameter.
 */
package com.velvovik.internal.content

import com.velvovik.mediation.core.MediationExtras

import java.util.HashMap
import java.util.Locale

abstract class ParameterStore(parameters: HashMap<String, Any?>?) : MediationExtras {

    var parameters: HashMap<String, Any?>? = parameters
    val lock = Any()

    // Subclasses may fill parameters lazily on first access
    open fun loadParameters() {

    }

    override val parameterKeys: Set<String>
        get() = synchronized(lock) {
            if (parameters == null) {
                loadParameters()
            }
            (parameters?.keys ?: emptySet())
        }

    override fun getParameter(name: String): Any? {
        return synchronized(lock) {
            if (parameters == null) {
                loadParameters()
            }
            parameters?.get(name.lowercase(Locale.ROOT))
        }
    }

    override fun getParameterString(name: String): String? {
        return getParameter(name)?.toString()
    }

    fun isEnabled(name: String): Boolean {
        val result = getIntParameter(name, -1)
        // Gives true unless the parameter reads as 0. Missing or unparsable values read as -1 and
        // so also give true.
        return result < 0 || result != 0
    }

    fun getBooleanParameter(name: String): Boolean? {
        val result = getIntParameter(name, -1)
        // Missing, unparsable or negative values give null, 0 gives false, and any other value
        // gives true.
        return if (result < 0) null else result != 0
    }

    override fun getIntParameter(name: String, nullValue: Int): Int {
        return when (val jValue = getParameter(name)) {
            is Number -> jValue.toInt()
            is String -> try {
                // Strings are parsed as doubles and truncated, so "3.9" gives 3. A string that
                // doesn't parse gives nullValue.
                jValue.toDouble().toInt()
            } catch (_: NumberFormatException) {
                nullValue
            }
            else -> nullValue
        }
    }

    override fun setParameter(name: String, value: Any?) {
        synchronized(lock) {
            val lowerName = name.lowercase(Locale.ROOT)
            // A null value removes the entry without calling loadParameters.
            if (value == null) {
                parameters?.remove(lowerName)
            } else {
                if (parameters == null) {
                    loadParameters()
                }
                if (parameters == null) {
                    parameters = HashMap()
                }
                parameters?.put(lowerName, value)
            }
        }
    }

    fun removeParameter(name: String): Any? {
        return synchronized(lock) {
            // This doesn't load lazily, so before the map exists it returns null.
            parameters?.remove(name.lowercase(Locale.ROOT))
        }
    }
}
