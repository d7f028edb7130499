/*
 * The file-export plug-in's clock: each execute() reads the nanoseconds since boot, including deep
 * sleep, from FileExportPlugin.elapsedRealtimeNanos().
 */
package unnamed;

import com.dalmevex.teacherpal.fileexport.FileExportPlugin;

public final class NanoClock implements Producer {

    /** kind names the clock; 0, the elapsed realtime, is the only one. */
    public NanoClock(int kind) {
    }

    @Override
    public Object execute() {
        return FileExportPlugin.elapsedRealtimeNanos();
    }
}
