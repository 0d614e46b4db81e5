/*
 * Holds one shared, top-level list of Language entries, each with a three-letter code, an English
 * name and a flag drawable id. It also offers a function that returns this same list to callers.
 */
package de.renbedex.satellitechannelinfo.data

import de.renbedex.satellitechannelinfo.R

@JvmField val languages :ArrayList<Language> = arrayListOf(
    Language("ger","German", R.drawable.icons8_deutschland_48),
    Language("spa","Spanish", R.drawable.icons8_spanien_48),
    Language("fre", "French", R.drawable.icons8_frankreich_48),
    Language("ita","Italien", R.drawable.icons8_italien_48),
    Language("por","Portuguese", R.drawable.icons8_portugal_48),
    Language("eng","English", R.drawable.icons8_grossbritannien_48),
    Language("tur","Turkish", R.drawable.icons8_turkei_48),
    Language("rus","Russian", R.drawable.icons8_russische_foederation_48),
    Language("chi","Chinese", R.drawable.icons8_china_48),
    Language("tha", "Thai", R.drawable.icons8_thailand_48),
    Language("hin", "Hindi", R.drawable.icons8_indien_48) ,
    Language("tam","Tamil", R.drawable.icons8_indien_48),
    Language("ara","Arabian", R.drawable.icons8_saudi_arabien_48),
    Language("pol","Polish", R.drawable.icons8_polen_48),
    Language("dut","Dutch", R.drawable.icons8_niederlande_48),
    Language("bul","Bulgarian", R.drawable.icons8_bulgarien_48),
    Language("ukr","Ukraine", R.drawable.icons8_ukraine_48),
    Language("gre", "Greek", R.drawable.icons8_griechenland_48),
    Language("ind", "Indonesian", R.drawable.icons8_indonesien_48),
    Language("mal","Malaysian", R.drawable.icons8_malaysia_48),
    Language("dan","Danish",R.drawable.icons8_daenemark_48),
    Language("fin","Finnish",R.drawable.icons8_finnland_48),
    Language("swe","Swedish",R.drawable.icons8_schweden_48),
    Language("nor","Norwegian",R.drawable.icons8_norwegen_48),
    Language("hun","Hungarian",R.drawable.icons8_ungarn_48)
)

/**
 * Returns the shared instance itself, not a copy.
 */
fun getLanguages() : ArrayList<Language> {
    return languages
}
