/*
 * Packs many one-argument functions into one class. invoke switches on selector and casts its
 * argument to the type that branch expects, so a wrong argument type throws ClassCastException.
 * Branches read fields, test characters, build objects from argument lists, drain query rows,
 * notify registered observers or set an Adapty integration identifier.
 */
package app.ui.lambdas

import ba.Statement
import com.adapty.Adapty
import com.adapty.models.AdaptyIntegrationIdentifier
import app.billing.ConfigResult
import r2.SnapshotState
import lazy.LazyValue
import lazy.StereoTestController
import app.ui2.ItemCountHolder

// Each selector value stands for a different lambda body.
class DispatchFunction1(val selector: Int): (Any?) -> Any? {
	/**
	 * This constructor ignores both arguments and always uses selector 15.
	 */
	constructor(arity: Int, descriptor: LazyValue) : this(15) {}

	override fun invoke(dispatchReceiver: Any?): Any? {
		return when(selector) {
			7 -> (dispatchReceiver as ConvertFunction).c
			6 -> (dispatchReceiver as ConvertFunction).e
			8 -> (dispatchReceiver as ConvertFunction).g
			23 -> (dispatchReceiver as Char) == '-'
			22 -> (dispatchReceiver as Char) == '-'
			26 -> (dispatchReceiver as Char) == ':'
			25 -> (dispatchReceiver as Char) == ':'
			24 -> {
				val charValue = dispatchReceiver as Char
				charValue == 'T' || charValue == 't'
			}
			27 -> {
				val charValue = dispatchReceiver as Char
				// '0' until ':' spans '0' through '9', so this tests for an ASCII digit.
				charValue in '0' until ':'
			}
			20 -> {
				val args = dispatchReceiver as List<*>
				ItemCountHolder(args[0] as Int, args[1] as Float, hr.i_2(2, args))
			}
			14 -> {
				val args0 = dispatchReceiver as List<*>
				StereoTestController((args0[0] as Number).toInt(), (args0[1] as Number).toInt())
			}
			17 -> {
				dispatchReceiver as ConfigResult
				Unit
			}
			// Selectors 0 through 4 each throw the value l3.a_2.f builds from the argument.
			2 -> throw l3.a_2.f(dispatchReceiver)
			13 -> {
				dispatchReceiver as r3.x0_2
				Unit
			}
			5 -> {
				dispatchReceiver as r3.x0_2
				Unit
			}
			21 -> {
				dispatchReceiver as r3.x0_2
				Unit
			}
			15 -> {
				dispatchReceiver as u1.v0_2
				Unit
			}
			9 -> {
				// Observers are invoked in list order while the lock on r2.l_2.c is held.
				synchronized(r2.l_2.c) {
					val observers = r2.l_2.i as List<*>
					for (i in 0 until observers.size) {
						@Suppress("UNCHECKED_CAST")
						(observers[i] as (Any?) -> Any?).invoke(dispatchReceiver)
					}
				}
				Unit
			}
			10 -> {
				dispatchReceiver as SnapshotState
				Unit
			}
			3 -> throw l3.a_2.f(dispatchReceiver)
			18 -> {
				dispatchReceiver as Sequence<*>
				dispatchReceiver.iterator()
			}
			11 -> (dispatchReceiver as Statement).`return`()
			12 -> {
				val statement = dispatchReceiver as Statement

				val arr = ln.p_2()

				// Each row's first column is read as a Long and narrowed to Int, so values outside
				// the Int range wrap.
				while(statement.`return`()) {
					arr.add(statement.getLong(0).toInt())
				}

				kotlin.collections.u0_2.a(arr)
			}
			1 -> throw l3.a_2.f(dispatchReceiver)
			19 -> dispatchReceiver == null
			16 -> {
				dispatchReceiver as Boolean
				Unit
			}
			0 -> throw l3.a_2.f(dispatchReceiver)
			28 -> {
				val string = dispatchReceiver as String?
				var ret: Unit

				// Null, empty or whitespace-only strings skip the call and yield Unit.
				if (string != null && !string.isBlank()) {
					ret = Adapty.setIntegrationIdentifier(
					AdaptyIntegrationIdentifier.firebaseAppInstanceId(string),
					r7.i_2(27))
				} else {
					ret = Unit
				}

				ret
			}
			4 -> throw l3.a_2.f(dispatchReceiver)
			else -> (dispatchReceiver as Int) / 3
		}
	}
}
