package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.gcframework.util.DateUtils
import com.allevan.android.goevent.goframework.manager.ColorManager
import net.pelvevik.androidcolocator.dates.DateEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The schedule's day picker: a mode button (list or timeline), then one label per festival day,
 * the selected one highlighted. A tapped day is reported to the listener.
 */
class GODatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** Told when the user picks a day or switches between list and timeline. */
    interface OnDateChangedListener {
        fun onDateSelected(date: Date, index: Int)

        fun onDatePicked(date: Date, index: Int)

        fun onModeToggled(date: Date?)
    }

    private val modeButton = TextView(context).apply { setPadding(24, 24, 24, 24) }
    private val days = LinearLayout(context)
    private val scroll = HorizontalScrollView(context).apply { addView(days) }
    private var dates: List<DateEntry> = emptyList()
    private var listener: OnDateChangedListener? = null

    /**
     * -1 means no day is selected; selectedDate is then null.
     */
    var selectedDatePosition = -1
        set(value) {
            field = value
            // Every assignment re-colours the labels, including the one setDates makes.
            highlight()
        }

    val selectedDate: Date?
        get() = dates.getOrNull(selectedDatePosition)?.date

    init {
        orientation = HORIZONTAL
        addView(modeButton)
        addView(scroll, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The current day, or null, goes with the toggle so the other mode can open on it.
        modeButton.setOnClickListener { listener?.onModeToggled(selectedDate) }
    }

    /** Shows [dates] with [selected] (or the first day) selected; taps go to [listener]. */
    fun setDates(dates: List<DateEntry>, listener: OnDateChangedListener, selected: Date?) {
        this.dates = dates
        this.listener = listener
        // The labels follow the device locale's day and month names.
        val format = SimpleDateFormat(DateUtils.Format.EEEdMMMM.pattern, Locale.getDefault())
        days.removeAllViews()
        dates.forEachIndexed { index, entry ->
            days.addView(TextView(context).apply {
                text = format.format(entry.date)
                setPadding(24, 24, 24, 24)
                setOnClickListener {
                    // The selection changes before the listener is told, so a listener reading
                    // selectedDate sees the new day.
                    selectedDatePosition = index
                    this@GODatePickerView.listener?.onDatePicked(entry.date, index)
                }
            })
        }
        // When [selected] is null or not among the days, indexOfFirst gives -1, which becomes 0,
        // the first day. With no days it is still 0, and selectedDate is null.
        selectedDatePosition = dates.indexOfFirst { it.date == selected }.coerceAtLeast(0)
        setDatesAvailable(dates.isNotEmpty())
    }

    /** Without days the picker shows no labels. */
    fun setDatesAvailable(available: Boolean) {
        // INVISIBLE rather than GONE keeps the scroller's room in the row.
        scroll.visibility = if (available) VISIBLE else INVISIBLE
    }

    fun scrollToDatePosition(position: Int) {
        // A position with no label does nothing.
        days.getChildAt(position)?.let { scroll.smoothScrollTo(it.left, 0) }
    }

    /** The background of the named style (a colour of the same name). */
    fun applyStyle(style: String, animated: Boolean) {
        // The style name doubles as a ColorManager colour name.
        setBackgroundColor(ColorManager.getInstance(context).getColor(style))
    }

    /** The mode button says what it switches to. */
    fun setLeftButtonContentDescription(listMode: Boolean) {
        modeButton.contentDescription = if (listMode) "timeline" else "list"
    }

    private fun highlight() {
        val colors = ColorManager.getInstance(context)
        for (i in 0 until days.childCount) {
            (days.getChildAt(i) as TextView).setTextColor(colors.getColor(if (i == selectedDatePosition) "menubar_global" else "list_cell_text"))
        }
    }
}
