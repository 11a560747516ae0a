package com.allevan.android.goevent.goframework.firebase.messaging

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.allevan.android.goevent.gcframework.util.DeviceIdProvider
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import net.pelvevik.androidcolocator.bindings.ApiUrls
import net.pelvevik.androidcolocator.bindings.PrefKeys
import net.pelvevik.androidcolocator.bindings.PushRegistration
import net.pelvevik.androidcolocator.secure.EncryptedSharedPreferences
import okhttp3.FormBody
import okhttp3.Request
import java.io.IOException

/**
 * Registers the device's push token and its project's tags with the alerts backend, in the
 * background. The token is the one the messaging service stored; without one there is nothing to
 * register yet. A successful registration is saved as state 1, so it is not repeated.
 */
class GOMessagingRegistrationService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val preferences = EncryptedSharedPreferences("goevent", this)
        // Without a token, nothing is sent and the state is left untouched, so a later run tries
        // again.
        val token = preferences.getString(PrefKeys.registrationIdKey(), null) ?: return
        val body = FormBody.Builder()
            .add("registration_id", token)
            .add("device_id", DeviceIdProvider.getDeviceId(this))
            .add("language", GOLocaleManager.getOrCreate(this).languageIndex.toString())
            .add("target", preferences.getInt(PrefKeys.pushTargetKey(), PushRegistration.defaultTarget).toString())
            // The project's tags, so that the backend sends the device this project's alerts.
            .add("tags", MultiProjectManager.getProjectId() + "," + MultiProjectManager.getCurrentProjectId())
            .build()
        val request = Request.Builder().url(ApiUrls.instance.registerUrl).post(body).build()
        try {
            // use closes the response whether or not it succeeded.
            GCSyncService.getOkHttpClient(this).newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // Only a successful response marks the device registered. A failed status
                    // leaves the state as it was, so registration is attempted again.
                    preferences.putInt(PrefKeys.stateKey(), 1)
                }
            }
        } catch (e: IOException) {
            // A network failure is only logged; nothing here schedules a retry.
            Log.w(TAG, "Push registration failed: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "GOMessagingRegistration"
        /**
         * JobIntentService expects the same job id on every enqueue for this service.
         */
        private const val JOB_ID = 1001
        private const val ACTION_REGISTER = "com.allevan.android.goevent.goframework.firebase.messaging.REGISTER"

        @JvmStatic
        fun createRegisterIntent(context: Context): Intent =
            Intent(context, GOMessagingRegistrationService::class.java).setAction(ACTION_REGISTER)

        @JvmStatic
        fun enqueue(context: Context, intent: Intent) {
            enqueueWork(context, GOMessagingRegistrationService::class.java, JOB_ID, intent)
        }
    }
}
