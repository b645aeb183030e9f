package com.belrelix.alarm

class ItemContentTypeAt(
  private val contentType: Function1<Any?, Any?>,
  private val items: List<Any?>
) : Function1<Int, Any?> {
  /**
   * Index lookup for a per-item content type. An out-of-range i throws.
   */
  override fun invoke(i: Int) = contentType(items[i])
}
