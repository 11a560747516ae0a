/*
 * Describes the Events section to the shared DataProvider base: its list query, screen position,
 * whether it is enabled, and its fixed section type, object type and loader id. The constructor
 * only forwards the activity and listener to the base class.
 */
package net.pelvevik.androidcolocator.events

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.DataProvider
import com.allevan.android.goevent.goframework.provider.DataProvider.ProviderListener
import net.pelvevik.androidcolocator.config.features.SectionsConfig
import net.pelvevik.androidcolocator.content.sections.SectionType

class EventsProvider : DataProvider {

    constructor(activity: FragmentActivity, eventListener: ProviderListener) : super(activity, eventListener)

    override fun getPosition(context: Context): Int {
        // A value that is missing or not an integer falls back to position 1.
        return TextManager.getInstance(context).getString(501502).toIntOrNull() ?: 1
    }

    override fun isSectionEnabled(context: Context): Boolean {
        // The section is shown only when Events is enabled in the section settings.
        return SectionsConfig.isEnabled(context, SectionsConfig.Events)
    }

    override fun getSectionType(): SectionType {
        return SectionType.Events
    }

    /**
     * Object type 0 matches the constant ObjectType column in getRequest and the objectType used
     * by EventDetailFragment.
     */
    override fun getDefaultObjectType(): Int {
        return 0
    }

    override fun getLoaderId(): Int {
        return 2
    }

    override fun getRequest(): String {
        // The ##TAG_FILTER## and ##SORT_ORDER## markers stay in the text, so the string is not
        // runnable SQL until they are replaced. TitleOrder drops "the " from the lowercased title,
        // e.g. "The Parade" becomes "parade".
        return """SELECT Events._id AS Id, Events.title AS Title, Events.subtitle AS Subtitle, 0 AS ObjectType, Events.photo_suffix AS PhotoSuffix, Events.sort_order AS SortOrder, Events.tags AS Tags, CASE WHEN LOWER(Events.title) LIKE 'the %%' THEN REPLACE(LOWER(Events.title), 'the ', '') ELSE LOWER(Events.title) END AS TitleOrder FROM Events ##TAG_FILTER## ORDER BY ##SORT_ORDER##"""
    }
}
