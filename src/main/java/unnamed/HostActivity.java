/*
 * The lifecycle owner that the plug-ins' onPause and onDestroy receive: the host activity itself,
 * which they compare by identity with the activity they hold.
 */
package unnamed;

public interface HostActivity {
}
