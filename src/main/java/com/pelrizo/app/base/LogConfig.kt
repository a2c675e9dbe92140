/*
 * Carries a single debug flag, fixed when the object is made.
 */
package com.pelrizo.app.base

class LogConfig(val debug: Boolean)
