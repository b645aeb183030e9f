/*
 * A content-type function that ignores its item and always returns null.
 */
package com.belrelix.alarm

object NullContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?) = null
}
