/*
 * Shows where a venue is. When the arguments carry a map id, it shows the site map image. When
 * they carry a VenueInfo, it shows the venue's title and subtitle and a button that opens it in a
 * maps app. The button builds a geo URI from the coordinates and the title and hands it to
 * whatever activity handles ACTION_VIEW.
 */
package net.pelvevik.androidcolocator.map

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.allevan.android.goevent.goframework.GOBaseFragment
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.vancouverpride.R
import net.pelvevik.androidcolocator.map.model.VenueInfo
import java.util.Locale

/**
 * Where a venue is: its site map (ARGS_MAP_ID, the project image "map_<id>") or its name and
 * coordinates (ARGS_VENUE_INFOS), which the device's maps app opens.
 */
class VenueMapFragment : GOBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflate(inflater, R.layout.venue_map, container)
        val args = arguments ?: Bundle()
        // -1 stands for no map, so the image view is left as the layout has it.
        val mapId = args.getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", -1)
        if (mapId >= 0) {
            view.findViewById<ImageView>(R.id.venue_map_image)
                .setImageDrawable(GOImageManager.getInstance(inflater.context).getNamedDrawable("map_$mapId"))
        }
        val venue = args.getSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS") as? VenueInfo
        view.findViewById<TextView>(R.id.venue_map_title).text = venue?.title
        view.findViewById<TextView>(R.id.venue_map_subtitle).text = venue?.subtitle
        view.findViewById<Button>(R.id.venue_map_open).apply {
            // Hidden without a venue, so the click handler's venue!! only runs when a VenueInfo
            // was given.
            visibility = if (venue == null) View.GONE else View.VISIBLE
            text = TextManager.getInstance(inflater.context).getString(100600)
            setOnClickListener {
                // Locale.US keeps a dot as decimal mark; latitude 49.28, longitude -123.12 and
                // title "Main Hall" give
                // "geo:49.280000,-123.120000?q=49.280000,-123.120000(Main%20Hall)".
                val geo = String.format(Locale.US, "geo:%1\$f,%2\$f?q=%1\$f,%2\$f(%3\$s)", venue!!.latitude, venue.longitude, Uri.encode(venue.title ?: ""))
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geo)))
            }
        }
        return view
    }
}
