package com.lanredor.arktrader.utils

import android.os.Handler
import android.os.Looper

import java.util.Observable
import java.util.Observer

/**
 * The in-app notification bus. Observers register under a notification name, such as
 * "com.lanredor.arktrader.GetFS", and receive every notification later posted under that name,
 * with the posted data as the update argument.
 *
 * Observers update views and LiveData values, so delivery is on the main thread: a post made on
 * the main thread reaches the observers before postNotification returns, and a post made on any
 * other thread is queued to the main thread.
 */
class NotificationService private constructor() {

    /** One Observable per name, so an observer hears only the names it registered under. */
    private class NamedObservable : Observable() {
        fun post(data: Any) {
            setChanged()
            notifyObservers(data)
        }
    }

    private val observables = HashMap<String, NamedObservable>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Synchronized
    fun addObserver(name: String, observer: Observer) {
        observables.getOrPut(name) { NamedObservable() }.addObserver(observer)
    }

    @Synchronized
    fun removeObserver(name: String, observer: Observer) {
        val observable = observables[name] ?: return
        observable.deleteObserver(observer)
        if (observable.countObservers() == 0) {
            observables.remove(name)
        }
    }

    fun postNotification(name: String, data: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(name, data)
        } else {
            mainHandler.post { deliver(name, data) }
        }
    }

    private fun deliver(name: String, data: Any) {
        val observable = synchronized(this) { observables[name] } ?: return
        observable.post(data)
    }

    companion object {
        @JvmField
        val instance = NotificationService()

        @JvmStatic
        fun getInstance(): NotificationService = instance
    }
}
