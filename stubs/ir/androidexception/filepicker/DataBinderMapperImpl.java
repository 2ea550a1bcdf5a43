package ir.androidexception.filepicker;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Stand-in for the file picker library's data-binding mapper, which no package registry serves;
 * the app's DataBinderMapperImpl.collectDependencies names it. The stand-in dialog
 * (dialog.SingleFilePickerDialog) builds its views in code, so this mapper has no layouts: it
 * binds nothing and knows no layout tag or binding id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
