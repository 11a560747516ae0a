package com.allevan.android.goevent.goframework.facebook

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.FacebookSdk

/** The user's Facebook session as seen from [activity]: open while its access token is valid. */
class FacebookSession(activity: Activity?) {

    /** A Facebook SDK that was never started has no session. */
    fun isOpen(): Boolean = FacebookSdk.isInitialized() && AccessToken.isCurrentAccessTokenActive()
}
