package screens

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.ui.device.LockInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LockInfoTest : ScreenTest() {

    private fun open(bean: LockBean) = Robolectric.buildActivity(LockInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LockInfoActivity::class.java).putExtra("INTENT_KEY_LOCK_BEAN", bean)).setup().get()

    private fun LockInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun LockInfoActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTheLockAndReportsPowerAndFirmwareVersionOnOpening() {
        signIn()
        val (remote, bean) = lock()
        bean.apply {
            softVersion = "1.20.08.05"; softVersionCode = 0x11140805; power = "87"; nbIMEI = "IMEI-1"
            lockModel = "M7"; pwdCount = 3; rfCount = 2; lockTime = 1_700_000_000L; nbStat = 1
        }
        MyLocksCache.getInstance().addLocks(listOf(LockBean().apply { lockId = MAC; softVersion = "1.0" }))
        val activity = open(bean)

        assertEquals(listOf("1.20.08.05", "87%", "M7", "IMEI-1", "3", "2", "在线"), listOf(R.id.lock_info_tv_soft_version,
            R.id.lock_info_tv_power, R.id.lock_info_tv_model, R.id.lock_info_tv_serial, R.id.lock_info_tv_password_count,
            R.id.lock_info_tv_rf_count, R.id.lock_info_tv_nbstat).map { activity.text(it) })
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(1_700_000_000_000L)),
            activity.text(R.id.lock_info_tv_lock_time))
        // bit 4 of the top version byte: an NB lock, so the NB rows show and the Wi-Fi row does not
        assertEquals(listOf(true, true, false), listOf(R.id.lock_info_nbimei_parent, R.id.lock_info_nbstat_parent,
            R.id.lock_info_wifi_parent).map { activity.shown(it) })

        waitFor { MyLocksCache.getInstance().findLock(MAC)!!.softVersion == "1.20.08.05" }
        assertEquals(0x11140805, MyLocksCache.getInstance().findLock(MAC)!!.softVersionCode)
        assertEquals("1.20.08.05", remote.fields["firmwareVersion"])
        waitFor { received("updateLockBasicSet").isNotEmpty() }
        val power = received("updateLockBasicSet")[0].body
        assertTrue(power, power.contains("\"electricity\":\"87\"") && power.contains("\"serialNumber\":\"IMEI-1\""))
    }

    @Test
    fun updateIconSaysWhenTheServiceHasNothingNewer() {
        signIn()
        val (_, bean) = lock()
        bean.softVersion = "1.20.08.05"; bean.softVersionCode = 0x01140805
        cloud.firmware += mapOf("productType" to 0, "firmwareType" to "1", "version" to "1.20.08.05", "fileVersion" to 0x01140805)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = open(bean)

        activity.findViewById<View>(R.id.lock_info_iv_update).performClick()
        waitFor { toast() == "暂无可更新的版本" }
        assertEquals(1, received("getVersion").size)
    }
}
