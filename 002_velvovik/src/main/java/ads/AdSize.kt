/*
 * Holds an ad size in dp and converts each side to pixels using the display density.
 */
package ads

import android.content.Context

/** Ad size in dp. */
class AdSize(val width: Int, val height: Int) {

    fun widthPixels(context: Context): Int = toPixels(width, context)

    fun heightPixels(context: Context): Int = toPixels(height, context)

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.625 gives
     * 131.25 + 0.5, hence 131.
     */
    private fun toPixels(dp: Int, context: Context) =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        val DEFAULT = AdSize(320, 50)
    }
}
