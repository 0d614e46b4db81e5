/*
 * Keeps a list of observers without duplicates and notifies each one in list order; update is
 * called without an argument, so observers receive null for what.
 */
package de.renbedex.satellitechannelinfo.interfaces

interface IObservable
{
    public val observers : ArrayList<IObserver>
    
    public fun add(observer: IObserver)
    {
        if (!observers.contains(observer))
            observers.add(observer)
    }
    
    public fun remove(observer: IObserver)
    {
        observers.remove(observer)
    }
    
    public fun sendUpdateEvent() {
        observers.forEach { observer -> observer.update() }
    }
}
