package com.obtetec.base

import android.app.ProgressDialog
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Screen with a presenter: the presenter is created and attached with the screen as its view after
 * the views are set up, and detached when the screen is destroyed. Offers the loading and progress
 * dialog and keeps the screen's Rx subscriptions until then.
 */
abstract class BaseMVPActivity<P : BaseContract.Presenter<*>> : BaseActivity() {

    lateinit var presenter: P

    private val disposables = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    open fun initPresenter() {
        presenter = createPresenter()
        (presenter as BaseContract.Presenter<Any>).attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun showLoading(message: String) {
        dismissProgress()
        progressDialog = ProgressDialog(this).apply {
            setMessage(message)
            setCancelable(false)
            show()
        }
    }

    fun showProgress(message: String, max: Int) {
        dismissProgress()
        progressDialog = ProgressDialog(this).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setMessage(message)
            setMax(max)
            setCancelable(false)
            show()
        }
    }

    fun updateProgress(progress: Int) {
        progressDialog?.progress = progress
    }

    /** Hides whatever showLoading or showProgress shows. */
    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onDestroy() {
        dismissProgress()
        disposables.clear()
        if (this::presenter.isInitialized) {
            presenter.detachView()
        }
        super.onDestroy()
    }
}
