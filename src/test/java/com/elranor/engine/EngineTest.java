/*
 * Tests that drive engine classes directly and check the numbers they give back: interpolation,
 * entity movement, matrices, interval and particle managers, touch swipes and the string reader.
 * STIntervalManager and STParticleManager are used through static calls, so what one test
 * registers stays in them for later tests. The particle test unregisters its controller at the end
 * for that reason. No test depends on another's order.
 */
package com.elranor.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;
import com.elranor.engine.core.InterpolatorV1;
import com.elranor.engine.core.STEntity;
import com.elranor.engine.core.STIntervalManager;
import com.elranor.engine.core.STMatrix4_;
import com.elranor.engine.interval.ISTIntervalAction;
import com.elranor.engine.interval.STInterval;
import com.elranor.engine.particle.STParticleEmitterController;
import com.elranor.engine.particle.STParticleManager;
import com.elranor.engine.ui.STUITouch;
import com.elranor.engine.utils.STStringReader;

import org.junit.Test;

/** Engine units that need no Android: maths, intervals, particles, touches and the string reader. */
public class EngineTest {
    @Test
    public void relativeRepeatAddsWholeSpansToTheRange() {
        // The expected 32.5 is two whole spans of 10 added to the linear value at the leftover
        // fraction 0.25, which is 10 + 0.25 * 10 = 12.5, so 12.5 + 20 = 32.5.
        assertEquals(32.5f, InterpolatorV1.getValue(2.25f, 10, 20, InterpolatorV1.otRelativeRepeat, InterpolatorV1.itLinear), 1e-4f);
    }

    @Test
    public void moveStepsAlongTheDirectionAndUpdatesTheTransformation() {
        STEntity entity = new STEntity();
        // The transformation is asked for before any move, so the final check covers one that
        // already existed when Move ran, not one built on first request.
        entity.GetTransformation();
        entity.Move(2);
        entity.Move(2);
        // Two steps of 2 give x = 4, so a new entity must face along the x axis.
        assertEquals(4, entity.position.x, 0);
        assertEquals(4, entity.GetTransformation().getTranslation(new Vector3()).x, 0);
    }

    @Test
    public void manyOneTimeIntervalsEndInTheSameUpdate() {
        // A one-element array lets the anonymous action increment a count the test can read, since
        // a captured local must be effectively final.
        final int[] fired = new int[1];
        for (int i = 0; i < 300; i++)
            STIntervalManager.addInterval(new STInterval(0, 0, true, false, new ISTIntervalAction() {
                public void doAction() {
                    fired[0]++;
                }
            })).start(true);
        // Intervals of zero length all have to finish within these two updates for the count to
        // reach 300, even though there are hundreds of them.
        STIntervalManager.update(1);
        STIntervalManager.update(1);
        assertEquals(300, fired[0]);
    }

    @Test
    public void matrixInverseAndPerspective() {
        float c = (float) Math.cos(Math.PI / 6), s = (float) Math.sin(Math.PI / 6);
        // A 30 degree turn about z in the upper block, with the translation (3, 4, 5) in the last
        // four values.
        float[] values = {c, s, 0, 0, -s, c, 0, 0, 0, 0, 1, 0, 3, 4, 5, 1};
        // The clone gives the matrix its own array, so the check below can show that Invert left
        // the source values as they were.
        STMatrix4_ matrix = new STMatrix4_(values.clone());
        STMatrix4_ inverse = matrix.Invert();
        assertArrayEquals(values, matrix.m, 0);
        for (int r = 0; r < 4; r++)
            for (int col = 0; col < 4; col++) {
                float sum = 0;
                // Row r of the source times column col of the inverse; every product must be 1 on
                // the diagonal and 0 elsewhere, within 1e-5.
                for (int k = 0; k < 4; k++) sum += values[r * 4 + k] * inverse.m[k * 4 + col];
                assertEquals(r == col ? 1 : 0, sum, 1e-5f);
            }

        // 90 degrees: half the angle is 45, whose tangent is 1.
        assertEquals(1, STMatrix4_.BuildPerspProjMat(90, 1, 1, 10).m[5], 1e-5f);
    }

    @Test
    public void releasedParticleEffectsAreDroppedOnce() {
        STParticleEmitterController controller = new STParticleEmitterController("c", null, 0, 0);
        // Paused and released are both set before registering, so the first update meets an effect
        // that is already released.
        controller.paused = true;
        controller.released = true;
        STParticleManager.registerParticleEffect(controller, false);
        STParticleManager.update(0);
        assertFalse(STParticleManager.registeredEffects.contains(controller));
        // The released list must also be empty, or the second registration below would be dropped
        // again by a stale entry.
        assertTrue(STParticleManager.releasedEffects.isEmpty());

        controller.released = false;
        STParticleManager.registerParticleEffect(controller, false);
        STParticleManager.update(0);
        assertTrue(STParticleManager.registeredEffects.contains(controller));
        // Unregistering keeps this controller out of the static manager that later tests share.
        STParticleManager.unregisterParticleEffect(controller);
    }

    @Test
    public void swipeSpeedIsThatOfTheLastStep() {
        // Held for ten seconds, then flicked 60 px in the last 20 ms.
        STUITouch flick = new STUITouch(0, 100, 100);
        // The touch is dated ten seconds back and its last update 20 ms back; 60 px over 20 ms is
        // 3 px per ms, while 60 px averaged over the whole touch of about 10020 ms would be near
        // 0.006.
        flick.startTime -= 10000;
        flick.updateTime = System.currentTimeMillis() - 20;
        // Moving from x 100 to 40 gives a delta of 60, and swipeX 1 is expected for it.
        flick.Update(40, 100);
        assertEquals(1, flick.swipeX);
        assertEquals(60, flick._currentScreenCoordDelta.x, 0);

        // A move in the millisecond the touch began is no swipe.
        STUITouch quick = new STUITouch(1, 100, 100);
        quick.swipeTolerance = 100;
        // Start and update share one reading, so the time since the last step is zero; the
        // expected swipeX 0 covers that case.
        quick.updateTime = quick.startTime = System.currentTimeMillis();
        quick.Update(50, 100);
        assertEquals(0, quick.swipeX);
    }

    @Test
    public void stringReaderReadsWordsAroundBlanks() {
        assertEquals("foo", new STStringReader("  foo bar").readNextName());
        // The tab is skipped like a space, and '_' is an extra word character; the word still ends
        // at the space.
        assertEquals("foo", new STStringReader("\tfoo bar").readNextWord(new char[] {'_'}));
        STStringReader words = new STStringReader("foo bar baz");
        assertEquals("foo", words.readNextNotEmpty());
        assertEquals("bar", words.readNextNotEmpty());

        STStringReader chars = new STStringReader("ab");
        // read gives one character at a time, as a String.
        assertEquals("a", chars.read());
        assertEquals("b", chars.read());

        STStringReader names = new STStringReader("foo bar");
        names.readNextName();
        names.readNextName();
        // After two names are read, readPrevName goes back over the last one, "bar", and returns
        // it.
        assertEquals("bar", names.readPrevName());

        STStringReader sample = new STStringReader("abc");
        // Asking for more characters than remain returns only what is left.
        assertEquals("abc", sample.sample(5));
        // setPos returns the reader, so sample can be chained; at the end position the sample is
        // empty.
        assertEquals("", sample.setPos(3).sample(2));
    }
}
