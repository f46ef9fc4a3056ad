/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view on.
 */
package com.devs.jungle.newmangapower.activities.reading.vertical

import android.view.View

internal class ClickListenerWrapper(private val callback: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) { callback(v) }
}
