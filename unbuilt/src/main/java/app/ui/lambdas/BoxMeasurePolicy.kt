/*
 * Sizes a box from its children. Each child is measured with the given constraints, or with bits 2
 * to 32 cleared when propagateMinConstraints is false. The box width and height are the largest of
 * the values read from the constraints and every child's d and e. The sizes and placeables then go
 * to a placement block built with this policy: PlaceChildBlock for one child, PlaceChildrenBlock
 * for several.
 */
package app.ui.lambdas

class BoxMeasurePolicy(
	val alignment: t2.h_2,
	val propagateMinConstraints: Boolean
): r3.m0_2 {
	override fun d(measureScope: r3.o0_2, measurables: List<r3.l0_2>, constraints: Long): r3.n0_2 {
		if (measurables.isEmpty()) {
			// With no children, the box size comes straight from the constraints.
			return r3.o0_2.u(measureScope, o4.a_2.j(constraints), o4.a_2.i(constraints), k1.p1_2(29))
		}
		var rawConstraints = constraints
		if (!propagateMinConstraints) {
			rawConstraints = rawConstraints and 0x1fffffffcL.inv()
		}
		if (measurables.size == 1) {
			val measurable = measurables[0]
			measurable.C()
			val placeable = measurable.A(rawConstraints)
			val boxWidth = maxOf(o4.a_2.j(constraints), placeable.d)
			val boxHeight = maxOf(o4.a_2.i(constraints), placeable.e)
			return r3.o0_2.u(measureScope, boxWidth, boxHeight, PlaceChildBlock(placeable, measurable, measureScope, boxWidth, boxHeight, this))
		}
		val placeables = arrayOfNulls<r3.y0_2>(measurables.size)
		// Width and height are shared with the placement block, so they are held in references.
		val boxWidth = kotlin.jvm.internal.Ref.IntRef()
		boxWidth.element = o4.a_2.j(constraints)
		val boxHeight = kotlin.jvm.internal.Ref.IntRef()
		boxHeight.element = o4.a_2.i(constraints)
		for (i in measurables.indices) {
			val measurable = measurables[i]
			measurable.C()
			val placeable = measurable.A(rawConstraints)
			placeables[i] = placeable
			// Example: a constraint value of 100 and children of width 80 and 120 give a box width
			// of 120.
			boxWidth.element = maxOf(boxWidth.element, placeable.d)
			boxHeight.element = maxOf(boxHeight.element, placeable.e)
		}

		return r3.o0_2.u(measureScope, boxWidth.element, boxHeight.element, PlaceChildrenBlock(placeables, measurables, measureScope, boxWidth, boxHeight, this))
	}

	override fun equals(other: Any?): Boolean {
		return this === other ||
				other is BoxMeasurePolicy &&
				alignment == other.alignment &&
				propagateMinConstraints == other.propagateMinConstraints
	}

	override fun hashCode(): Int {
		var result = alignment.hashCode()
		result = 31 * result + propagateMinConstraints.hashCode()
		return result
	}

	override fun toString(): String {
		return "BoxMeasurePolicy(alignment=$alignment, propagateMinConstraints=$propagateMinConstraints)"
	}
}
