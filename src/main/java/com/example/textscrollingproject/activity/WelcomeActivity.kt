/*
 * Runs a launch screen that shows saved history entries and gates every navigation behind a stored
 * privacy-policy agreement. A one-second RxJava interval ends the welcome phase through stop(),
 * which reveals the version label, clears the view model's welcome flag and starts a network
 * version check that may open an update popup. The agreement flag, the last seen version code and
 * a generated virtual number all live in SPUtil, and clearing the cache wipes all of them. The
 * history list is reloaded from HistoryListDataUtils in onStart and again in onResume, and the
 * adapter created in onStart receives the reloaded data.
 */
package com.example.textscrollingproject.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.efs.sdk.base.core.util.NetworkUtil
import com.example.baselibrary.bean.VersionInforBean
import com.example.baselibrary.dialog.ClearCachePopup
import com.example.baselibrary.dialog.FeedbackPopup
import com.example.baselibrary.dialog.PrivacyPolicyPopup
import com.example.baselibrary.dialog.UpdatePopup
import com.example.baselibrary.http.HttpCallBack
import com.example.baselibrary.http.HttpImpl
import com.example.baselibrary.utils.HistoryListDataUtils
import com.example.baselibrary.utils.OnClickCheck
import com.example.baselibrary.utils.SPUtil
import com.example.baselibrary.utils.VersionUtils
import com.example.textscrollingproject.R
import com.example.textscrollingproject.adapter.HistoryListAdapter
import com.example.textscrollingproject.databinding.ActivityWelcomeBinding
import com.example.textscrollingproject.viewmodel.WelcomeViewModel
import com.lxj.xpopup.XPopup
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class WelcomeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWelcomeBinding
    private var adapter: HistoryListAdapter? = null
    /**
     * Welcome timer subscription; assigned in onCreate, so stop() and onDestroy can always dispose
     * it.
     */
    private lateinit var disposable: Disposable
    private lateinit var welcomeViewModel: WelcomeViewModel
    private var getLatestVersionDisposable: Disposable? = null
    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 makes the
     * first press always count as a first press.
     */
    private var lastKeyDown: Long = 0
    /**
     * Tick value that ends the welcome phase; interval emits 0 after one second, so the value 3
     * arrives after about four seconds.
     */
    private val count = 3
    /**
     * History strings shared by the item click handler, onGotoMainActivity and resetList; replaced
     * on every reload.
     */
    private var linkedList: MutableList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome)
        welcomeViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[WelcomeViewModel::class.java]
        binding.viewModel = welcomeViewModel
        // Ticks are delivered on the main thread so stop() can touch views and the view model
        // directly.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.toInt() == count) {
                    stop()
                }
            }
        binding.tvVersionName.visibility = View.GONE
        binding.recyclerview.layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ResourcesCompat.getDrawable(
            resources,
            com.example.resourcelibrary.R.drawable.divider_item,
            null
        )
        // If the compat lookup returns null, the same divider resource is requested again through
        // Resources.getDrawable.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        } else {
            dividerItemDecoration.setDrawable(
                resources.getDrawable(
                    com.example.resourcelibrary.R.drawable.divider_item, null
                )
            )
        }
        binding.recyclerview.addItemDecoration(dividerItemDecoration)

        // After an app update the privacy policy has to be accepted again
        if (SPUtil.getInstance(this)
                .getData("sp_key_last_version_code", 0) as Int == 0
        )
            // A stored code of 0 means no version was recorded yet, so the current code is saved
            // without touching the agreement flag.
            SPUtil.getInstance(this)
                .setData("sp_key_last_version_code", VersionUtils.getVersionCode(this))
        else if (SPUtil.getInstance(this)
                .getData("sp_key_last_version_code", 0) as Int != VersionUtils.getVersionCode(
                this
            )
        ) {
            // Example: stored code 5 and installed code 6 stores 6 and sets the agreement to
            // false, so the check below shows the popup.
            SPUtil.getInstance(this)
                .setData("sp_key_last_version_code", VersionUtils.getVersionCode(this))
            SPUtil.getInstance(this).setData("sp_key_agree_privacy_policy", false)
        }

        // Runs after the version block so a reset agreement is already visible here.
        if (!checkPrivacyPolicy())
            showPrivacyPolicyPopup()
    }

    override fun onStart() {
        super.onStart()
        linkedList = HistoryListDataUtils.getHistoryListData(this)
        // A new adapter is built on each start; onResume then pushes freshly loaded data into it
        // through resetList.
        adapter = HistoryListAdapter(linkedList)
        adapter?.setOnItemClick(object : HistoryListAdapter.OnItemClick {
            override fun onItemClick(string: String) {
                if (checkPrivacyPolicy()) {
                    // The clicked text is saved into history before MainActivity receives it under
                    // "key_content".
                    HistoryListDataUtils.saveHistoryListData(this@WelcomeActivity, linkedList, string)
                    val intent = Intent(this@WelcomeActivity, MainActivity::class.java)
                    intent.putExtra("key_content", string)
                    startActivity(intent)
                } else {
                    showPrivacyPolicyPopup()
                }
            }
        })
        binding.recyclerview.adapter = adapter
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called once, from the tick equal to count; disposing the timer here stops any later ticks
     * from calling it again.
     */
    private fun stop() {
        binding.tvVersionName.visibility = View.VISIBLE
        binding.tvVersionName.text =
            String.format("V %S", VersionUtils.getVersionName(this))
        disposable.dispose()
        welcomeViewModel.welcome.set(false)
        checkVersion()
    }

    override fun onResume() {
        super.onResume()
        resetList()
    }

    override fun onDestroy() {
        // The welcome timer is disposed here too, in case the activity ends before stop().
        disposable.dispose()
        // Disposes the version request only if it was started and is still live, so a late
        // response cannot open a popup.
        getLatestVersionDisposable?.run {
            if (!isDisposed)
                getLatestVersionDisposable?.dispose()
        }
        super.onDestroy()
    }

    /**
     * Opens MainActivity with the first history entry as its content.
     */
    fun onGotoMainActivity(view: View) {
        if (checkPrivacyPolicy()) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("key_content", linkedList?.get(0))
            startActivity(intent)
        } else
            showPrivacyPolicyPopup()
    }

    fun privacyPolicy(view: View) {
        // OnClickCheck.checkDoubleClick must return true for the popup to open, which filters
        // rapid repeated taps.
        if (OnClickCheck.checkDoubleClick()) {
            showPrivacyPolicyPopup()
        }
    }

    /**
     * Shows the same privacy popup as privacyPolicy.
     */
    fun userAgreement(view: View) {
        if (OnClickCheck.checkDoubleClick()) {
            showPrivacyPolicyPopup()
        }
    }

    fun feedback(view: View) {
        if (OnClickCheck.checkDoubleClick()) {
            val feedbackPopup = FeedbackPopup(this)
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .hasStatusBar(false)
                .navigationBarColor(resources.getColor(com.example.resourcelibrary.R.color.black))
                .asCustom(feedbackPopup)
                .show()
        }
    }

    fun clearCache(view: View) {
        if (OnClickCheck.checkDoubleClick()) {
            val clearCachePopup = ClearCachePopup(this)
            clearCachePopup.setOnClearCacheCallBack(object : ClearCachePopup.OnClearCacheCallBack {
                override fun onAgreement() {
                    // Clearing SPUtil also removes the agreement flag, the stored version code and
                    // the virtual number, so the next check treats the user as not agreed.
                    SPUtil.getInstance(this@WelcomeActivity).clear()
                    resetList()
                }

                override fun onDisagree() {

                }
            })
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .hasStatusBar(false)
                .navigationBarColor(resources.getColor(com.example.resourcelibrary.R.color.black))
                .asCustom(clearCachePopup)
                .show()
        }
    }

    private fun showPrivacyPolicyPopup() {
        val privacyPolicyPopup = PrivacyPolicyPopup(this)
        privacyPolicyPopup.setOnPrivacyPolicyCallBack(object :
            PrivacyPolicyPopup.OnPrivacyPolicyCallBack {
            // Agreement is persisted before the popup closes, and "init_UMConfigure" is posted on
            // the default EventBus for whichever subscriber handles it.
            override fun onAgreement() {
                SPUtil.getInstance(this@WelcomeActivity)
                    .setData("sp_key_agree_privacy_policy", true)
                privacyPolicyPopup.dismiss()
                EventBus.getDefault().post("init_UMConfigure")
            }

            // Refusing stores false and closes the activity.
            override fun onDisagree() {
                SPUtil.getInstance(this@WelcomeActivity)
                    .setData("sp_key_agree_privacy_policy", false)
                finish()
            }
        })
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(true)
            .hasStatusBar(false)
            .navigationBarColor(resources.getColor(com.example.resourcelibrary.R.color.black))
            .asCustom(privacyPolicyPopup)
            .show()
    }

    private fun checkVersion() {
        // No request is made without a connection, so no update popup can appear offline.
        if (NetworkUtil.isConnected(this)) {
            var number = SPUtil.getInstance(this)
                .getData("sp_key_login_virtual_number", "") as String
            // On first use the current time in milliseconds becomes the number and is stored, so
            // later checks send the same value.
            if (TextUtils.isEmpty(number)) {
                number = System.currentTimeMillis().toString()
                SPUtil.getInstance(this)
                    .setData("sp_key_login_virtual_number", number)
            }
            Log.e("muzilog", "number = $number")
            getLatestVersionDisposable = HttpImpl.getLatestVersion(
                object : HttpCallBack<VersionInforBean?>() {

                    override fun onSuccess(versionInforBean: VersionInforBean?) {
                        if (versionInforBean != null) {
                            // Example: installed code 5 and server code 6 opens the update popup;
                            // equal or higher local codes, or a null response, do nothing.
                            if (VersionUtils.getVersionCode(this@WelcomeActivity)
                                < versionInforBean.version_code
                            ) {
                                showDownload(versionInforBean)
                            }
                        }
                    }

                    // Request errors are ignored and leave the screen unchanged.
                    override fun onError(e: ApiException?) {

                    }
                },
                number,
                VersionUtils.getVersionName(this@WelcomeActivity)
            )
        }
    }

    /**
     * Returns false when the key was never written or was cleared.
     */
    private fun checkPrivacyPolicy(): Boolean {
        return SPUtil.getInstance(this)
            .getData("sp_key_agree_privacy_policy", false) as Boolean
    }

    private fun showDownload(versionInforBean: VersionInforBean) {
        val updatePopup = UpdatePopup(this, versionInforBean)
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(true)
            .hasStatusBar(false)
            .navigationBarColor(resources.getColor(com.example.resourcelibrary.R.color.black))
            .asCustom(updatePopup)
            .show()
    }

    /**
     * Reloads history from storage, hands it to the adapter if one exists and scrolls back to the
     * top entry.
     */
    private fun resetList() {
        linkedList = HistoryListDataUtils.getHistoryListData(this)
        adapter?.setData(linkedList)
        binding.recyclerview.layoutManager?.scrollToPosition(0)
    }

    // Back has to be pressed twice within two seconds to leave the app
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: pressing back at t=10000 with lastKeyDown 0 shows the toast and stores
            // 10000; pressing again at 11500 is within 2000 ms, so finish() runs and the key then
            // goes to super.onKeyDown.
            if (System.currentTimeMillis() - lastKeyDown > 2000) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show()
                lastKeyDown = System.currentTimeMillis()
                return true
            } else
                finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
