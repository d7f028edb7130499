/*
 * A value an insets builder binds: value() is its platform form (android.graphics.Insets).
 */
package unnamed;

public interface BindValue {

    android.graphics.Insets value();
}
