/*
 * Shows a full-screen settings panel that edits, in place, the ScrollTextView.Builder owned by the
 * view passed to the constructor. addInnerContent looks up the radio groups and text field and
 * checks the radio that matches each current builder value. It then attaches listeners. One shared
 * listener maps the checked id to a builder setter and pushes the builder back through setBuilder,
 * while background choices go through the view's setBgColor instead. Message text is applied on
 * the keyboard's Done action or by the finish button, and onDismiss drops both references the
 * popup holds.
 */
package com.example.baselibrary.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.baselibrary.R;
import com.example.baselibrary.widgets.ScrollTextView;
import com.lxj.xpopup.impl.FullScreenPopupView;

public class SettingPopup extends FullScreenPopupView {

    /**
     * Optional callback run after the return button dismisses the popup; null means nothing extra
     * happens.
     */
    OnBack onBack;
    private ScrollTextView scrollTextView;
    /**
     * This is the very object the view keeps in its mBuilder field, because getBuilder returns
     * that field. Setters called here change the view's settings directly, and setBuilder
     * afterwards makes the view recompute paint, speed and position from them.
     */
    private ScrollTextView.Builder builder;
    private RadioGroup radiogroupDirection;
    private RadioGroup radiogroupTextSize;
    private RadioGroup radiograduoSpeed;
    private RadioGroup radiogroupSelectColor;
    private RadioGroup radiogroupBgSelectColor;
    private EditText scrollText;

    public SettingPopup(Context context, ScrollTextView scrollTextView) {
        super(context);
        this.scrollTextView = scrollTextView;
        // If the view has no builder yet, getBuilder creates and stores one, so builder is not
        // null right after construction.
        builder = scrollTextView.getBuilder();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_setting;
    }


    @Override
    protected void addInnerContent() {
        // The super call fills contentView with the layout from getImplLayoutId, which the lookups
        // below search.
        super.addInnerContent();
        radiogroupDirection = contentView.findViewById(R.id.radiogroup_direction);
        radiogroupTextSize = contentView.findViewById(R.id.radiogroup_text_size);
        radiograduoSpeed = contentView.findViewById(R.id.radiograduo_speed);
        radiogroupSelectColor = contentView.findViewById(R.id.radiogroup_select_color);
        radiogroupBgSelectColor = contentView.findViewById(R.id.radiogroup_bg_select_color);
        scrollText = contentView.findViewById(R.id.scroll_text);

        // Dismisses first, then calls onBack if one was set. Nothing is pushed to the view here,
        // since radio changes were already applied as they happened.
        findViewById(R.id.btn_return).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onBack != null) {
                    onBack.onBack();
                }
            }
        });
        // Radios are checked before any listener is attached, so restoring the current state does
        // not fire onCheckedChangeListener and rewrite the builder. The ids pair exactly as in the
        // listener: radio_to_left with SCROLLDIRECTION_LEFT_TO_RIGHT and radio_to_right with
        // SCROLLDIRECTION_RIGHT_TO_LEFT. A value that matches no branch leaves the group
        // unchecked.
        if (builder.getScrollDirection() == ScrollTextView.SCROLLDIRECTION_LEFT_TO_RIGHT) {
            radiogroupDirection.check(R.id.radio_to_left);
        } else if (builder.getScrollDirection() == ScrollTextView.SCROLLDIRECTION_RIGHT_TO_LEFT) {
            radiogroupDirection.check(R.id.radio_to_right);
        } else if (builder.getScrollDirection() == ScrollTextView.SCROLLDIRECTION_NO_MOVE) {
            radiogroupDirection.check(R.id.radio_to_immobility);
        }
        if (builder.getTextSize() == ScrollTextView.TEXT_SIZE_SMALL) {
            radiogroupTextSize.check(R.id.radio_small);
        } else if (builder.getTextSize() == ScrollTextView.TEXT_SIZE_MEDIUM) {
            radiogroupTextSize.check(R.id.radio_medium);
        } else if (builder.getTextSize() == ScrollTextView.TEXT_SIZE_LAGRE) {
            radiogroupTextSize.check(R.id.radio_lagre);
        }
        // Four speed ids are restored. A speed outside SLOW, MEDIUM, FAST and PARTICULARLY_FAST
        // leaves the speed group unchecked.
        if (builder.getScrollSpeed() == ScrollTextView.SCROLL_SPEED_SLOW) {
            radiograduoSpeed.check(R.id.radio_speed_slow);
        } else if (builder.getScrollSpeed() == ScrollTextView.SCROLL_SPEED_MEDIUM) {
            radiograduoSpeed.check(R.id.radio_speed_medium);
        } else if (builder.getScrollSpeed() == ScrollTextView.SCROLL_SPEED_FAST) {
            radiograduoSpeed.check(R.id.radio_speed_fastfast);
        } else if (builder.getScrollSpeed() == ScrollTextView.SCROLL_SPEED_PARTICULARLY_FAST) {
            radiograduoSpeed.check(R.id.radio_speed_particularly_fastfast);
        }
        // Eight text colours are restored. The background colour group gets no initial check from
        // the builder here.
        if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_WHITE) {
            radiogroupSelectColor.check(R.id.radio_select_white);
        } else if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_BLACK) {
            radiogroupSelectColor.check(R.id.radio_select_black);
        } else if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_RED) {
            radiogroupSelectColor.check(R.id.radio_select_red);
        } else if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_FUCHISA) {
            radiogroupSelectColor.check(R.id.radio_select_fuchisa);
        } else if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_LAWNGREEN) {
            radiogroupSelectColor.check(R.id.radio_select_lawngreen);
        } else if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_YELLOW) {
            radiogroupSelectColor.check(R.id.radio_select_yellow);
        } else if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_LIME) {
            radiogroupSelectColor.check(R.id.radio_select_lime);
        } else if (builder.getTextColor() == ScrollTextView.SCROLL_SELECT_BLUE) {
            radiogroupSelectColor.check(R.id.radio_select_blue);
        }
        // One listener serves all five groups and tells them apart by the checked radio id alone,
        // so ids must be unique across the groups.
        radiogroupDirection.setOnCheckedChangeListener(onCheckedChangeListener);
        radiogroupTextSize.setOnCheckedChangeListener(onCheckedChangeListener);
        radiograduoSpeed.setOnCheckedChangeListener(onCheckedChangeListener);
        radiogroupSelectColor.setOnCheckedChangeListener(onCheckedChangeListener);
        radiogroupBgSelectColor.setOnCheckedChangeListener(onCheckedChangeListener);
        // On the keyboard's Done action the field text, even when empty, becomes the message, and
        // setBuilder rebuilds the scrolling string. Returning false leaves the action unconsumed,
        // so the keyboard's default handling still runs.
        scrollText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                builder.setMsg(scrollText.getText().toString());
                scrollTextView.setBuilder(builder);
            }
            return false;
        });
        // Finish applies the text only if it is non-empty and differs from the current message.
        // For example, field "Hi" with message "Hi" skips setBuilder, and an empty field keeps the
        // old message. The popup is dismissed in every case.
        findViewById(R.id.btn_accomplish).setOnClickListener(v->{
            String string =  scrollText.getText().toString();
            if(!TextUtils.isEmpty(string)){
                if(!string.equals(builder.getMsg())){
                    builder.setMsg(string);
                    scrollTextView.setBuilder(builder);
                }
            }
            dismiss();
        });
    }


    /**
     * Maps a checked id to one builder setter. Direction, size, speed and text colour fall through
     * to setBuilder at the end, which remeasures and redraws. Background ids return early because
     * the view's setBgColor reports the change and stores the builder itself.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            // onDismiss clears both references, so these guards turn any later check change into a
            // no-op.
            if (scrollTextView == null) {
                return;
            }
            if (builder == null) {
                return;
            }
            if (checkId == R.id.radio_to_left) {
                builder.setScrollDirection(ScrollTextView.SCROLLDIRECTION_LEFT_TO_RIGHT);
            } else if (checkId == R.id.radio_to_right) {
                builder.setScrollDirection(ScrollTextView.SCROLLDIRECTION_RIGHT_TO_LEFT);
            } else if (checkId == R.id.radio_to_immobility) {
                builder.setScrollDirection(ScrollTextView.SCROLLDIRECTION_NO_MOVE);
            } else if (checkId == R.id.radio_small) {
                builder.setTextSize(ScrollTextView.TEXT_SIZE_SMALL);
            } else if (checkId == R.id.radio_medium) {
                builder.setTextSize(ScrollTextView.TEXT_SIZE_MEDIUM);
            } else if (checkId == R.id.radio_lagre) {
                builder.setTextSize(ScrollTextView.TEXT_SIZE_LAGRE);
            } else if (checkId == R.id.radio_speed_slow) {
                builder.setScrollSpeed(ScrollTextView.SCROLL_SPEED_SLOW);
            } else if (checkId == R.id.radio_speed_medium) {
                builder.setScrollSpeed(ScrollTextView.SCROLL_SPEED_MEDIUM);
            } else if (checkId == R.id.radio_speed_fastfast) {
                builder.setScrollSpeed(ScrollTextView.SCROLL_SPEED_FAST);
            } else if (checkId == R.id.radio_speed_particularly_fastfast) {
                builder.setScrollSpeed(ScrollTextView.SCROLL_SPEED_PARTICULARLY_FAST);
            } else if (checkId == R.id.radio_select_white) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_WHITE);
            } else if (checkId == R.id.radio_select_black) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_BLACK);
            } else if (checkId == R.id.radio_select_red) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_RED);
            } else if (checkId == R.id.radio_select_fuchisa) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_FUCHISA);
            } else if (checkId == R.id.radio_select_lawngreen) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_LAWNGREEN);
            } else if (checkId == R.id.radio_select_yellow) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_YELLOW);
            } else if (checkId == R.id.radio_select_lime) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_LIME);
            } else if (checkId == R.id.radio_select_blue) {
                builder.setTextColor(ScrollTextView.SCROLL_SELECT_BLUE);
            } else if (checkId == R.id.radio_bg_select_white) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_WHITE);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_WHITE);
                return;
            } else if (checkId == R.id.radio_bg_select_black) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_BLACK);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_BLACK);
                return;
            } else if (checkId == R.id.radio_bg_select_red) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_RED);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_RED);
                return;
            } else if (checkId == R.id.radio_bg_select_fuchisa) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_FUCHISA);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_FUCHISA);
                return;
            } else if (checkId == R.id.radio_bg_select_lawngreen) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_LAWNGREEN);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_LAWNGREEN);
                return;
            } else if (checkId == R.id.radio_bg_select_yellow) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_YELLOW);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_YELLOW);
                return;
            } else if (checkId == R.id.radio_bg_select_lime) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_LIME);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_LIME);
                return;
            } else if (checkId == R.id.radio_bg_select_blue) {
                builder.setBgColor(ScrollTextView.SCROLL_SELECT_BLUE);
                scrollTextView.setBgColor(ScrollTextView.SCROLL_SELECT_BLUE);
                return;
            }
            // Reached for direction, size, speed and text colour. An id matching no branch also
            // lands here and reapplies the unchanged builder.
            scrollTextView.setBuilder(builder);
        }
    };

    /**
     * Only the return button invokes this callback; the finish button and the editor action do
     * not.
     */
    public void setOnBack(OnBack onBack) {
        this.onBack = onBack;
    }

    public interface OnBack {
        void onBack();
    }


    @Override
    protected void onDismiss() {
        // Releases the view and its builder, so the closed popup holds no reference to either.
        super.onDismiss();
        builder = null;
        scrollTextView = null;
    }
}
