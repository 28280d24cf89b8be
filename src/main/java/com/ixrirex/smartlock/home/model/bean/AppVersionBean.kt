package com.ixrirex.smartlock.home.model.bean

/** The latest app version. Its fields are not read by the app. */
class AppVersionBean
