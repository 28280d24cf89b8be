package com.ixrirex.smartlock.home.utils

import io.reactivex.subjects.PublishSubject

/** App-wide event bus that the app posts its events to. */
class RxBus private constructor() {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
