package com.obtetec.base

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/**
 * Asks for runtime permissions and answers once, true when every one of them is granted.
 */
class PermissionRequest(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return Observable.just(true)
        }
        return Observable.create { emitter ->
            val launcher = activity.activityResultRegistry.register(
                "PermissionRequest#" + System.nanoTime(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { results ->
                // The permissions already held count as granted, so the answer rests on those asked.
                val asked = missing.map {
                    Permission(it, results[it] == true, activity.shouldShowRequestPermissionRationale(it))
                }
                emitter.onNext(Permission(asked).granted)
                emitter.onComplete()
            }
            emitter.setCancellable { launcher.unregister() }
            launcher.launch(missing.toTypedArray())
        }
    }
}
