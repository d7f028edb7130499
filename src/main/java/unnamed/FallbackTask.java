/*
 * An empty final subclass that adds nothing to BaseTask's behaviour.
 */
package unnamed;

public final class FallbackTask extends BaseTask {}
