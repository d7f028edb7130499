/*
 * The output that serializers write to, handed in by the caller.
 */
package unnamed;

public interface Generator {
}
