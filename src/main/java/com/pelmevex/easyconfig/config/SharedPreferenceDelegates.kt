/*
 * Each factory returns a delegate built by delegate() from a read lambda on SharedPreferences and
 * a write lambda on its Editor. The key is the property's name, or the explicit key for json, and
 * every read and write fetches the preferences object anew. Writes go through apply(), so the
 * value in memory changes at once and the disk write follows in the background.
 */
package com.pelmevex.easyconfig.config

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelmevex.easyconfig.ConfigApplication
import com.pelmevex.easyconfig.util.AESUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates over the preferences file spName, keyed by property name. Booleans, numbers
 * and string sets are stored as they are, so a preference screen on the same file reads and
 * writes the same values; strings, JSON and objects are AES-encoded when isEncode is set.
 */
class SharedPreferenceDelegates(val spName: String, val isEncode: Boolean) {

    /**
     * Looked up on each use, so the context only has to be set before a value is read or written.
     */
    val preferences: SharedPreferences
        get() = ConfigApplication.sContext!!.getSharedPreferences(spName, Context.MODE_PRIVATE)

    /**
     * The default comes back whenever the key is absent, and it is never written.
     */
    fun boolean(defaultValue: Boolean = false) = delegate(
        { getBoolean(it, defaultValue) }, { key, value -> putBoolean(key, value) })

    fun int(defaultValue: Int = 0) = delegate(
        { getInt(it, defaultValue) }, { key, value -> putInt(key, value) })

    fun long(defaultValue: Long = 0) = delegate(
        { getLong(it, defaultValue) }, { key, value -> putLong(key, value) })

    fun float(defaultValue: Float = 0f) = delegate(
        { getFloat(it, defaultValue) }, { key, value -> putFloat(key, value) })

    /**
     * Kept as the raw bits of the double in a long.
     */
    fun double(defaultValue: Double = 0.0) = delegate(
        { if (contains(it)) java.lang.Double.longBitsToDouble(getLong(it, 0)) else defaultValue },
        { key, value -> putLong(key, java.lang.Double.doubleToRawLongBits(value)) })

    /**
     * Writing null passes null to putString, which removes the key, so the next read returns
     * defaultValue.
     */
    fun string(defaultValue: String? = null) = delegate(
        { getString(it, null)?.let(::decode) ?: defaultValue },
        { key, value -> putString(key, value?.let(::encode)) })

    /**
     * Stored as given, never encoded, even when isEncode is set.
     */
    fun setString(defaultValue: Set<String?> = emptySet()) = delegate(
        { getStringSet(it, null) ?: defaultValue }, { key, value -> putStringSet(key, value) })

    /**
     * The anonymous TypeToken subclass keeps the full generic type, so a List<Item> property reads
     * back Items rather than Gson's generic maps.
     */
    inline fun <reified T> json(default: T, key: String? = null): ReadWriteProperty<Any?, T> =
        json(default, key, object : TypeToken<T>() {}.type)

    /**
     * Stored JSON of null parses to null and falls back to default. Setting a value always writes
     * its JSON, even for null.
     */
    fun <T> json(default: T, key: String?, type: Type): ReadWriteProperty<Any?, T> = delegate(
        { getString(key ?: it, null)?.let { json -> Gson().fromJson<T>(decode(json), type) } ?: default },
        { name, value -> putString(key ?: name, encode(Gson().toJson(value, type))) })

    /**
     * Any Serializable value, kept as its serialized bytes in Base64.
     */
    fun Object(defaultValue: Any? = null) = delegate(
        { key ->
            getString(key, null)?.let {
                // Reading undoes writing in reverse order: the stored text is decrypted when
                // isEncode is set, then Base64-decoded into the serialized bytes.
                val bytes = Base64.decode(decode(it), Base64.NO_WRAP)
                ObjectInputStream(ByteArrayInputStream(bytes)).use { input -> input.readObject() }
            } ?: defaultValue
        },
        { key, value ->
            val bytes = ByteArrayOutputStream()
            // use closes the stream before toByteArray, which flushes the data ObjectOutputStream
            // still buffers; reading the bytes earlier would give a cut-off object.
            ObjectOutputStream(bytes).use { it.writeObject(value) }
            putString(key, encode(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)))
        })

    /**
     * isEncode has to match how the file's values were written, since decode only reverses encode.
     */
    private fun encode(value: String) = if (isEncode) AESUtils.encrypt(value) else value

    private fun decode(value: String) = if (isEncode) AESUtils.decrypt(value) else value

    private fun <T> delegate(
        get: SharedPreferences.(String) -> T,
        put: SharedPreferences.Editor.(String, T) -> Unit
    ) = object : ReadWriteProperty<Any?, T> {
        // thisRef is ignored, so properties with the same name in different classes share a value
        // when they use the same spName.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = preferences.get(property.name)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
            preferences.edit().apply { put(property.name, value) }.apply()
    }
}
