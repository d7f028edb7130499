/*
 * The key an export session would be looked up by. Exporting is not available, so the plug-in only
 * names the type.
 */
package unnamed;

public final class ExportKey {
}
