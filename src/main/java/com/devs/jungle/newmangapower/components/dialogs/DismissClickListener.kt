/*
 * Stateless shared button listener that dismisses the dialog it is attached to; OptionsDialog uses
 * it for its OK button.
 */
package com.devs.jungle.newmangapower.components.dialogs

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
