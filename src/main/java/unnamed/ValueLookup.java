/*
 * Abstract resolver whose subclasses return a value for a key within a lookup context.
 */
package unnamed;

public abstract class ValueLookup {
    public ValueLookup() {}

    public abstract Object lookup(LookupContext context, String key);

    public ValueLookup(int i) {}
}
