/*
 * A data binding class for activity_welcome whose one bound expression ties welcome_panel's
 * visibility to the view model's welcome flag. Setters and change notices set bits in mDirtyFlags
 * and call requestRebind. executeBindings then clears the flags, registers the current
 * ObservableBoolean in slot 0 and applies VISIBLE or GONE. The constructor finds the three views
 * by id, tags the root and marks everything dirty, so the first pass always runs.
 */
package com.example.textscrollingproject.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textscrollingproject.R;
import com.example.textscrollingproject.viewmodel.WelcomeViewModel;

/**
 * Written by hand in the shape that the data binding compiler gives for activity_welcome: the
 * welcome panel is shown while viewModel.welcome is true.
 */
public class ActivityWelcomeBinding extends ViewDataBinding {
    public final TextView tvVersionName;
    public final RecyclerView recyclerview;
    public final View welcomePanel;
    protected WelcomeViewModel mViewModel;
    /** Bit 0: viewModel.welcome changed; bit 1: viewModel changed. */
    private long mDirtyFlags = -1;

    public ActivityWelcomeBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots; slot 0 holds the welcome flag.
        super(bindingComponent, root, 1);
        tvVersionName = root.findViewById(R.id.tv_version_name);
        recyclerview = root.findViewById(R.id.recyclerview);
        welcomePanel = root.findViewById(R.id.welcome_panel);
        setRootTag(root);
        invalidateAll();
    }

    public WelcomeViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(WelcomeViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            // The flags stay nonzero, and hasPendingBindings stays true, until executeBindings
            // runs.
            mDirtyFlags |= 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so the view model can be given only through setViewModel.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Both bits are set, so the next pass rebinds as if the model and its flag had both
            // changed.
            mDirtyFlags = 3;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed; any other slot is ignored and causes no rebind.
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // With no view model, slot 0 is given null and the panel is hidden. Otherwise, a flag of
        // true shows the panel, and a later set to false goes through onFieldChange to a pass that
        // gives GONE.
        ObservableBoolean welcome = mViewModel == null ? null : mViewModel.getWelcome();
        updateRegistration(0, welcome);
        welcomePanel.setVisibility(welcome != null && welcome.get() ? View.VISIBLE : View.GONE);
    }
}
