/*
 * Holds one channel record whose JSON keys Gson maps to properties through the annotations; the
 * class implements Serializable so whole Channel objects can be written out and restored.
 */
package de.renbedex.satellitechannelinfo.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Channel(
    @SerializedName("res") val res: String,
    @SerializedName("compression") val compression: String,
    @SerializedName("a_pid") val a_pid: String,
    @SerializedName("type") val type: String,
    @SerializedName("enc") val enc: String,
    @SerializedName("package") val pack: String,
    @SerializedName("name") val name: String,
    @SerializedName("url") val url: String,
    @SerializedName("v_pid") val v_pid: Int,
    @SerializedName("sid") val sid: Int,
    var sat: Satellite? = null
) : Serializable {
    /**
     * String conversion yields only the channel name.
     */
    override fun toString(): String {
        return name
    }
}
