package com.ixrirex.smartlock.home.model.bean

/** The quality (QA) information of a lock. Its fields are not read by the app. */
class QaInfo
