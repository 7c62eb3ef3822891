/*
 * Builds a full-size outer box holding an inner box that contains WaveAnimation, driven by the
 * stored spacing and showBass values. Invoke receives a composer and a changed-flags int. When
 * composer.O returns true, both nodes are built with the same steps (a0_2, then k or k0 depending
 * on composer.S, then the measure policy, local map, key hash and modifier setters), and the
 * animation goes into the inner node. Otherwise composer.R is called and nothing is built.
 */
package water.eject.speaker.cleaner.features.tone;

import f2.o;
import f2.o1_2;
import f2.t_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.lambdas.a0_2;
import app.ui.lambdas.g1_2;

import r3.m0_2;

import t2.m_2;
import t2.p_2;

import t3.x_2;

import wave.WaveAnimation;

public final class ToneScreenContent implements Function2 {
    public final float $spacing;
    public final boolean $showBass;

    public ToneScreenContent(float spacing, boolean showBass) {
        this.$spacing = spacing;
        this.$showBass = showBass;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o composerArg = (o) obj;
        int changed = (Integer) obj2;
        // Worked example: changed 3 gives 3&3 = 3, so shouldCompose is true and changedBit is 1;
        // changed 2 or 6 gives 2, so shouldCompose is false and changedBit is 0.
        boolean shouldCompose = (changed & 3) != 2;
        int changedBit = changed & 1;
        t_2 composer = (t_2) composerArg;
        if (composer.O(changedBit, shouldCompose)) {
            // Outer box filling the available space
            a0_2 fillModifier = g1_2.a;
            t2.h_2 alignment = t2.c_2.w;
            m0_2 measurePolicy = r1.o.d(alignment, false);
            int compositeKeyHash = Long.hashCode(composer.T);
            o1_2 localMap = composer.l();
            p_2 modifier = t2.a_2.b(composer, fillModifier);
            x_2 nodeFactory = t3.f_2.b;
            composer.a0();
            // composer.S chooses between k with the node factory and k0; the setter calls below
            // run in both cases.
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.k0();
            }
            t3.e_2 setMeasurePolicy = t3.f_2.e;
            f2.i_2.D(composer, measurePolicy, setMeasurePolicy);
            t3.e_2 setLocalMap = t3.f_2.d;
            f2.i_2.D(composer, localMap, setLocalMap);
            Integer keyHash = compositeKeyHash;
            t3.e_2 setKeyHash = t3.f_2.f;
            f2.i_2.v(composer, keyHash, setKeyHash);
            t3.d_2 applyKeyHash = t3.f_2.g;
            f2.i_2.z(composer, applyKeyHash);
            t3.e_2 setModifier = t3.f_2.c;
            f2.i_2.D(composer, modifier, setModifier);

            // Inner box holding the wave animation
            m0_2 innerMeasurePolicy = r1.o.d(alignment, false);
            int innerKeyHash = Long.hashCode(composer.T);
            o1_2 innerLocalMap = composer.l();
            m_2 baseModifier = m_2.a;
            p_2 innerModifier = t2.a_2.b(composer, baseModifier);
            composer.a0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.k0();
            }
            f2.i_2.D(composer, innerMeasurePolicy, setMeasurePolicy);
            f2.i_2.D(composer, innerLocalMap, setLocalMap);
            // Replaces the separate key-hash calls used for the outer node, receiving the same
            // setKeyHash and applyKeyHash constants.
            ub.d_2.n(innerKeyHash, composer, setKeyHash, composer, applyKeyHash);
            f2.i_2.D(composer, innerModifier, setModifier);
            WaveAnimation.waveAnimation(g1_2.a(baseModifier, 320).c(fillModifier), this.$spacing, this.$showBass, composer, 6);
            // One p(true) for each of the two nodes begun above; both come after the animation, so
            // the animation sits inside both nodes.
            composer.p(true);
            composer.p(true);
        } else {
            composer.R();
        }
        return Unit.INSTANCE;
    }
}
