/*
 * Sets a cell's alpha and uniform scale from its center distance; at distance 1, alpha is about
 * 0.69 and scale 0.85.
 */
package com.belrelix.alarm

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class HWheelPickerItemScale(
    private val dist: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = (1f - dist / 3.2f).coerceIn(0.1f, 1f)
        val s = 1f - dist * 0.15f
        layer.scaleX = s
        layer.scaleY = s
    }
}
