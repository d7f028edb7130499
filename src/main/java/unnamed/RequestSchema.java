/*
 * The schema a request's arguments are read against (RequestParser.schema). No caller uses a
 * member of it.
 */
package unnamed;

public final class RequestSchema {
}
