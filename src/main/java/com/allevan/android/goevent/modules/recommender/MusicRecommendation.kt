/*
 * Holds one music recommendation and moves it in two ways. A Gson deserializer builds it from JSON
 * and fills in an artist photo suffix from a SQLite lookup. It is also written to and rebuilt from
 * an Android Parcel. The deserializer reads the scalar fields, queries the Artists table by the
 * recommendation id, and keeps at most three origins. writeToParcel and createFromParcel must
 * handle fields in the same fixed order, and the origin list uses RecommendationOrigin's own
 * parcel format.
 */
package com.allevan.android.goevent.modules.recommender

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale

data class MusicRecommendation(
        val id: Long,
        val perfectMatch: Boolean,
        private val score: Double,
        val type: Int,
        val title: String,
        val from: List<RecommendationOrigin>,
        val photoSuffix: String?) : Parcelable {

    /**
     * The database is held for the deserializer's lifetime and used once for each recommendation
     * parsed.
     */
    class CustomDeserializer(private val database: SQLiteDatabase) : JsonDeserializer<MusicRecommendation> {

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MusicRecommendation? {
            // A null element skips this block and yields null. Any non-null element must be a JSON
            // object.
            json?.asJsonObject?.apply {
                // The five scalar keys are required. A missing key makes get return null, and the
                // accessor then fails.
                val id = get(JsonKey.id.value).asLong
                val type = get(JsonKey.type.value).asInt
                val title = get(JsonKey.title.value).asString
                val score = get(JsonKey.score.value).asDouble
                val perfectMatch = get(JsonKey.perfectMatch.value).asBoolean
                // The numeric id is placed straight into the SQL text. Locale.US keeps its digits
                // ASCII.
                val query = String.format(Locale.US,
                        "SELECT Artists.photo_suffix AS PhotoSuffix FROM Artists WHERE Artists._id = %1\$s", id)
                val cursor: Cursor? = net.pelvevik.androidcolocator.db.QueryHelper.query(database, query)
                // Only the first row is read. When no artist row matches, photoSuffix stays null.
                val photoSuffix = if (cursor != null && cursor.moveToFirst()) {
                    net.pelvevik.androidcolocator.db.CursorHelper.getString(cursor, "PhotoSuffix")
                } else {
                    null
                }
                // The cursor is closed before the origins are parsed, whether or not a row was
                // found.
                cursor?.close()
                // Only the first three origins are kept
                val from = get(JsonKey.fromArray.value)?.asJsonArray?.map {
                    Gson().fromJson(it, RecommendationOrigin::class.java)
                }?.take(3) ?: emptyList()

                return MusicRecommendation(
                        id = id,
                        perfectMatch = perfectMatch,
                        score = score,
                        type = type,
                        title = title,
                        from = from,
                        photoSuffix = photoSuffix)

            }
            return null
        }

        /**
         * These are the JSON field names. Note that perfectMatch is read from "perfect_match".
         */
        private enum class JsonKey(val value: String) {
            id("id"),
            type("type"),
            title("title"),
            score("score"),
            perfectMatch("perfect_match"),
            fromArray("from")
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads these writes back in exactly this order, so both methods must change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // The Boolean is stored as an int: 1 for true, 0 for false.
        dest.writeInt(if (perfectMatch) 1 else 0)
        dest.writeDouble(score)
        dest.writeInt(type)
        dest.writeString(title)
        // The size goes first so the reader knows how many origins to read back.
        dest.writeInt(from.size)
        from.forEach { item ->
            item.writeToParcel(dest, 0)
        }
        dest.writeString(photoSuffix)
    }

    companion object CREATOR : Parcelable.Creator<MusicRecommendation> {
        override fun createFromParcel(parcel: Parcel): MusicRecommendation {
            val id = parcel.readLong()
            val perfectMatch = parcel.readInt() != 0
            val score = parcel.readDouble()
            val type = parcel.readInt()
            // A null title is restored as an empty string.
            val title = parcel.readString() ?: ""
            val count = parcel.readInt()
            // Each origin is read in place with RecommendationOrigin's creator, matching the
            // nested writes above.
            val from = ArrayList<RecommendationOrigin>(count).apply {
                (0 until count).forEach { _ ->
                    add(RecommendationOrigin.CREATOR.createFromParcel(parcel))
                }
            }
            val photoSuffix = parcel.readString()

            return MusicRecommendation(
                    id = id,
                    perfectMatch = perfectMatch,
                    score = score,
                    type = type,
                    title = title,
                    from = from,
                    photoSuffix = photoSuffix)
        }

        override fun newArray(size: Int): Array<MusicRecommendation?> {
            return arrayOfNulls(size)
        }
    }
}
