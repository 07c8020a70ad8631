package com.example.textscrollingproject.activity

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.baselibrary.dialog.SettingPopup
import com.example.baselibrary.utils.HistoryListDataUtils
import com.example.baselibrary.utils.SPUtil
import com.example.baselibrary.widgets.ScrollTextView
import com.example.textscrollingproject.R
import com.lxj.xpopup.XPopup

/** The scrolling screen: shows the "key_content" text with the stored settings; a tap opens them. */
class MainActivity : AppCompatActivity() {
    private lateinit var scrollTextView: ScrollTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        scrollTextView = findViewById<ScrollTextView>(R.id.scroll_text_view)!!
        val builder = SPUtil.getInstance(this)
            .getBean("sp_key_scrolltextview_builder", ScrollTextView.Builder::class.java)
            ?: ScrollTextView.Builder()
        intent.getStringExtra("key_content")?.let { builder.setMsg(it) }
        setBgColor(builder.bgColor)
        scrollTextView.setOnBgColorChange { setBgColor(it) }
        // The text position depends on the view's size, which is known only after layout.
        scrollTextView.post {
            scrollTextView.setBuilder(builder)
            scrollTextView.setStart(true)
        }
        scrollTextView.setOnClickListener {
            val settingPopup = SettingPopup(this, scrollTextView)
            settingPopup.setOnBack { finish() }
            XPopup.Builder(this).asCustom(settingPopup).show()
        }
    }

    private fun setBgColor(color: Int) {
        scrollTextView.setBackgroundColor(Color.parseColor(scrollTextView.getColor(color)))
    }

    override fun onPause() {
        super.onPause()
        // Saved here, not in onStop, so that WelcomeActivity's onResume already sees it.
        HistoryListDataUtils.saveHistoryListData(
            this, HistoryListDataUtils.getHistoryListData(this), scrollTextView.builder.msg
        )
    }
}
