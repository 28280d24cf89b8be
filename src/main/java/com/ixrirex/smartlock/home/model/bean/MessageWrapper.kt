/*
 * A parsed page of push messages; the list and each of its fields may be null.
 */
package com.ixrirex.smartlock.home.model.bean

/** A page of push messages. */
class MessageWrapper {
    var list: List<MessageBean>? = null

    class MessageBean {
        var title: String? = null
        var pushDate: String? = null
        var text: String? = null
    }
}
