/*
 * A value key whose create builds b7.m_2 from its three fields and ignores density; equals and
 * hashCode use the same fields, so equal keys hash alike.
 */
package k1

class ShapeKey(
    val primaryValue: Int,
    val secondaryValue: Int,
    val config: LifecycleHolder,
) : ShapeFactory {

    override fun create(density: f7.b0_2): q1_2 =
        b7.m_2(primaryValue, secondaryValue, config)

    override fun equals(other: Any?): Boolean = other is ShapeKey &&
        other.primaryValue == primaryValue &&
        other.secondaryValue == secondaryValue &&
        other.config == config

    /**
     * For example, primary 1, secondary 2 and a config hash of 0 give (31 + 0) * 31 + 2 = 963.
     */
    override fun hashCode(): Int =
        ((primaryValue * 31 + config.hashCode()) * 31) + secondaryValue
}
