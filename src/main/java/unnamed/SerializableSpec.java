/*
 * BaseSpec variant that adds only Serializable and has no members of its own.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableSpec extends BaseSpec
    implements Serializable {
}
