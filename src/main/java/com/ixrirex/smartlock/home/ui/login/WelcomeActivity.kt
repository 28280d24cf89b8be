/*
 * Launch screen that decides where the user goes first. onCreate may start a third-party SDK for
 * one build channel. It then either shows a privacy dialog, when the agreement is not yet accepted
 * and the channel is not the test one, or moves straight on. openNextScreen starts the main,
 * pattern lock or login screen from the stored session and gesture password, then finishes this
 * activity. Accepting in the dialog stores the agreement, starts push and goes through the same
 * openNextScreen.
 */
package com.ixrirex.smartlock.home.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.ui.MainActivity
import com.ixrirex.smartlock.home.utils.DeviceInfo
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.PushUtils
import com.ixrirex.smartlock.home.utils.ThirdPartySdk
import com.ixrirex.smartlock.home.utils.UserManager

class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DeviceInfo.getMetaData(this,"UMENG_CHANNEL") == "DEV_Channel_08") {
            ThirdPartySdk.sdk.init(PreferenceUtils.getDeviceToken())
        }
        val firstLaunch = !PreferenceUtils.isAgreePrivacyAgreement()
        val testMode = DeviceInfo.getMetaData(this,"UMENG_CHANNEL") == "TESTMODE_Channel_07"
        // Once the agreement is stored, later launches skip the dialog. The test channel skips it
        // even on a first launch, and nothing is stored in that case.
        if (firstLaunch && !testMode) {
            val dialog = PrivacyDialogFragment()
            // With isCancelable false, back or a tap outside cannot dismiss it, so only its two
            // buttons leave it.
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, "PrivacyDialog")
        } else {
            openNextScreen(this)
        }
    }

    companion object {

        // Login screen without a valid session, else main or gesture lock screen
        private fun openNextScreen(activity: Activity) {
            activity.startActivity(
                if (UserManager.getInstance().token != null && UserManager.getInstance().phone != "13800000000") {
                    if (UserManager.getInstance().gesturePassword == null) {
                        Intent(activity, MainActivity::class.java)
                    } else {
                        Intent(activity, PatternLockerActivity::class.java)
                    }
                } else {
                    Intent(activity, LoginActivity::class.java)
                }
            )
            // Finishing takes the welcome screen off the back stack, so pressing back on the next
            // screen does not return here.
            activity.finish()
        }

        class PrivacyDialogFragment : DialogFragment() {
            // The activity it is shown in, so the system can make the dialog again with no arguments.
            private val aty: Activity get() = requireActivity()

            override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
            ): View? {
                // The transparent window background lets only the layout's own shape show.
                dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val view: View = inflater.inflate(R.layout.dialog_privacy_agreement, container, false)
                val privacyTextView: TextView = view.findViewById(R.id.privacy_desc)
                // LinkMovementMethod makes the links in the description text tappable.
                privacyTextView.movementMethod = LinkMovementMethod.getInstance()

                view.findViewById<TextView>(R.id.privacy_btn_no).setOnClickListener {
                    // Declining stores nothing, so the dialog appears again on the next launch.
                    aty.finish()
                }

                view.findViewById<TextView>(R.id.privacy_btn_yes).setOnClickListener {
                    PreferenceUtils.setAgreePrivacyAgreement(true)
                    PushUtils.initUmeng(aty)
                    dismiss()
                    // The activity is passed here because openNextScreen needs it to start the
                    // next screen and then finish it.
                    openNextScreen(aty)
                }

                return view
            }
        }
    }
}
