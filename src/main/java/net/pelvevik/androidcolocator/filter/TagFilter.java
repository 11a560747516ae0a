package net.pelvevik.androidcolocator.filter;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.TextManager;

import java.io.Serializable;

/**
 * Narrows a list to the rows whose tags (a "1,2" text column) hold one of the included tag ids and
 * none of the excluded ones. Its selection is an SQL condition on the tags of the list's object
 * type; it travels with searches, hence Serializable.
 */
public abstract class TagFilter implements net.pelvevik.androidcolocator.loaders.TagFilter, FilterItem, Serializable {

    /** What the filter picks rows by: this app's lists are filtered by their tags. */
    public enum FilterType {
        Tags
    }

    /**
     * Indexed by objectType: 0 Events, 1 ShowsExtended, 2 Artists. Any other value throws here
     * once ids are given.
     */
    private static final String[] TABLES = {"Events", "ShowsExtended", "Artists"};

    private final int[] includeIds;
    private final int[] excludeIds;
    private final int objectType;
    private final int textId;

    protected TagFilter(int[] includeIds, int[] excludeIds, int objectType, int textId) {
        this.includeIds = includeIds;
        this.excludeIds = excludeIds;
        this.objectType = objectType;
        this.textId = textId;
    }

    /** Null when the filter lets every row through. */
    @Override
    public String getSelection() {
        String include = anyTag(includeIds);
        String exclude = anyTag(excludeIds);
        if (include == null) {
            // Excludes only: "NOT (...)". Both: "(...) AND NOT (...)". Neither: null.
            return exclude == null ? null : "NOT " + exclude;
        }
        return exclude == null ? include : include + " AND NOT " + exclude;
    }

    /** The label of the filter row (its text id). */
    @Override
    public String getTitle(Context context) {
        return TextManager.getInstance(context).getString(textId);
    }

    /** "(tags hold 1 OR tags hold 2)", or null without ids. */
    private String anyTag(int[] ids) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        // The commas around the column let ",1," match whole ids only. With them, tags "12,21" do
        // not match id 1, and the first and last ids still match.
        String tags = "(',' || " + TABLES[objectType] + ".tags || ',')";
        StringBuilder condition = new StringBuilder("(");
        for (int id : ids) {
            // The builder holds only "(" before the first id, so OR goes between ids only: ids {1,
            // 2} give "(t LIKE '%,1,%' OR t LIKE '%,2,%')".
            condition.append(condition.length() > 1 ? " OR " : "").append(tags).append(" LIKE '%,").append(id).append(",%'");
        }
        return condition.append(')').toString();
    }
}
