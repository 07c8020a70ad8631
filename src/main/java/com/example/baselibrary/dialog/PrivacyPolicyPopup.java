/*
 * A centered popup that reuses the confirm layout, puts in the privacy policy text and the agree
 * and disagree labels, and forwards each button to OnPrivacyPolicyCallBack. Unlike the clear-cache
 * and update popups it never dismisses itself, so closing it or leaving the screen is up to the
 * callback.
 */
package com.example.baselibrary.dialog;

import android.content.Context;
import android.widget.TextView;

import com.example.baselibrary.R;
import com.lxj.xpopup.core.CenterPopupView;

/** Shows the privacy policy with agree and disagree buttons; the callback decides what each does. */
public class PrivacyPolicyPopup extends CenterPopupView {
    /**
     * Must be set before either button is clicked; neither handler checks it.
     */
    private OnPrivacyPolicyCallBack onPrivacyPolicyCallBack;

    public PrivacyPolicyPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_confirm;
    }

    @Override
    protected void addInnerContent() {
        super.addInnerContent();
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.privacy_policy_content);
        // The labels are set here because the same confirm layout also serves the clear-cache and
        // update popups.
        TextView disagree = findViewById(R.id.btn_disagree);
        disagree.setText(R.string.disagree);
        disagree.setOnClickListener(v -> onPrivacyPolicyCallBack.onDisagree());
        TextView agree = findViewById(R.id.btn_agree);
        agree.setText(R.string.agree);
        agree.setOnClickListener(v -> onPrivacyPolicyCallBack.onAgreement());
    }

    public void setOnPrivacyPolicyCallBack(OnPrivacyPolicyCallBack onPrivacyPolicyCallBack) {
        this.onPrivacyPolicyCallBack = onPrivacyPolicyCallBack;
    }

    public interface OnPrivacyPolicyCallBack {
        void onAgreement();

        void onDisagree();
    }
}
