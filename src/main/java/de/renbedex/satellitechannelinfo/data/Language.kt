/*
 * Pairs a language code and name with an image id, defaulting to 0.
 */
package de.renbedex.satellitechannelinfo.data

import java.io.Serializable

data class Language(val shortCut :String, val fullName :String, val imageId :Int = 0) : Serializable
