package net.pelvevik.androidcolocator.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevan.android.goevent.goframework.provider.DataProvider;
import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.goframework.widget.FavoriteButtonCell;
import com.allevan.android.goevent.goframework.widget.ListItemView;

import net.pelvevik.androidcolocator.content.sections.SectionType;
import net.pelvevik.androidcolocator.data.ResultRow;
import net.pelvevik.androidcolocator.listing.ListBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * The rows of a provider's list: each with its title, subtitle and favourite star, and the title
 * of its section above the first row of each section.
 */
public abstract class SectionListAdapter extends BaseAdapter implements ListBinder {

    private final Context context;
    /**
     * A copy of the caller's rows, so later changes to the caller's list do not reach the adapter.
     */
    private final ArrayList<ResultRow> rows = new ArrayList<>();

    /** The rows are changed on the caller's thread, so the handler is not needed here. */
    public SectionListAdapter(Context context, ArrayList<ResultRow> data, Handler dataHandler) {
        this.context = context;
        // Null data gives an empty adapter.
        if (data != null) {
            rows.addAll(data);
        }
    }

    /** The section of the festival the rows belong to. */
    public abstract SectionType getAdapterType();

    /** A row's view: a cell with a favourite star. */
    protected ListItemView createItemView(Context context, int viewType) {
        return new FavoriteButtonCell(context);
    }

    /**
     * Fills a row's view: section title, texts, and the favourite of the row's object (ObjectType
     * and ObjectId, or Id when the row is the object itself).
     */
    public void bindItemView(Context context, View view, int position, int viewType) {
        ResultRow row = rows.get(position);
        ListItemView cell = (ListItemView) view;
        String section = row.get(DataProvider.SECTION);
        // A header goes on the first row and wherever the section differs from the row above:
        // sections A, A, B put headers on rows 0 and 2. Rows must be grouped by section, or a
        // section gets a header twice. Objects.equals lets null sections compare.
        boolean opensSection = position == 0 || !Objects.equals(section, rows.get(position - 1).get(DataProvider.SECTION));
        // Null clears any header a reused cell may still show.
        cell.setSection(opensSection ? section : null);
        cell.setTexts(row.getString("Title"), row.getString("Subtitle"), null);
        if (view instanceof FavoriteButtonCell) {
            // The row's ObjectId when it has one, otherwise its own Id.
            int id = row.containsKey("ObjectId") ? row.getInt("ObjectId") : row.getInt("Id");
            ((FavoriteButtonCell) view).bind(row.getString("Title"), id, row.getInt("ObjectType"), position);
        }
        if (view instanceof AccessoryListCell) {
            ((AccessoryListCell) view).updateAccessory(isEnabled(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused as is, so a subclass with several view types must also
        // override getViewTypeCount.
        View view = convertView != null ? convertView : createItemView(context, getItemViewType(position));
        bindItemView(context, view, position, getItemViewType(position));
        return view;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes.
        return position;
    }

    /**
     * Neither clear nor addAll notifies the list; the caller calls notifyDataSetChanged
     * afterwards.
     */
    public void clear() {
        rows.clear();
    }

    public void addAll(Collection<ResultRow> data) {
        rows.addAll(data);
    }
}
