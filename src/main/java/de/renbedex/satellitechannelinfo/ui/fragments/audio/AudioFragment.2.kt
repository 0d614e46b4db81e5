package de.renbedex.satellitechannelinfo.ui.fragments.audio

/**
 * File-private keys for the fragment's argument Bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
