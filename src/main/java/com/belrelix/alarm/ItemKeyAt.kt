package com.belrelix.alarm

class ItemKeyAt(
  private val key: Function1<Any?, Any>,
  private val items: List<Any?>
) : Function1<Int, Any?> {
  /**
   * Index lookup for a per-item key. An out-of-range i throws.
   */
  override fun invoke(i: Int) = key(items[i])
}
