package com.ixrirex.smartlock.home.model.bean

/** One password status change sent to the server. Its fields are not read by the app. */
class PasswordRequest
