/*
 * Builds a reading-options dialog that edits three values in the default SharedPreferences:
 * reading direction, reading orientation and screen brightness. onCreateDialog reads each stored
 * value to set the starting checkbox or seek-bar state. It then wires listeners that write the new
 * value as soon as the user changes it, so the OK button only dismisses. The direction section is
 * shown only when the showDirection argument is true. On dismiss, the host activity is notified if
 * it implements DialogInterface.OnDismissListener.
 */
package com.devs.jungle.newmangapower.components.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.devs.jungle.newmangapower.R
import com.devs.jungle.newmangapower.config.Orientation
import com.devs.jungle.newmangapower.config.PageDirection
import com.devs.jungle.newmangapower.helpers.AppUtils

/**
 * All constructor parameters have defaults, so Kotlin also emits the no-argument constructor that
 * the fragment framework calls when it recreates the dialog.
 */
class OptionsDialog(showDirection: Boolean = true) : DialogFragment() {

    // Kept in the arguments, which a dialog recreated after rotation gets back.
    private val showDirection get() = arguments?.getBoolean("showDirection", true) ?: true

    /**
     * Inside init the name showDirection refers to the constructor parameter, not to the getter,
     * so the caller's value is what gets stored.
     */
    init {
        arguments = Bundle().apply { putBoolean("showDirection", showDirection) }
    }

    private var preferences: SharedPreferences? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached; the builder, the inflater and the preferences
        // all use this host.
        val hostActivity = activity!!
        val builder = AlertDialog.Builder(hostActivity)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.option_dialog_layout, null)
        val preferences = PreferenceManager.getDefaultSharedPreferences(hostActivity).also { preferences = it }

        // Defaults to TO_RIGHT when nothing is stored; valueOf throws IllegalArgumentException if
        // the stored string is not a PageDirection name.
        val pageDirectionValue = preferences.getString(hostActivity.getString(R.string.pref_reading_direction), PageDirection.TO_RIGHT.name)!!
        val direction = PageDirection.valueOf(pageDirectionValue)

        if (showDirection){
            view.findViewById<ConstraintLayout>(R.id.reading_direction_options).visibility = View.VISIBLE
            // Exactly one direction box starts checked.
            if (direction == PageDirection.TO_RIGHT) view.findViewById<CheckBox>(R.id.direction_to_right_checkbox).isChecked = true else view.findViewById<CheckBox>(R.id.direction_to_left_checkbox).isChecked = true

            // Each direction box forces itself checked and clears the other, so clicking the
            // already checked box cannot leave both clear. It then saves the choice at once with
            // apply.
            view.findViewById<CheckBox>(R.id.direction_to_right_checkbox).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    view.findViewById<CheckBox>(R.id.direction_to_left_checkbox).isChecked = false
                    view.findViewById<CheckBox>(R.id.direction_to_right_checkbox).isChecked = true
                    preferences!!.edit().putString(hostActivity.getString(R.string.pref_reading_direction), PageDirection.TO_RIGHT.name).apply()
                }
            })

            view.findViewById<CheckBox>(R.id.direction_to_left_checkbox).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    view.findViewById<CheckBox>(R.id.direction_to_left_checkbox).isChecked = true
                    view.findViewById<CheckBox>(R.id.direction_to_right_checkbox).isChecked = false
                    preferences!!.edit().putString(hostActivity.getString(R.string.pref_reading_direction), PageDirection.TO_LEFT.name).apply()
                }
            })
        } else view.findViewById<ConstraintLayout>(R.id.reading_direction_options).visibility = View.GONE

        val orientationValue = preferences.getString(hostActivity.getString(R.string.pref_reading_orientation), Orientation.HORIZONTAL.name)!!
        // Same pattern as direction, defaulting to HORIZONTAL; an unknown stored name makes
        // valueOf throw.
        if (Orientation.valueOf(orientationValue) == Orientation.HORIZONTAL) view.findViewById<CheckBox>(R.id.horizontal_mode_checkbox).isChecked = true else view.findViewById<CheckBox>(R.id.vertical_mode_checkbox).isChecked = true
        view.findViewById<CheckBox>(R.id.horizontal_mode_checkbox).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view.findViewById<CheckBox>(R.id.horizontal_mode_checkbox).isChecked = true
                view.findViewById<CheckBox>(R.id.vertical_mode_checkbox).isChecked = false
                preferences!!.edit().putString(hostActivity.getString(R.string.pref_reading_orientation), Orientation.HORIZONTAL.name).apply()
            }
        })

        view.findViewById<CheckBox>(R.id.vertical_mode_checkbox).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view.findViewById<CheckBox>(R.id.vertical_mode_checkbox).isChecked = true
                view.findViewById<CheckBox>(R.id.horizontal_mode_checkbox).isChecked = false
                preferences!!.edit().putString(hostActivity.getString(R.string.pref_reading_orientation), Orientation.VERTICAL.name).apply()
            }
        })


        // -1 marks that no brightness is stored; the values the seek bar below stores are
        // fractions of at least 0.1.
        val storedBrightness = preferences.getFloat(hostActivity.getString(R.string.prefs_brightness), -1f)
        // For example, a system brightness of 128 gives 128 / 255 * 100 = 50.2, truncated to 50,
        // and a stored 0.5 also gives 50.
        var currentBrightness = if (storedBrightness == -1f) {
            val cr = hostActivity.contentResolver
            val brightness = try {
                Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                // A missing system setting shows as 0 percent.
                0
            }
            // system brightness is 0..255, the seek bar shows a percentage
            (brightness / 255.0f * 100).toInt()
        } else (storedBrightness * 100).toInt()


        view.findViewById<SeekBar>(R.id.seekBar_brightness).progress = currentBrightness

        builder.setView(view)
        // onProgressChanged does nothing, so a value is applied and saved only when the user
        // releases the thumb.
        view.findViewById<SeekBar>(R.id.seekBar_brightness).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Progress 37 gives 0.37; progress 0 is raised to 0.1, so the brightness passed on
                // is never zero.
                var newValue = seekBar.progress / 100f
                if (newValue <= 0) newValue = 0.1f
                // The same value is applied and persisted, so on reopening, a stored 0.1 shows as
                // 10.
                AppUtils.setScreenBrightness(activity!!, newValue)
                preferences!!.edit().putFloat(activity!!.getString(R.string.prefs_brightness), newValue).apply()
            }
        })
        // OK only dismisses, because every option was saved as it changed.
        builder.setPositiveButton(android.R.string.ok, DismissClickListener)


        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog)
        return dialog
    }


    /**
     * Forwards the dismissal to the host activity when it implements
     * DialogInterface.OnDismissListener; other hosts are not told.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity = activity
        if (activity is DialogInterface.OnDismissListener) activity.onDismiss(dialog)
    }
}
