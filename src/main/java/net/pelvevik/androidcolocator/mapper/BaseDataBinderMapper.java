package net.pelvevik.androidcolocator.mapper;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The mapper of the data-binding adapters library, which the app's mapper depends on. That library
 * has no layouts; its only BR id is 0, "_all", which every module's BR shares.
 */
public class BaseDataBinderMapper extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Always null: this mapper builds no bindings, so the lookup goes on elsewhere.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means no layout for the tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Every id but 0 gives null.
        return id == 0 ? "_all" : null;
    }
}
