package net.pelvevik.androidcolocator.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.allevan.android.goevent.goframework.widget.ListItemView;

import net.pelvevik.androidcolocator.adapter.SectionListAdapter;
import net.pelvevik.androidcolocator.data.ResultRow;

import java.util.ArrayList;

/**
 * The rows of a list of dated items (shows, events): each row's title, then the subtitle and the
 * date text that the subclass writes for it.
 */
public abstract class EventAdapter extends SectionListAdapter {

    /**
     * Kept so subclasses can reach it through getContext when they write subtitles and dates.
     */
    private final Context context;

    public EventAdapter(Context context, ArrayList<ResultRow> data, Handler dataHandler) {
        super(context, data, dataHandler);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /** The line under a row's title. */
    protected abstract String getSubtitle(ResultRow data);

    /** The row's date and times. */
    protected abstract String getDateText(ResultRow data);

    @Override
    public void bindItemView(Context context, View view, int position, int viewType) {
        // The section adapter binds first, so the three texts set below are the last written to
        // the row.
        super.bindItemView(context, view, position, viewType);
        // The item must be a ResultRow and the view a ListItemView, or these casts throw
        // ClassCastException.
        ResultRow row = (ResultRow) getItem(position);
        ((ListItemView) view).setTexts(row.getString("Title"), getSubtitle(row), getDateText(row));
    }
}
