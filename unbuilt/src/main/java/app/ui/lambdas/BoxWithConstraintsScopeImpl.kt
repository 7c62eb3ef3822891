/*
 * Holds a density and a packed constraints value for a box scope. maxHeight converts the height
 * bound to a Float through the density, or returns positive infinity when o4.a_2.d(constraints) is
 * false. Equality and hashing cover both fields.
 */
package app.ui.lambdas

class BoxWithConstraintsScopeImpl(density: r3.i1_2, val constraints: Long) {

	val density: o4.c_2 = density

	fun maxHeight(): Float {
		return if (o4.a_2.d(constraints)) {
			val maxHeight = o4.a_2.h(constraints)
			density.I(maxHeight)
		} else {
			Float.POSITIVE_INFINITY
		}
	}

	override fun equals(other: Any?): Boolean {
		return this === other ||
				other is BoxWithConstraintsScopeImpl &&
				density == other.density &&
				constraints == other.constraints
	}

	override fun hashCode(): Int {
		var result = density.hashCode()
		result = 31 * result + constraints.hashCode()
		return result
	}

	override fun toString(): String {
		return "BoxWithConstraintsScopeImpl(density=$density, constraints=${o4.a_2.k(constraints)})"
	}
}
