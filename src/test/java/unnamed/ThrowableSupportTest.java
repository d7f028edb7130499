package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrowableSupportTest {
    @Test
    public void addSuppressedIsThrowables() throws Exception {
        assertEquals(Throwable.class.getMethod("addSuppressed", Throwable.class), ThrowableSupport.ADD_SUPPRESSED);
    }
}
