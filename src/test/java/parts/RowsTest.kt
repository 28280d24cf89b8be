/*
 * Binds rows of several list adapters under Robolectric and checks which views they show, their
 * text and style, and the click callbacks they fire. bind imitates RecyclerView by creating one
 * holder per item and binding it at that item's position, then returns the row views. adapterOf
 * wraps a single ItemDelegate in a BaseListAdapter. A separate case checks that
 * LockRecordPopupAdapter.addAll notifies observers even when called from a thread without a
 * Looper.
 */
package parts

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.home.user.KeyUserItem
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.ui.device.adapter.DeviceItemAdapter
import com.ixrirex.smartlock.home.widget.LockRecordPopupAdapter
import com.ixrirex.smartlock.home.widget.LockRecordPopupWindow.MenuItem
import com.obtetec.base.adapter.BaseListAdapter
import com.obtetec.base.adapter.ItemDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RowsTest {

    private val parent = FrameLayout(ApplicationProvider.getApplicationContext())

    /** Binds each item into its own row, as RecyclerView does, and returns the row views. */
    private fun <T> bind(adapter: BaseListAdapter<T>, vararg items: T): List<View> {
        adapter.replaceAll(items.toList())
        return items.indices.map { position ->
            val holder: RecyclerView.ViewHolder = adapter.onCreateViewHolder(parent, 0)
            // An empty payload list asks for a full bind rather than a partial update.
            adapter.onBindViewHolder(holder, position, mutableListOf())
            holder.itemView
        }
    }

    private fun <T> adapterOf(delegate: () -> ItemDelegate<T>) = object : BaseListAdapter<T>() {
        // The factory runs on every getDelegate call, so each call gets a new delegate.
        override fun getDelegate(viewType: Int) = delegate()
    }

    private fun lock(userType: Int, userState: Int) = LockBean().apply {
        this.userType = userType
        this.userState = userState
        // The id encodes type and state, so lock(255, 4) becomes L255-4 and each click can be
        // traced to its row.
        lockId = "L$userType-$userState"
    }

    @Test
    fun deviceRowShowsRemoteCodeOrBindByUserTypeAndState() {
        val clicks = mutableListOf<String>()
        val rows = bind(
            adapterOf { DeviceItemAdapter { flag, data, position -> clicks.add("$flag ${data?.lockId} $position") } },
            lock(255, 4), lock(255, 5), lock(255, 1), lock(1, 0), lock(2, 0)
        )
        // Each row becomes two digits: remote-code visibility, then bind visibility; "01" means
        // only bind is shown.
        val shown = rows.map { row ->
            listOf(R.id.device_item_remote_code, R.id.device_item_bind)
                .joinToString("") { if (row.findViewById<View>(it).visibility == View.VISIBLE) "1" else "0" }
        }
        // Type 255 with state 4 or 5 shows bind, type 255 with state 1 and type 1 show the remote
        // code, and type 2 shows neither.
        assertEquals(listOf("01", "01", "10", "10", "00"), shown)

        rows[0].findViewById<View>(R.id.device_item_bind).performClick()
        rows[3].findViewById<View>(R.id.device_item_remote_code).performClick()
        // Each click is recorded as flag, lockId and position: bind sends flag 2 for row 0, and
        // the remote code sends flag 1 for lock(1, 0) at position 3.
        assertEquals(listOf("2 L255-4 0", "1 L1-0 3"), clicks)
    }

    @Test
    fun keyRowNamesTheLoggedInUsersOwnKeyMe() {
        fun key(userId: String) = KeyListWrapper.KeyWrapper().apply {
            lockUserId = userId
            userNickname = "nick-$userId"
            userType = 1
        }
        // The item is built with u1 as the logged-in user, so u1's row shows the fixed own-key
        // label instead of its nickname, while u2's row shows nick-u2.
        val rows = bind(adapterOf { KeyUserItem("u1") }, key("u1"), key("u2"))
        val names = rows.map { it.findViewById<TextView>(R.id.user_manage_item_name).text.toString() }
        assertEquals(listOf("我", "nick-u2"), names)
        // This is the role label for userType 1.
        assertEquals("管理员", rows[1].findViewById<TextView>(R.id.user_manage_item_role).text.toString())
    }

    @Test
    fun addAllTellsTheListAtOnceEvenFromAThreadWithoutALooper() {
        val adapter = LockRecordPopupAdapter()
        var changes = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Counts whole-list change notifications.
            override fun onChanged() { changes++ }
        })
        adapter.addAll(listOf(MenuItem("全部", true)))
        assertEquals(1, changes)
        // The worker thread has no Looper, so a notification that needed one would throw and be
        // caught by the handler below.
        val worker = Thread { adapter.addAll(listOf(MenuItem("开锁", false))) }
        var failure: Throwable? = null
        worker.setUncaughtExceptionHandler { _, e -> failure = e }
        worker.start(); worker.join()
        // No failure, two notifications and two items show that the second addAll appended its
        // item and notified synchronously on the worker thread.
        assertEquals(listOf(null, 2, 2), listOf(failure, changes, adapter.itemCount))
    }

    @Test
    fun recordMenuRowIsBoldWithIconOnlyWhenSelected() {
        val rows = bind(LockRecordPopupAdapter(), MenuItem("全部", true), MenuItem("开锁", false))
        val looks = rows.map {
            val text = it.findViewById<TextView>(R.id.lock_record_pop_item_tv)
            "${text.text} ${text.typeface == Typeface.defaultFromStyle(Typeface.BOLD)} ${it.findViewById<ImageView>(R.id.lock_record_pop_item_iv).visibility}"
        }
        // The selected item is bold with a visible icon; the unselected one is not bold and its
        // icon is INVISIBLE rather than GONE.
        assertEquals(listOf("全部 true ${View.VISIBLE}", "开锁 false ${View.INVISIBLE}"), looks)
    }
}
