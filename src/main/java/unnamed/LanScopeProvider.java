/*
 * What the file-export plug-in's command() takes for the command it runs (ExportCommand is one).
 * No caller uses a member of it.
 */
package unnamed;

public interface LanScopeProvider {
}
