/*
 * ThrowableSupport's job: ADD_SUPPRESSED is Throwable's addSuppressed(Throwable), found once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrowableSupportTest {
    @Test
    public void addSuppressedIsThrowables() throws Exception {
        // Method equality compares declaring class, name, parameter types and return type, so this
        // holds for any lookup of the same method.
        assertEquals(Throwable.class.getMethod("addSuppressed", Throwable.class), ThrowableSupport.ADD_SUPPRESSED);
    }
}
