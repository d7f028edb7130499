/*
 * Binds a value at an index by passing the inherited target, the index wrapped by
 * ParameterIndex.of and the bind value's value to BindingOps.apply.
 */
package unnamed;

public final class ParameterBinder extends BinderBase {

    public ParameterBinder() {}

    public ParameterBinder(BindingSource bindingResult) {
        super(bindingResult);
    }

    @Override
    public void bind(int i, BindValue bindValue) {
        BindingOps.apply(this.target, ParameterIndex.of(i), bindValue.value());
    }

}
