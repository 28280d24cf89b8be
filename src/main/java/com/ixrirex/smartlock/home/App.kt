/*
 * Sets the companion's context in onCreate and keeps the companion's activity list in step with
 * the lifecycle, adding each activity when it is created and dropping it when it is destroyed.
 */
package com.ixrirex.smartlock.home

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * The application: keeps the app context for code outside activities and tracks the started
 * activities so that the login redirect can close them.
 */
class App : Application() {

    companion object {
        /**
         * This is lateinit, so reading it before Application.onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        /** Set when a 401 answer schedules the redirect to the login screen. */
        var isRedirecting = false

        /**
         * Changed only by the lifecycle callbacks below, which Android calls on the main thread.
         */
        private val activities = mutableListOf<Activity>()

        /** Finishes every activity still alive. */
        fun finishActivities() {
            // Walks a copy, since each destroyed activity removes itself from the list.
            activities.toList().forEach { it.finish() }
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // Registered in onCreate, before any activity exists, so every activity passes through
        // these callbacks.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
