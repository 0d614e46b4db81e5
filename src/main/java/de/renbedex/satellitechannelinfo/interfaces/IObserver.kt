/*
 * Callback for observers; what defaults to null when the caller omits it.
 */
package de.renbedex.satellitechannelinfo.interfaces

interface IObserver
{
    fun update(what: UInt? = null)
}
