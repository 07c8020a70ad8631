package com.example.textscrollingproject

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.baselibrary.utils.SPUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The popups that stand over the activity's content. */
inline fun <reified T> Activity.popups() =
    (0 until content().childCount).map { content().getChildAt(it) }.filterIsInstance<T>()

fun Activity.content() = findViewById<ViewGroup>(android.R.id.content)!!

/** The first view under root whose text is text. */
fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until cond holds, for two seconds at most. */
fun waitFor(cond: () -> Boolean): Boolean {
    repeat(100) {
        idle()
        if (cond()) return true
        Thread.sleep(20)
    }
    return false
}

fun sp() = SPUtil.getInstance(RuntimeEnvironment.getApplication())

fun View.click(id: Int) = findViewById<View>(id)!!.performClick()
