/*
 * The file-export plug-in's companion object (FileExportPlugin.Companion). It carries no members.
 */
package unnamed;

public final class ExportCompanion {
}
