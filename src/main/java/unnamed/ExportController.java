/*
 * The controller that the file-export plug-in's 4-argument constructor accepts. The plug-in never
 * calls it, and the app passes null.
 */
package unnamed;

public interface ExportController {
}
