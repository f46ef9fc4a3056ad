/*
 * Stateless shared button listener that dismisses whichever dialog it is attached to, whatever
 * button was pressed.
 */
package com.devs.jungle.newmangapower.components.dialogs

import android.content.DialogInterface

internal object DismissButtonListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
