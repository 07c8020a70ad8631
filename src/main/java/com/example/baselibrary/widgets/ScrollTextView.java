/*
 * Draws one line of caption text and animates it horizontally by redrawing itself every frame. A
 * Builder carries the message, size, colour, direction, speed, scroll flag and background.
 * setBuilder stores it, hands it to SPUtil.setBean under a fixed key, and measureTextlLocation
 * turns it into paint settings, a pixel step and a start position. onDraw draws, advances x by the
 * step and calls invalidate again; once the text has fully left the view, it resets through
 * measureTextlLocation. Nothing is drawn until setStart(true) has been called and a builder
 * exists.
 */
package com.example.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.baselibrary.utils.SPUtil;
import com.example.resourcelibrary.R;

public class ScrollTextView extends View {

    /**
     * The text actually painted: the message repeated CYCLE_INDEX times when scrolling, or the
     * bare message when it stands still.
     */
    private String drawString = "";
    /**
     * Baseline origin passed to drawText. X changes every scrolling frame, while Y is fixed at
     * each measurement.
     */
    private float currentTextX;
    private float currentTextY;
    //textSize
    public static final int TEXT_SIZE_SMALL = 3;
    public static final int TEXT_SIZE_MEDIUM = 4;
    public static final int TEXT_SIZE_LAGRE = 5;
    /**
     * Sizes are compared only with ==. Any value outside these four takes the sp_250 size in
     * measureTextlLocation.
     */
    public static final int TEXT_SIZE_EXTRA_LARGE = 55;
    //scrollDirection
    public static final int SCROLLDIRECTION_LEFT_TO_RIGHT = 0;
    public static final int SCROLLDIRECTION_RIGHT_TO_LEFT = 1;
    public static final int SCROLLDIRECTION_NO_MOVE = 2;
    //color
    public static final int SCROLL_SELECT_WHITE = 10;
    public static final int SCROLL_SELECT_BLACK = 11;
    public static final int SCROLL_SELECT_RED = 12;
    public static final int SCROLL_SELECT_FUCHISA = 13;
    public static final int SCROLL_SELECT_LAWNGREEN = 14;
    public static final int SCROLL_SELECT_YELLOW = 16;
    public static final int SCROLL_SELECT_LIME = 17;
    public static final int SCROLL_SELECT_BLUE = 18;
    //speed
    public static final int SCROLL_SPEED_SLOW = 6;
    public static final int SCROLL_SPEED_MEDIUM = 7;
    public static final int SCROLL_SPEED_FAST = 8;
    public static final int SCROLL_SPEED_PARTICULARLY_FAST = 9;
    private boolean isScroll = true;
    private Paint mPaint;
    /**
     * Pixels moved per onDraw call, so the on-screen speed also depends on how often frames are
     * drawn.
     */
    private int currentSpeed = 0;
    /**
     * Width in pixels of the repeated string, used for the left-to-right start position and the
     * right-to-left wrap test.
     */
    private float stringWidth;
    private int scrollDirection = SCROLLDIRECTION_LEFT_TO_RIGHT;
    /**
     * Number of message copies joined with two spaces each. For example, message "Hi" gives a
     * 400-character strip.
     */
    private static final int CYCLE_INDEX = 100;
    /**
     * Snapshot of getMeasuredWidth taken in measureTextlLocation. It is 0 if that runs before the
     * view has been measured, and the wrap tests use this snapshot.
     */
    private int width;
    private int higth;
    /**
     * Gate checked first in onDraw; while false, nothing is drawn and no frame loop runs.
     */
    private boolean isStart = false;
    private Builder mBuilder;
    private OnBgColorChange onBgColorChange;
    private Context context;

    public ScrollTextView(Context context) {
        super(context);
        initPaint();
        this.context = context;
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        this.context = context;
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        this.context = context;
    }

    /**
     * Creates and keeps a default Builder on the first call. Callers that mutate the returned
     * object are therefore changing the view's own settings.
     */
    public Builder getBuilder() {
        if (mBuilder == null) {
            mBuilder = new Builder();
        }
        return mBuilder;
    }

    /**
     * Replaces the settings, recomputes drawing state at once and passes the builder to
     * SPUtil.setBean under sp_key_scrolltextview_builder. The argument must not be null, because
     * measureTextlLocation reads it immediately.
     */
    public void setBuilder(Builder builder) {
        mBuilder = builder;
        measureTextlLocation();
        SPUtil.getInstance(context).setBean("sp_key_scrolltextview_builder",builder);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
    }

    /**
     * Derives all drawing state from mBuilder and the current measured size, then invalidates. It
     * runs from setBuilder and whenever onDraw sees the text leave the view, so changes made
     * directly on the Builder object take effect at the next wrap even without setBuilder.
     */
    private void measureTextlLocation() {
        width = getMeasuredWidth();
        higth = getMeasuredHeight();
        if (mBuilder.getTextSize() == TEXT_SIZE_SMALL) {
            mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_100));
        } else if (mBuilder.getTextSize() == TEXT_SIZE_MEDIUM) {
            mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_130));
        } else if (mBuilder.getTextSize() == TEXT_SIZE_LAGRE) {
            mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_160));
        } else if (mBuilder.getTextSize() == TEXT_SIZE_EXTRA_LARGE) {
            mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_200));
        } else {
            mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_250));
        }
        // Unknown speeds fall back to a raw 10 pixels rather than a dimension resource.
        if (mBuilder.getScrollSpeed() == SCROLL_SPEED_SLOW) {
            currentSpeed = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
        } else if (mBuilder.getScrollSpeed() == SCROLL_SPEED_MEDIUM) {
            currentSpeed = context.getResources().getDimensionPixelSize(R.dimen.dp_7);
        } else if (mBuilder.getScrollSpeed() == SCROLL_SPEED_FAST) {
            currentSpeed = context.getResources().getDimensionPixelSize(R.dimen.dp_9);
        } else if (mBuilder.getScrollSpeed() == SCROLL_SPEED_PARTICULARLY_FAST) {
            currentSpeed = context.getResources().getDimensionPixelSize(R.dimen.dp_11);
        } else {
            currentSpeed = 10;
        }
        // A colour id that getColor does not recognise draws in the same colour as white.
        mPaint.setColor(Color.parseColor(getColor(mBuilder.getTextColor())));
        isScroll = mBuilder.isScroll();
        scrollDirection = mBuilder.getScrollDirection();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < CYCLE_INDEX; i++) {
            stringBuilder.append(mBuilder.getMsg());
            stringBuilder.append("  ");
        }
        // Left to right reverses the characters of the strip and starts it at x = -stringWidth.
        // Its right end then sits at the left edge, and it moves in from there.
        if (mBuilder.getScrollDirection() == SCROLLDIRECTION_LEFT_TO_RIGHT) {
            drawString = stringBuilder.reverse().toString();
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            stringWidth = mPaint.measureText(drawString);
            // Centres the glyph box vertically: half the height plus half of (ascent size minus
            // descent). E.g. height 200, ascent -40, descent 10 gives 100 + 15 = 115.
            // getMeasuredHeight() / 2 is integer division, so 201 gives 100.
            currentTextY = this.getMeasuredHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            currentTextX = -stringWidth;
        } else if (mBuilder.getScrollDirection() == SCROLLDIRECTION_RIGHT_TO_LEFT) {
            drawString = stringBuilder.toString();
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            stringWidth = mPaint.measureText(drawString);
            currentTextY = this.getMeasuredHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            // Right to left starts just past the right edge, at the width snapshot.
            currentTextX = width;
        } else {
            // Still text uses the message once and centres it using getWidth rather than the width
            // snapshot.
            drawString = mBuilder.getMsg();
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            currentTextY = this.getMeasuredHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            currentTextX = this.getWidth() / 2 - mPaint.measureText(drawString) / 2;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also stops the frame loop, since the invalidate below is never reached.
        if (!isStart) {
            return;
        }
        if (mBuilder == null) {
            return;
        }
        // Without scrolling the text is drawn at its fixed position and no further frame is
        // requested.
        if (!isScroll) {
            canvas.drawText(drawString, currentTextX, currentTextY, mPaint);
        } else {
            canvas.drawText(drawString, currentTextX, currentTextY, mPaint);
            if (scrollDirection == SCROLLDIRECTION_LEFT_TO_RIGHT) {
                currentTextX += currentSpeed;
                // The strip has fully passed the right edge. measureTextlLocation resets x to
                // -stringWidth and invalidates itself, so returning here still keeps the loop
                // going.
                if (currentTextX > width) {
                    measureTextlLocation();
                    return;
                }
            } else if (scrollDirection == SCROLLDIRECTION_RIGHT_TO_LEFT) {
                currentTextX -= currentSpeed;
                // Wraps once the strip's right end is left of 0. E.g. width 1080, stringWidth
                // 5000, step 10: x reaches -5010 after 609 frames, and -5010 + 5000 < 0, so x
                // resets to 1080.
                if (0 > currentTextX + stringWidth) {
                    measureTextlLocation();
                    return;
                }
            }
            // Requests the next frame. With direction NO_MOVE and isScroll true, the text is
            // redrawn every frame without moving.
            invalidate();
        }
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Only true triggers a redraw. False takes effect at the next onDraw, which returns before
     * requesting another frame.
     */
    public void setStart(boolean start) {
        isStart = start;
        if (isStart) {
            invalidate();
        }
    }

    /**
     * Settings holder whose setters, except setBgColor, return this for chaining. The view reads
     * it only when measureTextlLocation runs.
     */
    public static class Builder {

        /**
         * 展示内容
         */
        private String msg = "欢迎使用字幕滚动app！";
        /**
         * 字体大小
         */
        private int textSize = TEXT_SIZE_MEDIUM;
        /**
         * 滚动方向
         */
        private int scrollDirection = SCROLLDIRECTION_RIGHT_TO_LEFT;
        /**
         * 字体颜色
         */
        private int textColor = SCROLL_SELECT_WHITE;
        /**
         * 滚动速度
         */
        private int scrollSpeed = SCROLL_SPEED_MEDIUM;
        /**
         * 是否滚动
         */
        private boolean isScroll = true;

        /**
         *  背景颜色
         */
        private int bgColor = SCROLL_SELECT_BLACK;

        public Builder() {

        }

        public Builder(String msg, int textSize, int textColor, int scrollDirection, int scrollSpeed, boolean isScroll, int bgColor) {
            this.msg = msg;
            this.textSize = textSize;
            this.textColor = textColor;
            this.scrollDirection = scrollDirection;
            this.scrollSpeed = scrollSpeed;
            this.isScroll = isScroll;
            this.bgColor = bgColor;
        }

        /**
         * Copies every field into a separate Builder, which can then be edited without touching
         * the one a view holds.
         */
        public Builder(Builder builder) {
            this.msg = builder.getMsg();
            this.textSize = builder.getTextSize();
            this.textColor = builder.getTextColor();
            this.scrollDirection = builder.getScrollDirection();
            this.scrollSpeed = builder.getScrollSpeed();
            this.isScroll = builder.isScroll();
            this.bgColor = builder.getBgColor();
        }

        public String getMsg() {
            return msg;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public int getTextSize() {
            return textSize;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public int getTextColor() {
            return textColor;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public int getScrollDirection() {
            return scrollDirection;
        }

        public Builder setScrollDirection(int scrollDirection) {
            this.scrollDirection = scrollDirection;
            return this;
        }

        public int getScrollSpeed() {
            return scrollSpeed;
        }

        public Builder setScrollSpeed(int scrollSpeed) {
            this.scrollSpeed = scrollSpeed;
            return this;
        }

        public boolean isScroll() {
            return isScroll;
        }

        public int getBgColor() {
            return bgColor;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public Builder setScroll(boolean scroll) {
            isScroll = scroll;
            return this;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "msg='" + msg + '\'' +
                    ", textSize=" + textSize +
                    ", scrollDirection=" + scrollDirection +
                    ", textColor=" + textColor +
                    ", scrollSpeed=" + scrollSpeed +
                    ", isScroll=" + isScroll +
                    ", bgColor=" + bgColor +
                    '}';
        }
    }

    /**
     * Reports the colour id, not an ARGB value, to the listener, then records it on mBuilder and
     * hands the builder to SPUtil.setBean. The text is not remeasured, since onDraw never paints a
     * background. mBuilder must already exist.
     */
    public void setBgColor(int color) {
        if (onBgColorChange != null) {
            onBgColorChange.onBgColorChange(color);
        }
        mBuilder.setBgColor(color);
        SPUtil.getInstance(context).setBean("sp_key_scrolltextview_builder",mBuilder);
    }
    public void setOnBgColorChange(OnBgColorChange onBgColorChange){
        this.onBgColorChange = onBgColorChange;
    }
    public interface OnBgColorChange{
        void onBgColorChange(int color);
    }
    /**
     * Maps a colour id to a hex string for Color.parseColor. An id with no branch returns the same
     * string as white.
     */
    public String getColor(int color) {
        if (color == SCROLL_SELECT_WHITE) {
            return "#ffffff";
        } else if (color == SCROLL_SELECT_BLACK) {
            return "#000000";
        } else if (color == SCROLL_SELECT_RED) {
            return "#ff0000";
        } else if (color == SCROLL_SELECT_FUCHISA) {
            return "#ff00ff";
        } else if (color == SCROLL_SELECT_LAWNGREEN) {
            return "#7cfc00";
        } else if (color == SCROLL_SELECT_YELLOW) {
            return "#ffff00";
        } else if (color == SCROLL_SELECT_LIME) {
            return "#00ff00";
        } else if (color == SCROLL_SELECT_BLUE) {
            return "#0000ff";
        }
        return "#ffffff";
    }
}
