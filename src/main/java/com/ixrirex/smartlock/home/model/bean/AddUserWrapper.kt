package com.ixrirex.smartlock.home.model.bean

/** The server's answer to adding a user to a lock. Its fields are not read by the app. */
class AddUserWrapper
