/*
 * Adapts a no-argument Kotlin lambda to Runnable, calling it on run.
 */
package com.devs.jungle.newmangapower.activities.reading.vertical

internal class RunnableWrapper(private val callback: () -> Unit) : Runnable {
    override fun run() { callback() }
}
