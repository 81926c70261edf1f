/*
 * Stores a fixed set of values, each under its own key in the private "mdls" SharedPreferences
 * file, encrypting them on write and decrypting them on read through wbc. Each nested object
 * supplies a key and a typed get/set pair. set turns the value into text and calls save. get calls
 * load and, for License, parses the text back from JSON with Gson. The helpers report failure
 * through a false flag or Boolean rather than by throwing. Callers can test isExist before get and
 * use remove to delete one item.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context
import com.google.gson.Gson
import com.priralio.smartotp.framework.api.wbc
import com.priralio.smartotp.framework.vo.WBCMobileDriverLicense
import com.priralio.smartotp.util.hexStringToBytes

/**
 * Being sealed, the stored items are exactly the nested objects below. Adding one means a new
 * object whose key no other object uses.
 */
sealed class WBCDataFunc<T> {
    companion object {
        /**
         * This is the name of the preferences file that every item shares. Renaming it leaves all
         * earlier saved data unread.
         */
        const val SHARD_PREF = "mdls"
    }

    /**
     * Only tests whether the key is present. It neither decrypts nor validates the value, so get
     * can still return false afterwards. It is not synchronized.
     */
    fun isExist(context: Context): Boolean {
        val sp = context.getSharedPreferences(SHARD_PREF, Context.MODE_PRIVATE)
        return sp.contains(getKey())
    }

    /**
     * This is the item's key in the shared file. It must be unique among the objects and stable,
     * or saved values become unreachable.
     */
    abstract fun getKey(): String

    /**
     * Load from SharedPreferences
     *
     * @param context android context
     */
    @Synchronized
    protected fun load(context: Context): Pair<Boolean, String?> {
        // @Synchronized locks on the item object itself. The steps run in order: read the
        // encrypted text, decrypt it via wbc, take the hex string "decData", turn it into bytes,
        // then into a String using the platform default charset. Any exception along the way gives
        // false to null.
        return try {
            val sp = context.getSharedPreferences(SHARD_PREF, Context.MODE_PRIVATE)
            val encFData = sp.getString(getKey(), "")
            // A null wbc is not treated as a failure here, whereas save returns false in that
            // case.
            val bundle = wbc?.localDecrypt(encFData)
            val decData = bundle?.getString("decData", "") ?: ""
            val decDataByte = decData.hexStringToBytes()
            true to String(decDataByte)
        } catch (t: Throwable) {
            false to null
        }
    }

    /**
     * Remove data from SharedPreferences
     *
     * @param context android context
     */
    @Synchronized
    fun remove(context: Context): Boolean {
        // Deletes only this item's key and leaves the other items in the file untouched. commit
        // writes synchronously, and any exception yields false.
        return try {
            val sp = context.getSharedPreferences(SHARD_PREF, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.remove(getKey())
            editor.commit()
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Save to SharedPreferences
     *
     * @param context android context
     * @param plainStr plain text to save
     */
    @Synchronized
    protected fun save(context: Context, plainStr: String): Boolean {
        // Encrypts the text's bytes via wbc and stores the returned "encData" string under this
        // item's key.
        return try {
            val sp = context.getSharedPreferences(SHARD_PREF, Context.MODE_PRIVATE)
            val editor = sp.edit()
            val encData = wbc?.localEncrypt(plainStr.toByteArray())
                ?.getString("encData", "")
            // A null wbc or an empty result returns false before anything is written, so any
            // previously stored value stays in place.
            if (encData.isNullOrEmpty()) return false
            editor.putString(getKey(), encData)
            editor.commit()
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Load target data
     *
     * @param context android context
     * @return data
     */
    abstract fun get(context: Context): Pair<Boolean, T?>

    /**
     * Save target data
     *
     * @param context android context
     * @param data data to save
     */
    abstract fun set(context: Context, data: T): Boolean

    /**
     * WBC Service Id
     */
    object ServiceID : WBCDataFunc<String>() {
        override fun getKey(): String {
            return "service_id"
        }

        /**
         * This lock and the one on load use the same object monitor, which is reentrant, so the
         * nested call does not block. Items are separate objects, so they do not exclude one
         * another even though they share one file.
         */
        @Synchronized
        override fun get(context: Context): Pair<Boolean, String?> {
            val startTime = System.currentTimeMillis()
            val data = load(context)
            val elapsedTime = System.currentTimeMillis() - startTime
            "get serviceId" + ": $elapsedTime"
            return data
        }

        @Synchronized
        override fun set(context: Context, data: String): Boolean {
            return save(context, data)
        }
    }

    /**
     * Temporary WBC Service Id
     */
    object TempServiceID : WBCDataFunc<String>() {
        override fun getKey(): String {
            return "temp_service_id"
        }

        @Synchronized
        override fun get(context: Context): Pair<Boolean, String?> {
            val startTime = System.currentTimeMillis()
            val data = load(context)
            val elapsedTime = System.currentTimeMillis() - startTime
            "get temp serviceId" + ": $elapsedTime"
            return data
        }

        @Synchronized
        override fun set(context: Context, data: String): Boolean {
            return save(context, data)
        }
    }

    /**
     * UUID
     */
    object Uuid : WBCDataFunc<String>() {
        override fun getKey(): String {
            return "uuid"
        }

        @Synchronized
        override fun get(context: Context): Pair<Boolean, String?> {
            val startTime = System.currentTimeMillis()
            val data = load(context)
            val elapsedTime = System.currentTimeMillis() - startTime
            "get uuid" + ": $elapsedTime"
            return data
        }

        @Synchronized
        override fun set(context: Context, data: String): Boolean {
            return save(context, data)
        }
    }

    /**
     * Temporary UUID
     */
    object TempUuid : WBCDataFunc<String>() {
        override fun getKey(): String {
            return "temp_uuid"
        }

        @Synchronized
        override fun get(context: Context): Pair<Boolean, String?> {
            val startTime = System.currentTimeMillis()
            val data = load(context)
            val elapsedTime = System.currentTimeMillis() - startTime
            "get temp uuid" + ": $elapsedTime"
            return data
        }

        @Synchronized
        override fun set(context: Context, data: String): Boolean {
            return save(context, data)
        }
    }

    /**
     * License data
     */
    object License : WBCDataFunc<WBCMobileDriverLicense>() {
        override fun getKey(): String {
            return "license"
        }

        /**
         * This instance is reused by get. set builds its own Gson instead.
         */
        private val gson = Gson()

        @Synchronized
        override fun get(context: Context): Pair<Boolean, WBCMobileDriverLicense?> {
            val startTime = System.currentTimeMillis()
            val result = load(context)
            // A failed load skips parsing. A Gson error on malformed text also becomes false to
            // null, so callers see one failure form for both cases.
            val data = if (result.first) {
                try {
                    true to gson.fromJson(result.second, WBCMobileDriverLicense::class.java)
                } catch (t: Throwable) {
                    false to null
                }
            } else {
                false to null
            }
            val elapsedTime = System.currentTimeMillis() - startTime
            "get license" + ": $elapsedTime"
            return data
        }

        @Synchronized
        override fun set(context: Context, data: WBCMobileDriverLicense): Boolean {
            // Writes the license as JSON so that get can read it back with fromJson into the same
            // class.
            val dataStr = Gson().toJson(data)
            return save(context, dataStr)
        }
    }

    /**
     * Driver license photo
     */
    object LicensePhoto : WBCDataFunc<String>() {
        override fun getKey(): String {
            return "license_photo"
        }

        /**
         * Unlike License, the decrypted text is returned as is, with no parsing.
         */
        @Synchronized
        override fun get(context: Context): Pair<Boolean, String?> {
            val startTime = System.currentTimeMillis()
            val data = load(context)
            val elapsedTime = System.currentTimeMillis() - startTime
            "get license_photo" + ": $elapsedTime"
            return data
        }

        @Synchronized
        override fun set(context: Context, data: String): Boolean {
            return save(context, data)
        }
    }
}
