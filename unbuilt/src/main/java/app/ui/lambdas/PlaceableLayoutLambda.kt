/*
 * Places every child in array order using a width from a measure policy and the matching widths
 * entry; the policy comes from the child's b1_2 data when present, and from measurer.b otherwise.
 */
package app.ui.lambdas

class PlaceableLayoutLambda(
    val children: Array<r3.y0_2?>,
    val measurer: w_2,
    val constraints: Int,
    val density: r3.o0_2,
    val widths: IntArray
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        p1 as r3.x0_2
        var i = 0
        for (child in children) {
            // i is incremented before it is used, so widths[i - 1] indexes the current child
            // starting from 0.
            i++
            val targetConstraints = child!!.C()
            val cacheConstraints = if (targetConstraints is b1_2) targetConstraints else null
            val layoutDir = density.layoutDirection
            val measurePolicy = cacheConstraints?.c?.a ?: measurer.b
            val calculatedWidth = measurePolicy.a(child.d, constraints, layoutDir)
            val sumSoFar = widths[i - 1]
            r3.x0_2.i(p1, child, calculatedWidth, sumSoFar)
        }
        return Unit
    }
}
