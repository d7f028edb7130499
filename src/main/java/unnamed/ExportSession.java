/*
 * An export in progress. Exporting is not available, so the plug-in only names the type.
 */
package unnamed;

public final class ExportSession {
}
