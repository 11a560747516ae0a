// Stand-in for androidx.databinding:databinding-runtime (not served here): DataBindingUtil.inflate.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates bound layouts and builds their bindings through the app's mappers. */
public class DataBindingUtil {

    private static final DataBinderMapper mapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /**
     * Inflates layoutId and returns its binding, or null for a layout no mapper knows. When the
     * layout is attached to parent, the views it added there are bound.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        boolean attach = attachToParent && parent != null;
        int start = attach ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!attach) {
            return (T) mapper.getDataBinder(null, view, layoutId);
        }
        View[] added = new View[parent.getChildCount() - start];
        for (int i = 0; i < added.length; i++) {
            added[i] = parent.getChildAt(start + i);
        }
        return (T) (added.length == 1 ? mapper.getDataBinder(null, added[0], layoutId)
                : mapper.getDataBinder(null, added, layoutId));
    }
}
