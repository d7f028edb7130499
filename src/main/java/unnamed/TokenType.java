/*
 * Kinds of token a value is written as.
 */
package unnamed;

public enum TokenType {
    VALUE_NULL
}
