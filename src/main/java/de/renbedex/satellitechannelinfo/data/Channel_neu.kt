/*
 * Holds one channel as Gson reads it from its JSON keys, plus satellite and transponder back
 * references that Satellite_neu.channels fills in after parsing. Equality checks every field,
 * including those references, while the hash covers only the JSON fields, so equal channels still
 * hash alike.
 */
package de.renbedex.satellitechannelinfo.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Objects

data class Channel_neu(
    @SerializedName("a_pid")
    val a_pid: String,
    @SerializedName("pol")
    val pol: String,
    @SerializedName("compression")
    val compression: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("package")
    val pack: String,
    @SerializedName("v_pid")
    val v_pid: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("res")
    val res: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("sid")
    val sid: Int,
    @SerializedName("enc")
    val enc: String,
    var sat: Satellite_neu? = null,
    var transponder: Transponder? = null
): Serializable {
    /**
     * Only the name is returned, so converting a channel to a string, as in a template, shows just
     * its name.
     */
    override fun toString(): String {
        return name
    }

    /**
     * Built from the JSON fields, which equal channels share. sat and transponder are left out
     * because their own hashes lead back to their channels.
     */
    override fun hashCode(): Int {
        var result = Objects.hash(a_pid, pol, compression, name, pack, v_pid, type, res, url, sid, enc)
        return result
    }

    /**
     * Two channels with identical JSON fields are unequal when their sat or transponder references
     * differ, including when only one of them has been linked yet.
     */
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is Channel_neu) return false
        if (a_pid != other.a_pid) return false
        if (pol != other.pol) return false
        if (compression != other.compression) return false
        if (name != other.name) return false
        if (pack != other.pack) return false
        if (v_pid != other.v_pid) return false
        if (type != other.type) return false
        if (res != other.res) return false
        if (url != other.url) return false
        if (sid != other.sid) return false
        if (enc != other.enc) return false
        if (sat != other.sat) return false
        return transponder == other.transponder
    }



}
