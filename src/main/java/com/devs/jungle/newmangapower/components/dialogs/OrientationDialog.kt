/*
 * Asks the user to pick horizontal or vertical reading and stores the choice in the default
 * SharedPreferences under the reading-orientation key. onCreateDialog checks the box for the
 * stored mode and saves that mode straight back. Clicks on each checkbox and on its surrounding
 * container go to one shared lambda per mode, which saves the mode and sets both boxes. A touch
 * outside does not close the dialog; OK dismisses it, after which onDismiss notifies the parent
 * fragment or the activity.
 */
package com.devs.jungle.newmangapower.components.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.devs.jungle.newmangapower.R
import com.devs.jungle.newmangapower.config.Orientation

/**
 * fromFragment decides whether onDismiss notifies the parent fragment or the activity.
 */
class OrientationDialog(private val fromFragment: Boolean = false) : DialogFragment() {

    private var preferences: SharedPreferences? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!
        val builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_orientation_selector, null)
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity).also { preferences = it }

        // Falls back to HORIZONTAL when nothing is stored; valueOf throws IllegalArgumentException
        // for a stored string that is not an Orientation name.
        val orientationValue = preferences.getString(activity.getString(R.string.pref_reading_orientation), Orientation.HORIZONTAL.name)!!
        val orientation = Orientation.valueOf(orientationValue)
        if (orientation == Orientation.HORIZONTAL) view.findViewById<CheckBox>(R.id.orientation_horizontal_checkbox).isChecked = true
        else view.findViewById<CheckBox>(R.id.orientation_vertical_checkbox).isChecked = true

        // store the mode shown so a value is saved even if the user keeps it
        this.preferences?.edit()?.putString(getString(R.string.pref_reading_orientation), orientation.name)?.apply()

        // Writes VERTICAL, then checks its own box and clears the other, so the two boxes act like
        // radio buttons; without the explicit set, a click on an already checked box would toggle
        // it off.
        val selectVertical: (View) -> Unit = {
            this@OrientationDialog.preferences?.edit()?.putString(getString(R.string.pref_reading_orientation), Orientation.VERTICAL.name)?.apply()
            view.findViewById<CheckBox>(R.id.orientation_vertical_checkbox).isChecked = true
            view.findViewById<CheckBox>(R.id.orientation_horizontal_checkbox).isChecked = false
        }

        // Mirror of selectVertical for HORIZONTAL.
        val selectHorizontal: (View) -> Unit = {
            this@OrientationDialog.preferences?.edit()?.putString(getString(R.string.pref_reading_orientation), Orientation.HORIZONTAL.name)?.apply()
            view.findViewById<CheckBox>(R.id.orientation_vertical_checkbox).isChecked = false
            view.findViewById<CheckBox>(R.id.orientation_horizontal_checkbox).isChecked = true
        }

        // Each mode's container and its checkbox share one callback, so a tap anywhere on the row
        // has the same effect.
        view.findViewById<ConstraintLayout>(R.id.vertical_selector_container).setOnClickListener(CallbackClickListener(selectVertical))
        view.findViewById<CheckBox>(R.id.orientation_vertical_checkbox).setOnClickListener(CallbackClickListener(selectVertical))
        view.findViewById<ConstraintLayout>(R.id.horizontal_selector_container).setOnClickListener(CallbackClickListener(selectHorizontal))
        view.findViewById<CheckBox>(R.id.orientation_horizontal_checkbox).setOnClickListener(CallbackClickListener(selectHorizontal))

        builder.setView(view)
        builder.setTitle(getString(R.string.please_select_reading_mode))
        // OK only dismisses, because the callbacks have already saved the choice.
        builder.setPositiveButton(android.R.string.ok, DismissButtonListener)

        val dialog = builder.create()
        // Unlike OptionsDialog, a tap outside leaves this dialog open.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // From a fragment, the dismiss goes to the parent fragment if that implements
        // OnDismissListener. Otherwise it goes to the activity under the same check.
        if(fromFragment){
            val fragment = parentFragment
            if (fragment is DialogInterface.OnDismissListener) fragment.onDismiss(dialog)
        }else{
            val activity = activity
            if (activity is DialogInterface.OnDismissListener) activity.onDismiss(dialog)
        }
    }
}
