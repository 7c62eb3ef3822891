/*
 * Describes padding on four sides as an element that creates or updates a w0_2 node with the same
 * four values and rtlAware set to true. Construction passes a message to s1.a_2.a when any side is
 * negative, while NaN passes the check.
 */
package app.ui.lambdas

internal class PaddingElement(
	val left: Float,
	val top: Float,
	val right: Float,
	val bottom: Float,
	val inspectorInfo: Function1<*, *>
): t3.v0_2() {

	init {
		if (!(left>=0f || left.isNaN())
			or !(top>=0f || top.isNaN())
			or !(right>=0f || right.isNaN())
			or !(bottom>=0f || bottom.isNaN())
		) {
			s1.a_2.a("Padding must be non-negative")
		}
	}

	override fun hashCode(): Int {
		var result = left.hashCode()
		result = 31 * result + top.hashCode()
		result = 31 * result + right.hashCode()
		result = 31 * result + bottom.hashCode()
		result = 31 * result + true.hashCode()
		return result
	}

	override fun equals(other: Any?): Boolean {
		val that = other as? PaddingElement ?: return false
		// Sides are compared with o4.f_2.b, and inspectorInfo takes no part in equality or
		// hashing.
		return o4.f_2.b(this.left, that.left)
				&& o4.f_2.b(this.top, that.top)
				&& o4.f_2.b(this.right, that.right)
				&& o4.f_2.b(this.bottom, that.bottom)
				&& true
	}

	override fun e(): t2.o {
		val node = w0_2()
		node.left = left
		node.top = top
		node.right = right
		node.bottom = bottom
		node.rtlAware = true
		return node
	}

	override fun f(node: t2.o) {
		node as w0_2

		node.left = left
		node.top = top
		node.right = right
		node.bottom = bottom
		node.rtlAware = true
	}
}
