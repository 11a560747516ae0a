/*
 * Gson type token that carries the generic type ArrayList of Ad, so JSON can be read as a list of
 * ads.
 */
package com.allevan.android.goevent.goframework.manager

import com.google.gson.reflect.TypeToken
import net.pelvevik.androidcolocator.model.Ad
import java.util.ArrayList

class AdListTypeToken : TypeToken<ArrayList<Ad>>()
