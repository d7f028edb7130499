/*
 * ActionTask's job: invoke calls release() on its target and answers Unit, for its kind 0 and for
 * any other kind, and a target that is not Releasable fails the cast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionTaskTest {
    static Object invoke(Object target, int kind) {
        return new ActionTask(0, target, Releasable.class, "release", "release()V", kind).invoke();
    }

    @Test
    public void invokeReleasesTarget() {
        int[] released = {0};
        assertSame(Unit.INSTANCE, invoke((Releasable) () -> released[0]++, 0));
        invoke((Releasable) () -> released[0]++, 4);
        assertEquals(2, released[0]);
        assertThrows(ClassCastException.class, () -> invoke("x", 0));
    }
}
