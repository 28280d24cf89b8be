// Stand-in for the lock cloud service (the app's DeviceApi and UserApi), an HTTP server on
// 127.0.0.1 with its state in memory. It answers every path the two API interfaces declare in the
// {code, message, data} shape, keeps what requests write and answers reads from it. Requests other
// than sign-up, login, codes and app information need a token from a login, else HTTP 401. Every
// request received is kept in [requests] for tests.
package cloud

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class CloudService {

    class Recorded(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: String)

    class User(val userId: String, val phone: String, var password: String?) {
        var nickname: String? = phone
        var patternLock: String? = null
        var headImg: String? = null
        var deviceToken: String? = null
        var active = true
    }

    /** A user of a lock: role (255 super admin, 1 admin, 0 user), state (0 in use, 2 frozen, 4 binding) and keys. */
    class Member(val userId: String, var userType: Int, var userState: Int, val authUserId: String?) {
        val keyId = UUID.randomUUID().toString()
        val authKey = UUID.randomUUID().toString().replace("-", "")
        /** The user's 128-bit communication and signing keys for the lock, which the lock shares. */
        val commKey = key128()
        val signKey = key128()
        var nickname: String? = null
        val rfCards = sortedMapOf<Int, String?>()
        val pendingRfCards = mutableMapOf<Int, String?>()
        val passwords = sortedSetOf<Int>()
        val fingerprints = sortedSetOf<Int>()
        val blueKeys = linkedSetOf<String>()
    }

    class Lock(val lockerId: String) {
        val fields = mutableMapOf<String, Any?>("lockerId" to lockerId)
        val members = linkedMapOf<String, Member>()
        val openLogs = mutableListOf<Map<String, Any?>>()
        val alarmLogs = mutableListOf<Map<String, Any?>>()
        var emergencyCode: String? = null
        var hot = 0
    }

    private class Fail(val code: Int, message: String) : Exception(message)

    private object Unauthorized : Exception()

    private inner class Call(val params: MutableMap<String, Any?>, val body: Any?, val token: String?) {
        val user: User get() = users.values.firstOrNull { token != null && tokens[token] == it.userId } ?: throw Unauthorized
        fun str(key: String) = params[key]?.let { if (it is Double && it % 1 == 0.0) it.toLong().toString() else it.toString() }
        fun int(key: String) = str(key)?.toDoubleOrNull()?.toInt()
        fun index(key: String) = int(key) ?: throw Fail(118, "编号为空")
        fun lock() = locks[str("lockerId") ?: str("lockId")] ?: throw Fail(112, "门锁不存在")
        /** The member the request names (lockerUserId), else the caller. */
        fun member(lock: Lock = lock()) = lock.members[str("lockerUserId") ?: user.userId] ?: throw Fail(114, "用户不在此门锁")
    }

    val requests = CopyOnWriteArrayList<Recorded>()
    val users = linkedMapOf<String, User>()
    val locks = linkedMapOf<String, Lock>()
    val tokens = mutableMapOf<String, String>()
    /** The codes sent by SMS, by phone. */
    val smsCodes = mutableMapOf<String, String>()
    val messages = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    val tasks = mutableListOf<MutableMap<String, Any?>>()
    val feedback = mutableListOf<Map<String, Any?>>()
    val fixtureReports = mutableListOf<Any?>()
    val shares = mutableListOf<Map<String, Any?>>()
    val nbReports = mutableListOf<Map<String, Any?>>()
    val passwordReports = mutableListOf<Any?>()
    /** The firmware catalogue: productType, firmwareType, version, fileVersion, url. */
    val firmware = mutableListOf<Map<String, Any?>>()
    /** The app releases: versionCode, versionName, url. */
    val appVersions = mutableListOf<Map<String, Any?>>()
    val contact = mutableMapOf<String, Any?>()
    private var version = 1L

    private val gson = Gson()
    private var server: HttpServer? = null

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): CloudService {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> handle(exchange) }
            it.start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    /** Registers a user as sign-up does; returns the user. */
    @Synchronized
    fun addUser(phone: String, password: String?): User =
        User(UUID.randomUUID().toString().replace("-", "").take(16), phone, password).also { users[phone] = it }

    /** Puts a lock in service with the given user as its super admin. */
    @Synchronized
    fun addLock(lockerId: String, owner: User, nickname: String? = lockerId): Lock = Lock(lockerId).also {
        it.fields["nickname"] = nickname
        it.members[owner.userId] = Member(owner.userId, 255, 0, owner.userId)
        locks[lockerId] = it
        version++
    }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val uri = exchange.requestURI
        val headers = exchange.requestHeaders.mapValues { it.value.joinToString(",") }
        requests.add(Recorded(exchange.requestMethod, uri.path, uri.rawQuery, headers, body))
        val query = uri.rawQuery?.split("&")?.filter { it.contains("=") }?.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") as Any?
        } ?: emptyMap()
        val json: Any? = if (headers["Content-type"].orEmpty().contains("json")) gson.fromJson(body, Any::class.java) else body
        @Suppress("UNCHECKED_CAST")
        val params = (query + ((json as? Map<String, Any?>) ?: emptyMap())).toMutableMap()
        val call = Call(params, json, exchange.requestHeaders.getFirst("Authorization"))
        val route = routes[uri.path.removePrefix("/anxinjia")]
        var status = 200
        val reply = try {
            if (route == null) {
                status = 404
                mapOf("code" to 404, "message" to "no such path")
            } else {
                mapOf("code" to 0, "message" to "success", "data" to synchronized(this) { route(call) })
            }
        } catch (e: Fail) {
            mapOf("code" to e.code, "message" to e.message)
        } catch (e: Unauthorized) {
            status = 401
            mapOf("code" to 401, "message" to "token invalid")
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun key128(): String = Random.nextBytes(16).joinToString("") { String.format("%02X", it) }
    }

    private fun newCode(phone: String?): Any? {
        if (phone.isNullOrEmpty()) throw Fail(101, "手机号不能为空")
        smsCodes[phone] = String.format(Locale.US, "%06d", Random.nextInt(1000000))
        return null
    }

    private fun checkCode(c: Call) {
        val phone = c.str("userPhone")
        if (phone == null || smsCodes[phone] == null || smsCodes[phone] != c.str("checkCode")) throw Fail(102, "验证码错误")
        smsCodes.remove(phone)
    }

    private fun login(user: User): Map<String, Any?> {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.userId
        return mapOf("userId" to user.userId, "nickname" to user.nickname, "phone" to user.phone, "accessToken" to token,
            "patternLock" to user.patternLock, "headImg" to user.headImg)
    }

    private fun notify(userId: String, title: String, text: String) {
        messages.getOrPut(userId) { mutableListOf() }.add(0, mapOf("title" to title, "text" to text,
            "pushDate" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())))
    }

    /** The lock as one of its users sees it in the lock list. */
    private fun wrapper(lock: Lock, m: Member): Map<String, Any?> = lock.fields + mapOf("lockerUserId" to m.userId,
        "lockAuthUserId" to m.authUserId, "keyId" to m.keyId, "userType" to m.userType, "userState" to m.userState,
        "authKey" to m.authKey, "role" to m.userType, "commKey" to m.commKey, "signKey" to m.signKey, "userPhone" to users.values.firstOrNull { it.userId == m.userId }?.phone)

    private fun lockList(c: Call): List<Map<String, Any?>> {
        val userId = c.user.userId
        return locks.values.mapNotNull { lock -> lock.members[userId]?.let { wrapper(lock, it) } }
    }

    private fun page(c: Call, list: List<Any?>): List<Any?> {
        val size = c.int("pageSize") ?: return list
        return list.drop(((c.int("pageNum") ?: 1) - 1) * size).take(size)
    }

    private fun changed(value: Any? = true): Any? {
        version++
        return value
    }

    private fun task(lock: Lock, m: Member, optionType: Int) {
        tasks.add(wrapper(lock, m).toMutableMap().also { it["optionType"] = optionType })
    }

    private fun reset(c: Call): Any? {
        val lock = c.lock()
        lock.members.clear()
        lock.emergencyCode = null
        locks.remove(lock.lockerId)
        return changed()
    }

    private fun setFields(c: Call, vararg keys: String): Any? {
        val lock = c.lock()
        keys.forEach { k -> if (c.params.containsKey(k)) lock.fields[k] = c.params[k] }
        return changed()
    }

    private val switches = arrayOf("normallyOpenSwitch", "volume", "notClosedAlarmSwitch", "randomCodeSwitch", "lockedOutSwitch",
        "lwirSwitch", "electricity", "serialNumber", "firmwareVersion")

    private val routes = HashMap<String, (Call) -> Any?>()

    private fun on(path: String, route: (Call) -> Any?) {
        routes[path] = route
    }

    init {
        // account
        on("/api/v1/user/getSmsCode") { c -> newCode(c.str("userPhone")) }
        on("/api/v1/user/registerCheckCode") { c ->
            if (users.containsKey(c.str("userPhone"))) throw Fail(103, "手机号已注册")
            newCode(c.str("userPhone"))
        }
        on("/api/v1/user/updatePhone") { c ->
            checkCode(c)
            addUser(c.str("userPhone")!!, c.str("userPassword")).userId
        }
        on("/api/v1/user/checkPhone") { c -> users.containsKey(c.str("userPhone")) }
        on("/api/v1/user/getUserInfo") { c ->
            val user = users[c.str("userPhone")] ?: throw Fail(104, "用户不存在")
            val pattern = c.str("patternLock")
            if (if (pattern != null) pattern != user.patternLock else c.str("userPassword") != user.password) throw Fail(105, "密码错误")
            login(user)
        }
        on("/api/v1/user/getUserInfoById") { c ->
            checkCode(c)
            login(users[c.str("userPhone")] ?: throw Fail(104, "用户不存在"))
        }
        on("/api/v1/user/changePassword") { c ->
            checkCode(c)
            (users[c.str("userPhone")] ?: throw Fail(104, "用户不存在")).password = c.str("userPassword")
            true
        }
        on("/api/v1/user/registeredCheckCode") { c -> c.user.deviceToken = c.str("deviceToken"); true }
        on("/api/v1/user/getFirmwareVersion") { c -> c.user.patternLock = c.str("patternLock"); true }
        on("/api/v1/user/openidCheckBindLock") { c -> lockList(c).isNotEmpty() }
        on("/api/v1/user/changePortrait") { c ->
            val user = c.user
            val name = Regex("filename=\"([^\"]*)\"").find(c.body.toString())?.groupValues?.get(1) ?: throw Fail(106, "没有文件")
            user.headImg = "/portrait/${user.userId}/$name"
            user.headImg
        }
        on("/api/v1/user/getMessages") { c -> mapOf("list" to page(c, messages[c.user.userId].orEmpty())) }
        on("/api/v1/user/getAppVersion") { c -> appVersions.filter { (it["versionCode"] as Number).toInt() > (c.int("versionCode") ?: 0) }.maxByOrNull { (it["versionCode"] as Number).toInt() } }
        on("/api/v1/user/getContactUs") { _ -> contact }
        on("/api/v1/user/getLockLog") { c -> c.user; gson.toJson(c.lock().openLogs) }
        on("/api/v1/user/getLockSysConfig") { c -> c.user; c.lock().fields }
        on("/api/v1/locker/setAccountActive") { c -> c.user.active = c.str("active") != "0"; true }
        // lock list and binding
        on("/api/v1/locker/loginUserLocks") { c -> mapOf("version" to version, "lockInfoDtoList" to lockList(c)) }
        on("/api/v1/locker/pager/loginUserLocks") { c -> mapOf("version" to version, "lockInfoDtoList" to page(c, lockList(c))) }
        on("/api/v1/locker/registrySuperAdmin") { c ->
            val user = c.user
            val id = c.str("lockerId") ?: throw Fail(112, "门锁不存在")
            val lock = locks.getOrPut(id) { Lock(id) }
            val owner = lock.members.values.firstOrNull { it.userType == 255 && it.userId != user.userId && it.userState == 0 }
            if (owner != null) throw Fail(113, "门锁已被绑定")
            lock.fields["nickname"] = c.str("lockerNickname") ?: id
            c.str("mac")?.let { lock.fields["mac"] = it }
            lock.members[user.userId] = Member(user.userId, 255, 4, user.userId)
            mapOf("lockerId" to id, "bindStatus" to 4)
        }
        on("/api/v1/locker/registryComplate") { c -> c.member().userState = 0; changed() }
        on("/api/v1/locker/rebind") { c -> c.member().userState = 0; changed() }
        on("/api/v1/locker/isCanRegistryNormal") { c -> c.user; c.lock().members.values.any { it.userType == 255 && it.userState == 0 } }
        on("/api/v1/locker/existByLocKId") { c -> c.user; locks.containsKey(c.str("lockerId")) }
        on("/api/v1/locker/getLockCommonStatus") { c -> c.user; c.lock().members.isNotEmpty() }
        on("/api/v1/locker/preRegistryCommon") { c -> c.member(); true }
        on("/api/v1/locker/v2/checkSuperAdminResiged") { c ->
            val lock = c.lock()
            val m = c.member(lock)
            mapOf("userId" to m.userId, "lockId" to lock.lockerId, "authUserId" to m.authUserId, "keyId" to m.keyId, "role" to m.userType,
                "password" to m.authKey)
        }
        // users of a lock
        on("/api/v1/locker/getAllUsersByLock") { c ->
            c.user
            mapOf("list" to c.lock().members.values.map { m ->
                val u = users.values.firstOrNull { it.userId == m.userId }
                mapOf("lockUserId" to m.userId, "lockAuthUserId" to m.authUserId, "keyId" to m.keyId, "userType" to m.userType,
                    "userState" to m.userState, "userNickname" to (m.nickname ?: u?.nickname), "headImgUrl" to u?.headImg)
            })
        }
        on("/api/v1/locker/preRegistryNormal") { c ->
            val lock = c.lock()
            val admin = c.user
            val u = users[c.str("userPhone")] ?: throw Fail(104, "用户不存在")
            if (lock.members.containsKey(u.userId)) throw Fail(115, "用户已在此门锁")
            lock.members[u.userId] = Member(u.userId, c.int("userType") ?: 0, 4, admin.userId)
            mapOf("lockerUserId" to u.userId, "lockerId" to lock.lockerId)
        }
        on("/api/v1/locker/registryNormal") { c ->
            val lock = c.lock()
            val m = c.member(lock)
            m.userState = 0
            c.str("nickname")?.let { m.nickname = it }
            task(lock, m, 2)
            notify(m.userId, "门锁用户", "您已被添加为门锁 ${lock.fields["nickname"]} 的用户")
            changed()
        }
        on("/api/v1/locker/registryNormalComplate") { c ->
            val m = c.member()
            tasks.removeAll { it["lockerId"] == c.str("lockerId") && it["lockerUserId"] == m.userId }
            changed()
        }
        on("/api/v1/locker/updateNickname") { c -> c.member().nickname = c.str("nickname"); true }
        on("/api/v1/locker/tackBackKey") { c ->
            val lock = c.lock()
            val m = c.member(lock)
            lock.members.remove(m.userId)
            task(lock, m, 1)
            notify(m.userId, "钥匙收回", "门锁 ${lock.fields["nickname"]} 的钥匙已被收回")
            changed()
        }
        on("/api/v1/locker/preRoleTransaction") { c -> c.lock().members[c.user.userId]?.userType == 255 }
        on("/api/v1/locker/roleTransactionDto") { c ->
            val lock = c.lock()
            val me = lock.members[c.user.userId]
            if (me?.userType != 255) throw Fail(117, "不是超级管理员")
            val target = c.member(lock)
            me.userType = 0
            target.userType = 255
            notify(target.userId, "权限转移", "您已成为门锁 ${lock.fields["nickname"]} 的超级管理员")
            changed()
        }
        on("/api/v1/locker/preRecovertUserLock") { c -> c.member().userState != 0 }
        on("/api/v1/locker/recovertUserLock") { c ->
            val m = c.member()
            m.userState = 0
            tasks.removeAll { it["lockerId"] == c.str("lockerId") && it["lockerUserId"] == m.userId }
            changed()
        }
        on("/api/v1/locker/preUserRebackLock") { c -> c.member().userType != 255 }
        on("/api/v1/locker/userRebackLock") { c -> c.lock().members.remove(c.member().userId); changed() }
        on("/api/v1/locker/presuperAdminResetLock") { c -> c.lock().members[c.user.userId]?.userType == 255 }
        on("/api/v1/locker/superAdminResetLock") { c ->
            if (c.lock().members[c.user.userId]?.userType != 255) throw Fail(117, "不是超级管理员")
            reset(c)
        }
        on("/api/v1/locker/returnFactoryResetLock") { c -> c.member(); reset(c) }
        on("/api/v1/locker/findLockerTask") { c ->
            val mine = lockList(c).map { it["lockerId"] }
            tasks.filter { it["lockerId"] in mine && (c.str("lockerId") == null || it["lockerId"] == c.str("lockerId")) }
        }
        // keys of a user
        on("/api/v1/locker/findExtendKeys") { c ->
            val m = c.member()
            mapOf("rfCardList" to m.rfCards.map { mapOf("index" to it.key, "rfCardNickname" to it.value) },
                "blueKeyList" to m.blueKeys.map { mapOf("blueKeyId" to it) },
                "fingerprintList" to m.fingerprints.map { mapOf("fingerprintNo" to it) },
                "passwordList" to m.passwords.map { mapOf("pwdNo" to it) })
        }
        on("/api/v1/locker/preRegistryRfCard") { c ->
            val m = c.member()
            if (m.rfCards.isNotEmpty()) throw Fail(116, "该用户已有门卡")
            val index = (1..1000).first { it !in m.rfCards && it !in m.pendingRfCards }
            m.pendingRfCards[index] = c.str("rfCardNickname")
            mapOf("index" to index, "rfCardNickname" to c.str("rfCardNickname"))
        }
        on("/api/v1/locker/checkRegistryRfCard") { c -> c.index("rfcardIndex").let { it in c.member().pendingRfCards || it in c.member().rfCards } }
        on("/api/v1/locker/registryRfCard") { c ->
            val m = c.member()
            val index = c.index("rfcardIndex")
            val name = m.pendingRfCards.remove(index)
            // status 0: the card was written to the lock; any other status gives the number back.
            if ((c.int("status") ?: 0) == 0) m.rfCards[index] = c.str("rfCardNickname") ?: name
            true
        }
        on("/api/v1/locker/removeRfCard") { c -> c.member().rfCards.remove(c.index("rfcardIndex")) != null || throw Fail(119, "门卡不存在") }
        on("/api/v1/locker/preRegistryPassword") { c -> c.member().let { m -> mapOf("pwdNo" to (1..100).first { it !in m.passwords }) } }
        on("/api/v1/locker/checkRegistryPassword") { c -> c.index("passwordIndex") !in c.member().passwords }
        on("/api/v1/locker/registryPassword") { c -> c.member().passwords.add(c.index("passwordIndex")) }
        on("/api/v1/locker/removePassword") { c -> c.member().passwords.remove(c.index("passwordIndex")) || throw Fail(119, "密码不存在") }
        on("/api/v1/locker/updatePasswordStatus") { c -> c.user; passwordReports.add(c.body) }
        on("/api/v1/locker/preRegistryFingerPrint") { c -> c.member().let { m -> (1..100).first { it !in m.fingerprints }.toString() } }
        on("/api/v1/locker/checkCanRegistryFingerPrint") { c -> c.member().fingerprints.size < 100 }
        on("/api/v1/locker/registryFingerPrint") { c -> c.member().fingerprints.add(c.index("fingerPrintIndex")) }
        on("/api/v1/locker/removeFingerPrint") { c -> c.member().fingerprints.remove(c.index("fingerPrintIndex")) || throw Fail(119, "指纹不存在") }
        on("/api/v1/locker/canRegistryBlueToothCard") { c ->
            val id = c.str("blueToothCardId") ?: throw Fail(118, "蓝牙钥匙为空")
            if (locks.values.any { l -> l.members.values.any { id in it.blueKeys } }) throw Fail(120, "蓝牙钥匙已被注册")
            c.member()
            id
        }
        on("/api/v1/locker/bluetoothCardComplate") { c -> c.member().blueKeys.add(c.str("blueToothCardId") ?: throw Fail(118, "蓝牙钥匙为空")) }
        // fob ids are unique, so the fob's holder is found by it
        on("/api/v1/locker/removeBlueToothCard") { c -> c.member(); c.lock().members.values.any { it.blueKeys.remove(c.str("blueToothCardId")) } || throw Fail(119, "蓝牙钥匙不存在") }
        // lock settings and reports
        on("/api/v1/locker/updateLockBasicSet") { c -> c.member(); setFields(c, *switches) }
        on("/api/v1/locker/synchronizationLockSet") { c -> c.member(); setFields(c, "normallyOpenSwitch", "volume") }
        on("/api/v1/locker/setLockSettings") { c -> c.member(); setFields(c, *switches) }
        on("/api/v1/locker/updateLockerNickName") { c -> c.member(); c.params["lockerNickname"]?.let { c.params["nickname"] = it }; setFields(c, "nickname") }
        on("/api/v1/locker/updateLockInfo") { c -> c.member(); c.params["lockerNickname"]?.let { c.params["nickname"] = it }; setFields(c, "nickname", "mac", *switches) }
        on("/api/v1/locker/updateFirmwareVersion") { c -> c.member(); setFields(c, "firmwareVersion") }
        on("/api/v1/locker/reportNBRemoteComplateStatus") { c -> c.member(); nbReports.add(c.params); true }
        on("/api/v1/locker/reportLockerHot") { c -> c.member(); c.lock().hot++; true }
        on("/api/v1/locker/updateLockStatus") { c -> feedback.add(c.params + ("userId" to c.user.userId)); true }
        on("/api/v1/locker/emergenceCreate") { c ->
            c.member()
            String.format(Locale.US, "%08d", Random.nextInt(100000000)).also { c.lock().emergencyCode = it }
        }
        on("/api/v1/locker/findQualityInfoByLockerId") { c ->
            val lock = c.lock()
            c.user
            mapOf("lockerId" to lock.lockerId, "serialNumber" to lock.fields["serialNumber"], "firmwareVersion" to lock.fields["firmwareVersion"])
        }
        on("/api/v1/locker/getSystemTime") { c -> c.user; System.currentTimeMillis() }
        on("/list/getVersion") { c ->
            c.user
            firmware.filter { it["productType"].toString() == c.str("productType") && it["firmwareType"].toString() == c.str("firmwareType") }
                .maxByOrNull { (it["fileVersion"] as Number).toInt() } ?: throw Fail(121, "暂无固件")
        }
        on("/share/getCurrentShareInfo") { c ->
            val share = mapOf("shareType" to c.int("shareType"), "userId" to c.user.userId, "code" to UUID.randomUUID().toString().take(8))
            shares.add(share)
            share
        }
        on("/data/uploadFixtureReport") { c -> fixtureReports.add(c.body) }
        // records
        on("/api/v1/locker/uploadLockerLogs") { c ->
            val lock = c.lock()
            c.member(lock)
            @Suppress("UNCHECKED_CAST")
            (c.params["logs"] as? List<Map<String, Any?>>).orEmpty().forEach {
                if (it["alarm"] == true || (it["type"] as? Number)?.toInt() == 2) lock.alarmLogs.add(0, it) else lock.openLogs.add(0, it)
            }
            true
        }
        on("/api/v1/locker/getLockerLogsList") { c -> c.member(); c.lock().openLogs.let { mapOf("total" to it.size, "list" to page(c, it)) } }
        on("/api/v1/locker/getAlarmLogsList") { c -> c.member(); c.lock().alarmLogs.let { mapOf("total" to it.size, "list" to page(c, it)) } }
    }
}
