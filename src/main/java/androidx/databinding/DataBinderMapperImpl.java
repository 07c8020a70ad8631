package androidx.databinding;

import android.view.View;

import com.example.textscrollingproject.R;
import com.example.textscrollingproject.databinding.ActivityWelcomeBinding;

/**
 * Written by hand in place of the mapper that the data binding compiler generates; DataBindingUtil
 * creates it and asks it for the binding of each layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_welcome ? new ActivityWelcomeBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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
