/*
 * show() inflates the content on first use, applies the builder's window options and attaches the
 * layer; dismiss() detaches it, clears the fullscreen flag and calls onDismiss().
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's popup base (see com.lxj.xpopup.XPopup): a dimmed layer added over the
 * activity's content, holding the subclass's layout in its centre, removed again on dismiss.
 */
public abstract class BasePopupView extends FrameLayout {
    protected View contentView;
    private boolean dismissOnTouchOutside = true;
    private boolean moveUpToKeyboard = true;
    private boolean hasStatusBar = true;
    private Integer navigationBarColor;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    public void setOptions(boolean dismissOnTouchOutside, boolean moveUpToKeyboard, boolean hasStatusBar,
                           Integer navigationBarColor) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.moveUpToKeyboard = moveUpToKeyboard;
        this.hasStatusBar = hasStatusBar;
        this.navigationBarColor = navigationBarColor;
    }

    protected abstract int getImplLayoutId();

    /** Inflates getImplLayoutId() into contentView; subclasses look up their views after this. */
    protected void addInnerContent() {
        contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        // A touch on the content is not a touch outside.
        contentView.setClickable(true);
        ((LayoutParams) contentView.getLayoutParams()).gravity = Gravity.CENTER;
        addView(contentView);
    }

    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (contentView == null) {
            addInnerContent();
        }
        Window window = ((Activity) getContext()).getWindow();
        if (moveUpToKeyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!hasStatusBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        // Unlike XPopup, which animates its popups, this stub shows the layer and removes it at
        // once.
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (!hasStatusBar) {
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        onDismiss();
    }

    protected void onDismiss() {
    }
}
