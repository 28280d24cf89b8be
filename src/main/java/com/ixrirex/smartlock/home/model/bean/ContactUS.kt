package com.ixrirex.smartlock.home.model.bean

/** The contact details shown on the contact-us screen. Its fields are not read by the app. */
class ContactUS
