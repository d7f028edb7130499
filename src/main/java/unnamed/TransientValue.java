/*
 * Exception that carries a Generator as its value; since the field is transient, the value is not
 * kept when the exception is serialized.
 */
package unnamed;

public final class TransientValue extends ProcessingException {
    public final transient Generator value;

    public TransientValue(String message, Generator generator) {
        super(message, null, null);
        this.value = generator;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
