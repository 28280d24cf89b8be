package com.obtetec.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Screen base: sets the layout, then hands the extras to initBundle, then lets the screen look up
 * its views (initListeners) before it wires them (initData).
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    open fun initBundle(bundle: Bundle?) {
    }

    open fun initListeners() {
    }

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initBundle(savedInstanceState ?: intent.extras)
        initListeners()
        initData()
    }
}
