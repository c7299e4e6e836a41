package com.evveza.adreader.ui.base

import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.evveza.adreader.ui.read.ReadSettingsManager

/**
 * Base of the Kotlin screens: the content view is getLayoutId(), then initViews() runs.
 */
abstract class BaseActivityKt : FragmentActivity() {

    abstract fun initViews()

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
    }

    /** A screen where the app's behaviour config forbids recording gets FLAG_SECURE. */
    fun setBehaviorForbid(forbid: Boolean) {
        if (forbid) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /** A short toast; nothing for an empty text or a finishing screen. */
    fun showToast(msg: String?) {
        if (msg.isNullOrEmpty() || isFinishing) return
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Status bar icons follow the reading night mode: light icons at night, dark ones by day. */
    fun initModeNight() {
        val night = ReadSettingsManager.getInstance().getReadSettingInfo()?.isNight == true
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = !night
    }
}
