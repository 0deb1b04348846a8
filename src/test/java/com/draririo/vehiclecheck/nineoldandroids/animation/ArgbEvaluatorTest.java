/*
 * At fraction 0.5 between 0xff000000 and 0x00000000, ArgbEvaluator is expected to give alpha 0x80
 * with all colour channels zero.
 */
package com.draririo.vehiclecheck.nineoldandroids.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArgbEvaluatorTest {

    @Test
    public void anOpaqueToClearFadeIsHalfClearHalfway() {
        assertEquals(0x80000000, new ArgbEvaluator().evaluate(0.5f, 0xff000000, 0x00000000));
    }
}
