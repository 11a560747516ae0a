/*
 * Holds a nullable title and origin for one recommendation and parcels them as two strings. title
 * is written first, then origin. createFromParcel reads them in the same order, so swapping either
 * side swaps the fields.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Parcel
import android.os.Parcelable

data class RecommendationOrigin(
        val title: String?,
        private val origin: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(origin)
    }

    companion object CREATOR : Parcelable.Creator<RecommendationOrigin> {
        override fun createFromParcel(parcel: Parcel): RecommendationOrigin {
            return RecommendationOrigin(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RecommendationOrigin?> {
            return arrayOfNulls(size)
        }
    }
}
