/*
 * Supplies the modifier for a box's alignment pair. The default pair (g_2.b with t2.c_2.C0) gets
 * the shared defaultBoxModifier. Any other pair gets a DefaultBoxModifier that is rebuilt when the
 * changed bits or the composer's checks flag either argument, or when the stored slot still holds
 * f2.n.a.
 */
package app.ui.lambdas

@JvmField
val defaultBoxModifier: DefaultBoxModifier = DefaultBoxModifier(g_2.b, t2.c_2.C0)

fun boxModifier(alignment: f_2, crossAlignment: t2.f_2, composer: f2.o, changed: Int): DefaultBoxModifier {
	if (alignment == g_2.b && crossAlignment.equals(t2.c_2.C0)) {
		val composerImpl = composer as f2.t_2
		composerImpl.W(-1446604504)
		composerImpl.p(false)
		return defaultBoxModifier
	}
	val composerImpl = composer as f2.t_2
	composerImpl.W(-1446550657)
	// Both arguments are checked for changes; the cached instance is replaced when either changed.
	val invalid = ((changed and 0xe xor 6) > 4 && composerImpl.f(alignment) || (changed and 6) == 4) or
			((changed and 0x70 xor 0x30) > 32 && composerImpl.f(crossAlignment) || (changed and 0x30) == 32)
	var cached = composerImpl.L()
	if (invalid || cached == f2.n.a) {
		cached = DefaultBoxModifier(alignment, crossAlignment)
		composerImpl.h0(cached)
	}
	val result = cached as DefaultBoxModifier
	composerImpl.p(false)
	return result
}
