package com.ixrirex.smartlock.home.model.bean

/** The share information of the signed-in user. Its fields are not read by the app. */
class ShareInfoBean
