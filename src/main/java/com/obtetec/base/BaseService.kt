package com.obtetec.base

import android.app.Service

/**
 * Base of the app's services.
 */
abstract class BaseService : Service()
