/*
 * Declares an empty contract type that extends BaseContract and adds no members.
 */
package app.lock.callback

import com.obtetec.base.BaseContract

interface LockEventCallback : BaseContract
