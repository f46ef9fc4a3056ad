/*
 * Adapts a Kotlin (View) -> Unit lambda to View.OnClickListener and passes the clicked view
 * through.
 */
package com.devs.jungle.newmangapower.components.dialogs

import android.view.View

internal class CallbackClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = callback(v)
}
