/*
 * A centered popup that reads trimmed feedback text, refuses empty text with a toast, and
 * otherwise posts it through HttpImpl.feedback with the stored virtual number. The popup stays
 * open while the request runs: success shows a toast and dismisses, and failure shows a toast and
 * keeps the text for another try. The request's Disposable is kept so onDismiss can drop a request
 * still in flight.
 */
package com.example.baselibrary.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.example.baselibrary.R;
import com.example.baselibrary.http.HttpCallBack;
import com.example.baselibrary.http.HttpImpl;
import com.example.baselibrary.utils.SPUtil;
import com.lxj.xpopup.core.CenterPopupView;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

/** Takes a feedback text and sends it to the server; it closes once the server has it. */
public class FeedbackPopup extends CenterPopupView {
    /**
     * Holds the request started by the most recent agree tap; each tap replaces it.
     */
    private Disposable disposable;

    public FeedbackPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_feedback;
    }

    @Override
    protected void addInnerContent() {
        super.addInnerContent();
        EditText editText = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_disagree).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // Trimmed, so text made only of spaces counts as empty and is refused below without a
            // request.
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Read fresh on every tap, so a number stored after the popup opened is still sent.
            String number = (String) SPUtil.getInstance(getContext()).getData("sp_key_login_virtual_number", "");
            disposable = HttpImpl.feedback(new HttpCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    Toast.makeText(getContext(), R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void onError(ApiException e) {
                    Toast.makeText(getContext(), R.string.feedback_failure, Toast.LENGTH_SHORT).show();
                }
            }, number, content);
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Null when agree was never tapped with text; disposing stops a pending request, so its
        // callback neither toasts nor dismisses after the popup is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
