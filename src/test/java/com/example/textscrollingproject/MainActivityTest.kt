/*
 * Robolectric tests for MainActivity and its settings popup, run against the test application's
 * real SharedPreferences. start builds the activity, with an optional key_content extra, and idles
 * the main looper so the posted builder setup has run. frames draws the view onto a Canvas that
 * only records the x passed to drawText, so tests can read where the text sits on successive
 * frames without reading pixels. The tests cover the shown message, the scrolling, the stored
 * settings, the immediate background change, the message replacement and the return button.
 */
package com.example.textscrollingproject

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import android.widget.RadioButton
import com.example.baselibrary.dialog.SettingPopup
import com.example.baselibrary.utils.HistoryListDataUtils
import com.example.baselibrary.widgets.ScrollTextView
import com.example.textscrollingproject.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The key MainActivity reads its builder from, and which the settings are expected to write
     * to.
     */
    private val key = "sp_key_scrolltextview_builder"

    private fun start(content: String? = null): ActivityController<MainActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        content?.let { intent.putExtra("key_content", it) }
        // setup runs create through resume; idle then runs the post that applies the builder and
        // starts the scroll.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    private fun MainActivity.view() = findViewById<ScrollTextView>(R.id.scroll_text_view)!!

    private fun MainActivity.openSettings(): SettingPopup {
        view().performClick()
        // single fails unless exactly one SettingPopup stands over the content, so a click that
        // opened none or two is caught.
        return popups<SettingPopup>().single()
    }

    private fun stored() = sp().getBean(key, ScrollTextView.Builder::class.java)

    /** The x of the text in each of the next frames. */
    private fun ScrollTextView.frames(count: Int): List<Float> {
        val xs = mutableListOf<Float>()
        // Each draw call stands for one frame; the assertions rely on each call moving the text.
        val canvas = object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                xs += x
            }
        }
        repeat(count) { draw(canvas) }
        return xs
    }

    /**
     * The cast holds because MainActivity colours the view with setBackgroundColor, which sets a
     * ColorDrawable.
     */
    private fun ScrollTextView.bgColor() = (background as ColorDrawable).color

    @Test
    fun showsAndScrollsTheMessageAndSavesItToHistory() {
        // A red background is stored first, so the test sees the stored settings being read while
        // the extra still replaces the message.
        sp().setBean(key, ScrollTextView.Builder().apply { bgColor = ScrollTextView.SCROLL_SELECT_RED })
        val controller = start("hello")
        val view = controller.get().view()
        assertEquals("hello", view.builder.msg)
        assertTrue(view.isStart)
        assertEquals(Color.RED, view.bgColor())
        val xs = view.frames(3)
        // The first frame starts at the view's right edge, where x equals its width, and each
        // later frame lies further left.
        assertEquals(view.width.toFloat(), xs[0])
        assertTrue(xs[1] < xs[0] && xs[2] < xs[1])
        // pause runs onPause, which puts the message at the front of the history.
        controller.pause()
        assertEquals("hello", HistoryListDataUtils.getHistoryListData(RuntimeEnvironment.getApplication())[0])
    }

    @Test
    fun settingsChangeTheViewAndComeBack() {
        val activity = start().get()
        val popup = activity.openSettings()
        for (id in listOf(R.id.radio_to_left, R.id.radio_lagre, R.id.radio_speed_fastfast, R.id.radio_select_red)) {
            popup.click(id)
        }
        // Each choice is checked on the live builder and on the stored copy, so it takes effect at
        // once and persists.
        for (builder in listOf(activity.view().builder, stored()!!)) {
            assertEquals(ScrollTextView.SCROLLDIRECTION_LEFT_TO_RIGHT, builder.scrollDirection)
            assertEquals(ScrollTextView.TEXT_SIZE_LAGRE, builder.textSize)
            assertEquals(ScrollTextView.SCROLL_SPEED_FAST, builder.scrollSpeed)
            assertEquals(ScrollTextView.SCROLL_SELECT_RED, builder.textColor)
        }
        // With left-to-right scrolling, the first drawn x is negative.
        assertTrue(activity.view().frames(1)[0] < 0)
        popup.click(R.id.btn_accomplish)
        assertTrue(activity.popups<SettingPopup>().isEmpty())

        // A fresh activity's popup must show every earlier choice as checked, read back from
        // storage.
        val again = start().get().openSettings()
        for (id in listOf(R.id.radio_to_left, R.id.radio_lagre, R.id.radio_speed_fastfast, R.id.radio_select_red)) {
            assertTrue(again.findViewById<RadioButton>(id)!!.isChecked)
        }
    }

    @Test
    fun backgroundColourChangesAtOnceWithoutRestart() {
        val activity = start()
        val view = activity.get().view()
        // Two frames are drawn first, so the frame after the colour change can be compared with a
        // scroll already under way.
        val before = view.frames(2)
        activity.get().openSettings().click(R.id.radio_bg_select_blue)
        assertEquals(Color.BLUE, view.bgColor())
        assertEquals(ScrollTextView.SCROLL_SELECT_BLUE, stored()!!.bgColor)
        // No extra was given, so storing the colour must keep the default message in the stored
        // builder.
        assertEquals(ScrollTextView.Builder().msg, stored()!!.msg)
        // This frame lies left of the second one, so the colour change did not restart the scroll.
        assertTrue(view.frames(1)[0] < before[1])
        assertEquals(Color.BLUE, start().get().view().bgColor())
    }

    @Test
    fun messageIsAppliedOnlyWhenGiven() {
        val activity = start("old").get()
        var popup = activity.openSettings()
        popup.findViewById<EditText>(R.id.scroll_text)!!.setText("new text")
        popup.click(R.id.btn_accomplish)
        assertEquals("new text", activity.view().builder.msg)
        assertEquals("new text", stored()!!.msg)
        assertTrue(activity.popups<SettingPopup>().isEmpty())

        // The second round leaves the text field empty: the message must stay as it was, while
        // accomplish still closes the popup.
        popup = activity.openSettings()
        popup.click(R.id.btn_accomplish)
        assertEquals("new text", activity.view().builder.msg)
        assertTrue(activity.popups<SettingPopup>().isEmpty())
    }

    @Test
    fun returnButtonLeavesTheScreen() {
        val activity = start().get()
        // Return closes the popup and finishes the activity through the setOnBack callback that
        // MainActivity passes in.
        activity.openSettings().click(R.id.btn_return)
        assertTrue(activity.popups<SettingPopup>().isEmpty())
        assertTrue(activity.isFinishing)
    }
}
