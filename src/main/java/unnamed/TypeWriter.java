/*
 * The caller's writer of type information around a typed value: typeId describes the value and
 * its token, writePrefix opens the type wrapper and writeSuffix closes what that prefix opened.
 */
package unnamed;

public interface TypeWriter {
    TypeIdInfo typeId(TokenType token, Object value);

    TypeIdInfo writePrefix(Generator gen, TypeIdInfo typeId);

    void writeSuffix(Generator gen, TypeIdInfo typeId);
}
