/*
 * Shows the server's authorization message that the startup screen stored as JSON in preferences,
 * so it depends on that preference having been written first. A default localized text is chosen
 * from the code (new app, upgrade or block) and is replaced by the server's own text when that is
 * not empty. An optional Base64 image is decoded and loaded as a bitmap, and when a url is present
 * the button is relabeled and opens it in the Play Store.
 */
package com.devs.jungle.newmangapower.activities.home

import android.os.Bundle
import android.util.Base64
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.devs.jungle.newmangapower.MangaPowerApplication
import com.devs.jungle.newmangapower.R
import com.devs.jungle.newmangapower.apis.backend.ApiResponseCode
import com.devs.jungle.newmangapower.apis.backend.AuthorizationMessage
import com.devs.jungle.newmangapower.helpers.AppUtils
import com.devs.jungle.newmangapower.helpers.ImageLoader
import com.devs.jungle.newmangapower.helpers.ThemeHelper
import com.devs.jungle.newmangapower.manager.PrefsHelper

class ServerMessageActivity : AppCompatActivity() {

    private lateinit var serverMessage: AuthorizationMessage

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkMode = MangaPowerApplication.isDarkMode(this)
        setTheme(ThemeHelper.getThemeResId(isDarkMode, true))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.server_message_layout)

        serverMessage = MangaPowerApplication.getGson().fromJson(
                PrefsHelper.getString(getString(R.string.prefs_server_message_key), null),
                AuthorizationMessage::class.java)

        var message = ""
        // Codes other than these three leave the text empty unless the server supplies its own
        // message.
        if (serverMessage.code == ApiResponseCode.NEW_APP_AVAILABLE) {
            message = getString(R.string.new_app_message)
        } else if (serverMessage.code == ApiResponseCode.UPGRADE) {
            message = getString(R.string.upgrade_message)
        } else if (serverMessage.code == ApiResponseCode.BLOCK) {
            message = getString(R.string.blocked_message)
        }
        // StringUtils.isEmpty is true for both null and "", so the non-null assertion below only
        // runs on a real string.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(serverMessage.message)) {
            message = serverMessage.message!!
        }
        findViewById<TextView>(R.id.message).text = message
        if (!org.apache.commons.lang3.StringUtils.isEmpty(serverMessage.image)) {
            // The image arrives as Base64 text; it is decoded with the default flags to raw bytes
            // for the image loader.
            val bytes = Base64.decode(serverMessage.image, Base64.DEFAULT)
            ImageLoader.with(baseContext)
                    .asBitmap()
                    .load(bytes)
                    .into(findViewById<ImageView>(R.id.imageView))
        }
        // Without a url the button keeps its layout text and no click listener is set here.
        if(!org.apache.commons.lang3.StringUtils.isEmpty(serverMessage.url)) {
            findViewById<Button>(R.id.button).setOnClickListener { AppUtils.openPlayStore(this@ServerMessageActivity, serverMessage.url) }
            findViewById<Button>(R.id.button).text = getString(R.string.download_button)
        }

    }

}
