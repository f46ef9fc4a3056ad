/*
 * Decides where the app goes each time this launcher screen resumes, using the server's
 * authorization message. A copy of that message is cached as JSON in preferences; a cached copy
 * with matching version is used as it stands unless it has expired while online, and otherwise the
 * backend is asked and the reply cached. A reply of OK_2 turns ads off and moves on, any code
 * other than OK or OK_2 opens ServerMessageActivity, and OK moves on. ServerMessageActivity reads
 * the same preference key, so the message must be stored before it starts. Network failure or no
 * connection falls through to navigateNext.
 */
package com.devs.jungle.newmangapower

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.devs.jungle.newmangapower.activities.home.ServerMessageActivity
import com.devs.jungle.newmangapower.activities.settings.SourceSelectorActivity
import com.devs.jungle.newmangapower.apis.backend.ApiResponseCode
import com.devs.jungle.newmangapower.apis.backend.AuthorizationMessage
import com.devs.jungle.newmangapower.apis.backend.ServerApi
import com.devs.jungle.newmangapower.helpers.AppUtils
import com.devs.jungle.newmangapower.manager.AdCounter
import com.devs.jungle.newmangapower.manager.PrefsHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StartupActivity : Activity() {

    /**
     * With no saved source code the user is sent to pick one first; any non-null value, even an
     * empty string, goes straight to the main screen.
     */
    fun navigateNext(source: String?) {
        if(source == null) {
            startActivity(Intent(baseContext, SourceSelectorActivity::class.java))
        }
        else {
            startActivity(Intent(baseContext, MainActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_Light_NoActionBar_Launcher)
        super.onCreate(savedInstanceState)
    }



    override fun onResume() {
        super.onResume()
        // PrefsHelper has to be initialized before any of the reads and writes below.
        PrefsHelper.initialize(applicationContext)
        PrefsHelper.setBoolean(getString(R.string.is_new_startup_key), true)

        // Read once here and captured by the callbacks below, so a change made while the request
        // runs is not seen.
        val source = PrefsHelper.preferences.getString(getString(R.string.source_code_shared_preferences), null)

        val retrofit = Retrofit.Builder()
                .baseUrl(ServerApi.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(MangaPowerApplication.getHttpClient(applicationContext))
                .build()

        val service = retrofit.create(ServerApi::class.java)

        val string = PrefsHelper.getString(getString(R.string.prefs_server_message_key), null)
        if (string != null) {
            val message = MangaPowerApplication.getGson().fromJson(string, AuthorizationMessage::class.java)
            // A cached message is trusted only when its version equals the 40 sent in the request
            // below; any other version is ignored and fetched again.
            if (message.version == 40) {
                // The cached message is used unless it has expired while the network is available
                var checkExpiration = true
                // Example: creation 1000, validity 600, current time 1700 and online makes 1600 <=
                // 1700 true, so the cache is bypassed and the request is made; offline, the same
                // message is still obeyed.
                if (message.creation + message.validity <= AppUtils.getCurrentTimeSeconds() && AppUtils.isNetworkConnected(baseContext)) {
                    checkExpiration = false
                }
                // OK_2 must be tested before the "not OK" branch, because OK_2 also differs from
                // OK and would otherwise open the message screen.
                if (message.code == ApiResponseCode.OK_2 && checkExpiration) {
                    AdCounter.adsEnabled.set(false)
                    navigateNext(source)
                    return
                } else if (message.code != ApiResponseCode.OK && checkExpiration) {
                    startActivity(Intent(baseContext, ServerMessageActivity::class.java))
                    return
                } else if (message.code == ApiResponseCode.OK && checkExpiration) {
                    navigateNext(source)
                    return
                }
            }
        }

        if (AppUtils.isNetworkConnected(this)) {
            // The language code comes from the current locale; the version argument 40 matches the
            // check made on cached messages.
            service.fetchAuthorization(getString(R.string.server_key), resources.configuration.locale.language, 40, "com.example.newmangapower").enqueue(object : Callback<AuthorizationMessage> {
                override fun onResponse(call: Call<AuthorizationMessage>, response: Response<AuthorizationMessage>) {


                    // An unsuccessful response or an empty body leaves the cached message as it
                    // was and just moves on.
                    if(response.isSuccessful) {
                        response.body()?.let { message ->
                            PrefsHelper.setString(getString(R.string.prefs_server_message_key), MangaPowerApplication.getGson().toJson(message))
                            if (message.code == ApiResponseCode.OK_2) {
                                AdCounter.adsEnabled.set(false)
                            } else if (message.code != ApiResponseCode.OK) {
                                val intent = Intent(baseContext, ServerMessageActivity::class.java)
                                startActivity(intent)
                                return
                            }
                        }
                    }

                    navigateNext(source)

                }

                // A failed request does not block startup; the user moves on with no new message
                // cached.
                override fun onFailure(call: Call<AuthorizationMessage>, t:Throwable) {
                    navigateNext(source)
                }

            })
        } else {
            // Offline with no usable cached message, the app proceeds without any check.
            navigateNext(source)
        }

    }
}
