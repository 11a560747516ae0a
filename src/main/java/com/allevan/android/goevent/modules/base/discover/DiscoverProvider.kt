/*
 * Turns discover query rows into the list shown on screen, with separator headers, day headers and
 * one spacer or sort item. run refreshes the mode, sort order and SQL from DiscoverQueries before
 * the base loader runs. onDataReady then maps each row through toDiscoverItem and compares it with
 * the previous item and the current time to decide which headers to insert. It records in
 * headerIndex where the last separator landed; that index anchors the spacer position and is
 * passed with the list to DiscoverCallback.deliver.
 */
package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.util.TimeUtils
import com.allevan.android.goevent.goframework.manager.AppConfig
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.BaseProvider.ProviderListener
import com.allevan.android.goevent.goframework.provider.ListProvider
import net.pelvevik.androidcolocator.bindings.PrefKeys.IndexProvider
import net.pelvevik.androidcolocator.data.ResultRow
import net.pelvevik.androidcolocator.festival.FestivalState.TrackingMode
import net.pelvevik.androidcolocator.items.DateHeaderItem
import net.pelvevik.androidcolocator.items.DiscoverItem
import net.pelvevik.androidcolocator.items.HeaderItem
import net.pelvevik.androidcolocator.items.ListEntry
import net.pelvevik.androidcolocator.items.SpacerItem
import net.pelvevik.androidcolocator.config.features.SectionsConfig
import net.pelvevik.androidcolocator.content.sections.SectionType
import java.util.Date
import java.util.Locale
import kotlin.math.min

/**
 * Keeps the callback typed as DiscoverCallback so onDataReady can call deliver on it.
 */
open class DiscoverProvider(activity: FragmentActivity, private val listener: DiscoverProvider.DiscoverCallback) : ListProvider(activity, listener) {

    /**
     * Receives the finished list and the index of the last separator header, or null when none was
     * added.
     */
    interface DiscoverCallback : ProviderListener {
        fun deliver(data: ArrayList<ListEntry>, headerIndex: Int?)
    }

    companion object {

        /**
         * Column names read by collectLinks, in priority order.
         */
        val linkColumns = arrayOf("Link1", "Link2", "Link3", "Link4", "Link5", "Link6")
    }

    private val queries: DiscoverQueries = DiscoverQueries(activity)

    override var request: String? = queries.getRequest()
    /**
     * Writable only inside the class. reloadSettings replaces it on each run, so headers and time
     * checks follow the mode current at load time.
     */
    var state: TrackingMode = queries.getState()
        private set
    /**
     * Index in the built list of the most recent separator header. It is reset at the start of
     * each onDataReady.
     */
    private var headerIndex: Int? = null

    override val loaderId: Int
        get() = 268

    override val defaultObjectType: Int
        get() = 2

    override val sectionType: SectionType
        get() = SectionType.Discover

    /**
     * Open so subclasses can use other text keys. The two header keys take the language name
     * through formatWithLocale.
     */
    open val afterHeaderKey = "discover_header_after_%s"
    open val beforeDuringHeaderKey = "discover_header_beforeduring_%s"
    open val visibleHeaderKey = "discover_header_visible"

    /**
     * Settings are reloaded first so the base run uses a freshly built request rather than the one
     * built at construction.
     */
    override fun run() {
        reloadSettings()
        super.run()
    }

    private fun reloadSettings() {
        state = queries.getState()
        sortOrder = queries.getSortOrder()
        request = queries.getRequest()
    }

    override fun onDataReady(data: ArrayList<IndexProvider>) {

        val entries = ArrayList<ListEntry>()

        headerIndex = null

        // spacerRows is 1 when the text does not parse. The spacer search looks at most
        // spacerWindow entries past the anchor, for example 3 when spacerRows is 1.
        val spacerRows = getTextPosition(context)
        val spacerWindow = spacerRows * 2 + 1

        var  previous : DiscoverItem? = null
        val total: Int = data.size
        // Header positions count down from Integer.MAX_VALUE
        var headerCount = 1
        // For a first item that gets a separator, the separator takes MAX_VALUE - 1 and
        // headerCount becomes 2, so that item's day header takes MAX_VALUE - 2.
        for ((index, entry) in data.withIndex()) {

            // Rows that are not ResultRow are skipped, as are rows for which toDiscoverItem
            // returns null.
            val dataRow = try {
                entry as ResultRow
            } catch (e: ClassCastException) {
                continue
            }
            val item = toDiscoverItem(dataRow, context, state) ?: continue

            // needsSeparator only fires while headerIndex is null, so it adds at most one header.
            // The two checks below ignore headerIndex and may add further headers.
            if (needsSeparator(item, previous)){
                entries.add(createHeaderItem(Integer.MAX_VALUE - 1))
                headerIndex = entries.size -1
                headerCount++
            }
            val isLast = index == total - 1
             // The upcoming-now header goes before the last item; the ending header goes after it.
             if (isUpcomingNow(item, isLast)){
                entries.add(createHeaderItem(Integer.MAX_VALUE - 1))
                headerIndex = entries.size -1
                headerCount++
            }

            if (needsDayHeader(item, previous)) {
                item.startDate?.let {
                    val dayHeader = createDateItem(Integer.MAX_VALUE - headerCount, it)
                    entries.add(dayHeader)
                }
                // headerCount grows even when startDate is null and no day header was added.
                headerCount++
            }

            entries.add(item)

             if (isDuringEnding(item, isLast)){
                 entries.add(createHeaderItem(Integer.MAX_VALUE - 1))
                 headerIndex = entries.size - 1
                 headerCount++
             }

            previous = item

        }

        // Without a separator the search is anchored at the top of the list.
        var spacerPos: Int = headerIndex?: 0
        if (spacerRows >= 1){
            val headerPos = spacerPos
            spacerPos = min(spacerWindow + headerPos, entries.size)
            // Wide images count as a full item, other entries as half of one
            var weight = 0.0
            // Stops once the accumulated weight reaches spacerRows. With spacerRows 1 and anchor
            // 0, two normal entries at 1 and 2 reach 1.0 and put the spacer at 3, while a wide
            // entry at 1 puts it at 2.
            for (index in headerPos + 1 until spacerPos) {
                weight += if (usesWideImages(entries[index].displayType)) 1.0 else 0.5
                if (weight >= spacerRows){
                    spacerPos = index + 1
                    break
                }
            }
        }

        // A spacer is inserted when the discover section is enabled. Otherwise a sort order item
        // is inserted, but only when sortOrder is set.
        if (isEnabled(context)) {
            insertItemAt(spacerPos, entries, SpacerItem())
        } else if (sortOrder != null) {
            insertItemAt(spacerPos, entries, createSortOrderItem())
        }

        // An empty result still shows one header when the visible-header flag is on.
        if (entries.isEmpty() && AppConfig.getInstance(context).getBoolean(visibleHeaderKey)) {
            headerIndex = 0
            entries.add(createHeaderItem(Integer.MAX_VALUE - 1))

        }
        listener.deliver(entries, headerIndex)
    }

    /**
     * Only in During mode: a day header precedes the first item and each item whose start date
     * differs from the previous one.
     */
    private fun needsDayHeader(current: DiscoverItem, previous: DiscoverItem?): Boolean {
        return (state == TrackingMode.During && (previous != null && previous.startDate != current.startDate || previous == null))
    }
    /**
     * True while no separator exists and the item is on air, or is the first item outside During
     * mode, or starts now or later.
     */
    private  fun needsSeparator(current: DiscoverItem, previous: DiscoverItem?): Boolean {
        return (headerIndex == null && (isDuring(current) || isNullOutsideDuring(previous) || isUpcoming(current)))
    }

    /**
     * During mode only: true when this last row ended before now, or when any item's end equals
     * now to the millisecond.
     */
    private fun isDuringEnding(current: DiscoverItem, isLast: Boolean): Boolean {
        val now = Date()
        return (current.endDateTime != null &&
                state == TrackingMode.During &&
                ((current.endDateTime?.before(now) ?: false) && isLast
                || current.endDateTime == now))
    }

    private fun isDuring(current: DiscoverItem): Boolean {
        return current.onAir == TrackingMode.During.value
    }

    private fun isNullOutsideDuring(previous: DiscoverItem?): Boolean {
        return state != TrackingMode.During && previous == null
    }

    /**
     * During mode only: true when the start date-time is now or later.
     */
    private fun isUpcoming(current: DiscoverItem): Boolean {
        val now = Date()
        return (current.startDateTime != null &&
                state == TrackingMode.During &&
                ((current.startDateTime?.after(now) ?: false)
                || current.startDateTime == now)
                )
    }

    /**
     * During mode only: true when the last row is running right now (started before now, ends
     * after now), or when any item starts exactly now.
     */
    private fun isUpcomingNow(current: DiscoverItem, isLast: Boolean): Boolean {
        val now = Date()
        return (current.startDateTime != null
                && current.endDateTime != null
                && state == TrackingMode.During &&
                ((current.startDateTime?.before(now) ?: false)
                && (current.endDateTime?.after(now) ?: false) && isLast
                || current.startDateTime == now)
                )
    }


    /**
     * Before and During share one title key; After and any other mode use the other.
     */
    protected fun createHeaderItem(position: Int): HeaderItem{
        val headerItem = HeaderItem()
        headerItem.title = when (state) {
            TrackingMode.During, TrackingMode.Before -> formatWithLocale(beforeDuringHeaderKey)
            else -> formatWithLocale(afterHeaderKey)
        }
        headerItem.position = position
        return headerItem
    }

    private fun createDateItem(position: Int, startDate: Date): DateHeaderItem {
        val dateHeader = DateHeaderItem()
        dateHeader.position = position
        dateHeader.title = TimeUtils.format(context, TimeUtils.Pattern.EEEdMMMM, startDate)
        return dateHeader
    }

    /**
     * Type 1 counts as wide when discover_use_wide_images is on, and type 3 when
     * discover_use_wide_headliner_images is on. AppConfig is read on every call.
     */
    private fun usesWideImages(type: Int): Boolean {
        val isWideImages = AppConfig.getInstance(context).getBoolean("discover_use_wide_images") && type == 1
        val isWideImagesForHeadliners = AppConfig.getInstance(context).getBoolean("discover_use_wide_headliner_images") && type == 3
        return isWideImages || isWideImagesForHeadliners
    }

    override fun isEnabled(context: Context): Boolean {
        return SectionsConfig.isEnabled(context, SectionsConfig.Discover)
    }


    /**
     * Fills the %s in a key with the language name. Locale.US keeps the formatting independent of
     * the device locale.
     */
    private fun formatWithLocale(string: String): String {
        val language = GOLocaleManager.getOrCreate(context).languageName
        return String.format(Locale.US, string, language)
    }

    /**
     * Positions past the end append. If pos holds a HeaderItem, the value goes right after it. If
     * the entry before pos is a DiscoverItem, it goes at pos; otherwise it goes one slot earlier,
     * ahead of that preceding entry. With pos 0 the entry checked is list[0] itself.
     */
    fun insertItemAt(pos: Int, list: ArrayList<ListEntry>, value: ListEntry) {
        val index = if(pos > 0) pos - 1 else 0

        if (pos > list.size - 1) {
            list.add(value)
        } else {
            when {
                list[pos] is HeaderItem -> {
                    list.add(pos + 1, value)
                }
                list[index] is DiscoverItem -> {
                    list.add(pos, value)
                }
                else -> {
                    list.add(index, value)
                }
            }
        }

    }



    /**
     * Reads text 501500 as an integer and falls back to 1 when it does not parse.
     */
    override fun getTextPosition(context: Context): Int {
        val text = TextManager.getInstance(context).getString(501500)
        val position: Int? = text.toIntOrNull()
        if(position != null) return position
        return 1
    }


}
