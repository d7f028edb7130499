/*
 * Binds the insets of the given types by passing the inherited target, the types mapped by
 * ParameterIndex.of and the bind value's value to BindingOps.apply.
 */
package unnamed;

public final class ParameterBinder extends BinderBase {

    public ParameterBinder() {}

    public ParameterBinder(BindingSource source) {
        super(source);
    }

    @Override
    public void bind(int types, BindValue value) {
        BindingOps.apply(this.target, ParameterIndex.of(types), value.value());
    }

}
