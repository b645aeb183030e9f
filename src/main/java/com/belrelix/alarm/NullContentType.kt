package com.belrelix.alarm

/**
 * Gives every item the same null content type.
 */
object NullContentType : Function1<Any?, Void?> {
  override fun invoke(p1: Any?) = null
}
