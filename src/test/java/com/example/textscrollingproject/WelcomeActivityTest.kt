/*
 * Robolectric tests for WelcomeActivity's welcome phase, privacy consent, history list, menu
 * popups, back-to-exit, version check and feedback. Timed steps run on a TestScheduler installed
 * as RxJava's computation scheduler, so endWelcome jumps four seconds instead of waiting. Network
 * steps use a real AppServer on the port of server_url, together with waitFor, because HttpImpl's
 * requests run on the io scheduler, which stays real. The click-by-text helper first sleeps past
 * OnClickCheck's interval, because that guard keeps its last click time in a static field and
 * refuses clicks that come too close.
 */
package com.example.textscrollingproject

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.example.baselibrary.dialog.ClearCachePopup
import com.example.baselibrary.dialog.FeedbackPopup
import com.example.baselibrary.dialog.PrivacyPolicyPopup
import com.example.baselibrary.dialog.UpdatePopup
import com.example.baselibrary.utils.HistoryListDataUtils
import com.example.baselibrary.utils.OnClickCheck
import com.example.textscrollingproject.activity.MainActivity
import com.example.textscrollingproject.activity.WelcomeActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    /**
     * Installed as the computation scheduler, so timers built on it fire only when a test advances
     * this clock.
     */
    private val scheduler = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()
    private val port get() = Uri.parse(app.getString(R.string.server_url)).port
    /**
     * Started only by tests that need an answer; while it is null nothing listens on the port and
     * requests fail.
     */
    private var server: AppServer? = null
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun tearDown() {
        // Restores RxJava's default schedulers and frees the port for the next test.
        RxJavaPlugins.reset()
        server?.stop()
    }

    /**
     * Registered on EventBus only in the privacy test, where it records the string events posted
     * while agreeing.
     */
    @Subscribe
    fun onEvent(event: String) {
        events += event
    }

    private fun start(agreed: Boolean = true): WelcomeActivity {
        // Consent is stored before the activity starts, so the privacy popup appears only when
        // agreed is false.
        if (agreed) sp().setData("sp_key_agree_privacy_policy", true)
        return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get().also { idle() }
    }

    private fun endWelcome() {
        // Four seconds covers the welcome delay; the first test shows that three seconds is not
        // enough.
        scheduler.advanceTimeBy(4, TimeUnit.SECONDS)
        idle()
    }

    private fun WelcomeActivity.click(text: String) {
        // Waits out the guard's interval so this click is not refused as following an earlier one.
        Thread.sleep(OnClickCheck.MIN_CLICK_INTERVAL)
        content().withText(text)!!.performClick()
        idle()
    }

    private fun WelcomeActivity.rows(): List<String> {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)!!
        // Reads only the rows the RecyclerView has laid out, which covers the short lists used
        // here.
        return (0 until recyclerView.childCount).map { (recyclerView.getChildAt(it) as android.widget.TextView).text.toString() }
    }

    @Test
    fun startShowsVersionAndHistoryAfterWelcome() {
        val activity = start()
        val version = activity.findViewById<View>(R.id.tv_version_name)!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcome_panel)!!.visibility)
        assertEquals(View.GONE, version.visibility)
        // After three seconds the version must still be hidden.
        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        idle()
        assertEquals(View.GONE, version.visibility)
        endWelcome()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.welcome_panel)!!.visibility)
        assertEquals(View.VISIBLE, version.visibility)
        // V 1.0.0 matches the installed versionName, and the single row is the default message
        // because the history is empty.
        assertEquals("V 1.0.0", (version as android.widget.TextView).text.toString())
        assertEquals(listOf("欢迎使用字幕滚动app！"), activity.rows())
    }

    @Test
    fun privacyPopupAgreeAndDisagree() {
        EventBus.getDefault().register(this)
        val activity = start(agreed = false)
        val popup = activity.popups<PrivacyPolicyPopup>().single()
        // Agree must store consent, close the popup and post exactly the one event checked below.
        popup.click(R.id.btn_agree)
        EventBus.getDefault().unregister(this)
        assertEquals(true, sp().getData("sp_key_agree_privacy_policy", false))
        assertTrue(activity.popups<PrivacyPolicyPopup>().isEmpty())
        assertEquals(listOf("init_UMConfigure"), events)

        // Consent is revoked and a second activity is built so that disagree can be tried.
        sp().setData("sp_key_agree_privacy_policy", false)
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val declined = controller.get()
        declined.popups<PrivacyPolicyPopup>().single()
            .click(R.id.btn_disagree)
        assertTrue(declined.isFinishing)
        // Once destroyed, the welcome timer no longer ends the welcome phase.
        controller.destroy()
        endWelcome()
        assertEquals(View.GONE, declined.findViewById<View>(R.id.tv_version_name)!!.visibility)
    }

    @Test
    fun newVersionCodeRevokesConsent() {
        // A stored code other than the installed 1 must revoke consent, show the privacy popup and
        // store 1 in its place.
        sp().setData("sp_key_last_version_code", 99)
        val activity = start()
        assertEquals(1, activity.popups<PrivacyPolicyPopup>().size)
        assertEquals(false, sp().getData("sp_key_agree_privacy_policy", true))
        assertEquals(1, sp().getData("sp_key_last_version_code", 0))
        // The same code on the next start keeps consent.
        sp().setData("sp_key_agree_privacy_policy", true)
        assertTrue(start().popups<PrivacyPolicyPopup>().isEmpty())
    }

    @Test
    fun policyLinksOpenThePopupOncePerClick() {
        val activity = start()
        // The performClick that follows comes within the guard interval, so it must be refused and
        // the count must stay at one. The guarded click after it opens a second popup.
        activity.click("隐私政策")
        assertEquals(1, activity.popups<PrivacyPolicyPopup>().size)
        activity.content().withText("用户协议")!!.performClick()
        assertEquals(1, activity.popups<PrivacyPolicyPopup>().size)
        activity.click("用户协议")
        assertEquals(2, activity.popups<PrivacyPolicyPopup>().size)
    }

    @Test
    fun clearCacheAsksAndEmptiesEverything() {
        // Puts hello in the stored history before start, so the list shows it.
        HistoryListDataUtils.saveHistoryListData(app, HistoryListDataUtils.getHistoryListData(app), "hello")
        val activity = start()
        activity.click("清除缓存")
        // Disagree only closes the popup and keeps the history.
        activity.popups<ClearCachePopup>().single().click(R.id.btn_disagree)
        idle()
        assertTrue(activity.popups<ClearCachePopup>().isEmpty())
        assertEquals("hello", activity.rows()[0])

        activity.click("清除缓存")
        // Agree clears every stored value, including consent, and the list falls back to the
        // default message.
        activity.popups<ClearCachePopup>().single().click(R.id.btn_agree)
        idle()
        assertTrue(activity.popups<ClearCachePopup>().isEmpty())
        assertEquals(false, sp().getData("sp_key_agree_privacy_policy", false))
        assertEquals(listOf("欢迎使用字幕滚动app！"), activity.rows())
    }

    @Test
    fun backTwiceExits() {
        val activity = start()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press is consumed with a toast and leaves the activity open; the second
        // finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun historyTapOpensMainActivityOnlyWithConsent() {
        // Each save puts its entry at the front, so second comes before first, and both come ahead
        // of the default entry.
        HistoryListDataUtils.saveHistoryListData(app, HistoryListDataUtils.getHistoryListData(app), "first")
        HistoryListDataUtils.saveHistoryListData(app, HistoryListDataUtils.getHistoryListData(app), "second")
        val activity = start()
        assertEquals(listOf("second", "first", "欢迎使用字幕滚动app！"), activity.rows())
        // The tap moves first to the front of the stored history and starts MainActivity with it
        // as key_content.
        activity.content().withText("first")!!.performClick()
        assertEquals(listOf("first", "second", "欢迎使用字幕滚动app！"), HistoryListDataUtils.getHistoryListData(app))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("first", intent.getStringExtra("key_content"))

        // Without consent the same tap must show the privacy popup and start nothing.
        sp().setData("sp_key_agree_privacy_policy", false)
        activity.content().withText("second")!!.performClick()
        assertEquals(1, activity.popups<PrivacyPolicyPopup>().size)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun startButtonOpensFirstEntry() {
        val activity = start()
        // The start button sends the first row, which here is the default message.
        activity.content().withText("开始滚动")!!.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("欢迎使用字幕滚动app！", intent.getStringExtra("key_content"))
    }

    @Test
    fun newerVersionOffersUpdateWithTheSameNumber() {
        // The server answers version_code 2, above the installed 1, so an update must be offered.
        server = AppServer(port, """{"version_code":2,"version_name":"2.0.0","download_url":"http://localhost/app.apk","update_content":"new"}""")
        val activity = start()
        endWelcome()
        // The request runs on a real io thread, so the test polls, idling the looper to deliver
        // the main-thread result.
        assertTrue(waitFor { activity.popups<UpdatePopup>().isNotEmpty() })
        val popup = activity.popups<UpdatePopup>().single()
        assertTrue(popup.withText("V 2.0.0\nnew") != null)
        popup.click(R.id.btn_agree)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://localhost/app.apk", intent.dataString)
        assertTrue(activity.popups<UpdatePopup>().isEmpty())

        val number = sp().getData("sp_key_login_virtual_number", "") as String
        // The server records the path and the decoded query: the stored virtual number together
        // with the installed version name.
        assertEquals("/version number=$number&versionName=1.0.0", server!!.received.single())
        // A second start must send the identical request, so the virtual number stays the same
        // between starts.
        start()
        endWelcome()
        assertTrue(waitFor { server!!.received.size == 2 })
        assertEquals(server!!.received[0], server!!.received[1])
    }

    @Test
    fun sameVersionOrNoServerOffersNothing() {
        // With no server the request fails and nothing is shown; the sleep gives the io thread
        // time to fail.
        val offline = start()
        endWelcome()
        Thread.sleep(300)
        idle()
        assertTrue(offline.popups<UpdatePopup>().isEmpty())

        // version_code 1 equals the installed code, so nothing is offered even though the server
        // answered.
        server = AppServer(port, """{"version_code":1}""")
        val activity = start()
        endWelcome()
        assertTrue(waitFor { server!!.received.isNotEmpty() })
        Thread.sleep(100)
        idle()
        assertTrue(activity.popups<UpdatePopup>().isEmpty())
    }

    @Test
    fun feedbackIsSentOrRefused() {
        sp().setData("sp_key_login_virtual_number", "42")
        val activity = start()
        activity.click("意见反馈")
        val popup = activity.popups<FeedbackPopup>().single()
        // Empty text is refused with a toast before any request is made.
        popup.click(R.id.btn_agree)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        popup.findViewById<EditText>(R.id.et_feedback)!!.setText("很好用")
        popup.click(R.id.btn_agree)
        // No server is running yet, so the request fails, the failure toast shows and the popup
        // stays attached.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "反馈失败，请稍后再试" })
        assertTrue(popup.parent != null)

        // Any 200 answer counts as success: the popup detaches, and the server must have seen the
        // number and the text.
        server = AppServer(port, "{}")
        popup.click(R.id.btn_agree)
        assertTrue(waitFor { popup.parent == null })
        assertEquals(listOf("/feedback number=42&content=很好用"), server!!.received)
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }
}
