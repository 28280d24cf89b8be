package com.obtetec.base

/**
 * The MVP contract every screen contract extends: a presenter bound to a view, and the load
 * callbacks every view gets. The callbacks have empty bodies, so a view overrides only those it
 * handles.
 */
interface BaseContract {

    interface Presenter<V> {

        fun attachView(view: V)

        fun detachView()
    }

    interface LoadCallback {

        fun complete() {
        }

        fun onFailure() {
        }

        fun onDone() {
        }

        fun onDismissed() {
        }
    }
}
