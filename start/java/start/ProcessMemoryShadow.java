/*
 * Robolectric host gap: ActivityManager.getProcessMemoryInfo returns null under Robolectric,
 * while on a device it gives one entry per process id. LauncherActivity reads it on destroy.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package start;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Gives ActivityManager.getProcessMemoryInfo its device behaviour: one entry per process. */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {

    /** One empty memory record per process id. */
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One entry per pid, in the same order, so an empty pids array gives an empty array and a
        // null one throws.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
        }
        return infos;
    }
}
