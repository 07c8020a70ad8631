/*
 * A centered confirm popup that shows the clear-cache question in the shared confirm layout and
 * reports the choice through OnClearCacheCallBack. Each button first dismisses the popup and then
 * calls the matching method, so the callback runs while the popup is already closing.
 */
package com.example.baselibrary.dialog;

import android.content.Context;
import android.widget.TextView;

import com.example.baselibrary.R;
import com.lxj.xpopup.core.CenterPopupView;

/** Asks before the stored data is cleared; it closes itself on either button. */
public class ClearCachePopup extends CenterPopupView {
    /**
     * Must be set before the popup is shown, since both click handlers call it.
     */
    private OnClearCacheCallBack onClearCacheCallBack;

    public ClearCachePopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_confirm;
    }

    @Override
    protected void addInnerContent() {
        super.addInnerContent();
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.clear_cache_content);
        // Dismiss comes first in both handlers, so the callback can open another popup without
        // this one still covering it.
        findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dismiss();
            onClearCacheCallBack.onDisagree();
        });
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            dismiss();
            onClearCacheCallBack.onAgreement();
        });
    }

    public void setOnClearCacheCallBack(OnClearCacheCallBack onClearCacheCallBack) {
        this.onClearCacheCallBack = onClearCacheCallBack;
    }

    public interface OnClearCacheCallBack {
        void onAgreement();

        void onDisagree();
    }
}
