/*
 * Builds an artist's screen from the local database in one pass of onCreateView. It reads the
 * artist id from the arguments, fills the header and description from the Artists row, then fills
 * a ShowsAdapter with that artist's shows joined to their venues. The two listener objects send
 * the adapter's taps back through this fragment to start screens or intents, or to select a venue.
 */
package net.pelvevik.androidcolocator.artistlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.widget.FavoriteButtonCell
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.adapter.ShowsAdapter
import net.pelvevik.androidcolocator.database.GOSQLiteProvider
import net.pelvevik.androidcolocator.databinding.ArtistDetailsViewBinding
import net.pelvevik.androidcolocator.db.CursorHelper
import net.pelvevik.androidcolocator.db.QueryHelper
import net.pelvevik.androidcolocator.listener.FallbackIntentListener
import net.pelvevik.androidcolocator.listener.ShowsListener
import net.pelvevik.androidcolocator.model.Show

/**
 * An artist's screen (arg GOEVENT_ID): name and kind with the favourite star, the description,
 * and the artist's own shows with their venues, from the local database.
 */
class ArtistDetailFragment : GOBaseFragment() {

    /**
     * Assigned in onCreateView before the adapter is attached, so showsListener can only reach it
     * after that.
     */
    private lateinit var shows: ShowsAdapter

    private val showsListener = object : ShowsListener {
        override fun onStartFragment(fragmentClass: Class<out GOBaseFragment>, args: Bundle) {
            startFragment(this@ArtistDetailFragment, fragmentClass, args)
        }

        override fun onStartIntent(intent: Intent) {
            startActivity(intent)
        }

        // Venue selection stays inside the adapter; the fragment only forwards it.
        override fun onVenueSelected(venueId: Int?) {
            shows.selectVenue(venueId)
        }
    }

    private val fallbackIntentListener = object : FallbackIntentListener {
        override fun onIntent(intent: Intent?) {
            // A null intent is dropped, and nothing is started.
            intent?.let { startActivity(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<ArtistDetailsViewBinding>(inflater, R.layout.artist_details_view, container, false)
        val context = inflater.context
        // A missing argument gives -1, which is still passed to both queries as the text "-1".
        val artistId = arguments?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", -1) ?: -1
        val db = GOSQLiteProvider.getInstance(context).getDatabase()
        QueryHelper.query(db, "SELECT title, subtitle, description FROM Artists WHERE _id = ?", artistId.toString())?.use {
            // Only the first matching row is read; with no row, no header is added and the
            // description stays unset.
            if (it.moveToFirst()) {
                val header = FavoriteButtonCell(context)
                header.setTexts(it.getString(0), it.getString(1), null)
                header.bind(it.getString(0) ?: "", artistId, 2, 0)
                binding.header.addView(header)
                binding.descriptionTextView.text = it.getString(2)
            }
        }
        shows = ShowsAdapter(showsListener, fallbackIntentListener)
        binding.showsRecycler.layoutManager = LinearLayoutManager(context)
        binding.showsRecycler.isNestedScrollingEnabled = false
        binding.showsRecycler.adapter = shows
        // generateSequence stops at the first null, which comes when moveToNext fails; use closes
        // the cursor after toList. A null cursor gives an empty list.
        shows.items = QueryHelper.query(db, SHOWS, artistId.toString())?.use { cursor ->
            generateSequence { if (cursor.moveToNext()) Show(cursor, CursorHelper.getInt(cursor, "ShowId"), context) else null }.toList()
        } ?: emptyList()
        return binding.root
    }

    private companion object {
        /**
         * The column aliases are the names the Show constructor and CursorHelper read, such as
         * ShowId. object_type = 2 with object_id = ? keeps only this artist's shows, ordered by
         * sort_order, then start date and time.
         */
        const val SHOWS = "SELECT Shows._id AS ShowId, Shows.ref_date AS RefDate, Shows.date_start AS ShowDateStart, " +
            "Shows.time_start AS ShowTimeStart, Shows.date_end AS ShowDateEnd, Shows.time_end AS ShowTimeEnd, " +
            "Venues._id AS VenueId, Venues.title AS VenueTitle FROM Shows, Venues WHERE Shows.object_type = 2 " +
            "AND Shows.object_id = ? AND Venues._id = Shows.venue_id ORDER BY Shows.sort_order, Shows.date_start, Shows.time_start"
    }
}
