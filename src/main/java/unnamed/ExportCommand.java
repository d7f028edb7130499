/*
 * One export command as the file-export plug-in hands it on: the invoke it answers and the plug-in
 * it came to. Exporting is not available, so nothing runs it; it only keeps what it is given.
 */
package unnamed;

import app.tauri.plugin.Invoke;

import com.dalmevex.teacherpal.fileexport.FileExportPlugin;

public final class ExportCommand implements LanScopeProvider {
    private final Invoke invoke;
    private final FileExportPlugin plugin;

    public ExportCommand(Invoke invoke, FileExportPlugin plugin) {
        this.invoke = invoke;
        this.plugin = plugin;
    }
}
