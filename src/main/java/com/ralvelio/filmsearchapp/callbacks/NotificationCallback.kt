/*
 * Reports whether a reminder was scheduled, with its epoch-millisecond time, or not.
 */
package com.ralvelio.filmsearchapp.callbacks

interface NotificationCallback {
    fun onSuccess(timeOfNotification: Long)
    fun onFailure()
}
