/*
 * Declares the data source for the artists list section. Its SQL query returns each artist with a
 * fixed object type of 2 and a title-based sort key. The section is shown only when the artists
 * section is enabled in the config. The cell layout comes from configured text.
 */
package net.pelvevik.androidcolocator.artistlist

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.allevan.android.goevent.goframework.manager.TextManager

import com.allevan.android.goevent.goframework.provider.DataProvider
import com.allevan.android.goevent.goframework.provider.DataProvider.ProviderListener

import net.pelvevik.androidcolocator.content.sections.SectionType
import net.pelvevik.androidcolocator.config.features.SectionsConfig

class ArtistsProvider : DataProvider {

    constructor(pActivity: FragmentActivity, pListener: ProviderListener?) : super(pActivity, pListener)

    override fun getLoaderId(): Int {
        return 1
    }

    /**
     * TitleOrder lowercases the title and, when it starts with "the ", removes "the " from it, so
     * "The Band" sorts as "band". The ##TAG_FILTER## and ##SORT_ORDER## tokens are not SQL and
     * must be replaced before the query runs.
     */
    override fun getRequest(): String {
        return "SELECT Artists._id AS Id, Artists.title AS Title, Artists.subtitle AS Subtitle, 2 AS ObjectType, Artists.photo_suffix AS PhotoSuffix, Artists.sort_order AS SortOrder, Artists.tags AS Tags, CASE WHEN LOWER(Artists.title) LIKE 'the %%' THEN REPLACE(LOWER(Artists.title), 'the ', '') ELSE LOWER(Artists.title) END AS TitleOrder FROM Artists ##TAG_FILTER## ORDER BY ##SORT_ORDER##"
    }

    override fun getDefaultObjectType(): Int {
        // Matches the constant 2 that the query returns in its ObjectType column.
        return 2
    }

    override fun isSectionEnabled(pContext: Context): Boolean {
        return SectionsConfig.isEnabled(pContext, SectionsConfig.Artists)
    }

    override fun getCellLayout(pContext: Context): Int {
        // configured layout id as text, falls back to 1 when it is not a number
        val layoutText: String = TextManager.getInstance(pContext).getString(501503)
        return layoutText.toIntOrNull() ?: 1
    }

    override fun getSectionType(): SectionType {
        return SectionType.Artists
    }
}
