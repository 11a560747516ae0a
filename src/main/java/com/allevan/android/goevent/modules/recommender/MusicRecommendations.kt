/*
 * Wraps a list of recommendations that Gson reads from a "recommendations" JSON key. It parcels
 * the list as a count followed by each item in MusicRecommendation's own parcel format.
 * createFromParcel reads that count back and rebuilds the items in order.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class MusicRecommendations(@SerializedName("recommendations")
                           val values: List<MusicRecommendation>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count lets createFromParcel know how many nested records follow. An empty list
        // writes just 0.
        dest.writeInt(values.size)
        values.forEach { value ->
            value.writeToParcel(dest, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<MusicRecommendations> {
        override fun createFromParcel(parcel: Parcel): MusicRecommendations {
            val count = parcel.readInt()
            // The list is presized to the count, and each item consumes its own fields from the
            // shared parcel.
            val values = ArrayList<MusicRecommendation>(count).apply {
                (0 until count).forEach { _ ->
                    add(MusicRecommendation.CREATOR.createFromParcel(parcel))
                }
            }
            return MusicRecommendations(values)
        }

        override fun newArray(size: Int): Array<MusicRecommendations?> {
            return arrayOfNulls(size)
        }
    }
}
