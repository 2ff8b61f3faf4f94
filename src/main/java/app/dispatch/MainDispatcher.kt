/*
 * Declares MainDispatcher as a singleton object built on SingletonBase.
 */
package app.dispatch

import app.base.SingletonBase

object MainDispatcher : SingletonBase()
