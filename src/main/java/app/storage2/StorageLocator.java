/*
 * Finds the app-specific external storage directories and keeps one of them as the current
 * directory. The constructor fetches the directory array once and sets the current directory to
 * entry 0, the primary volume. initStorage with key "2" switches it to entry 1, a secondary volume
 * when one is reported. getAvailableDirs lists whichever of the two exist.
 */
package app.storage2;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageLocator {

    private File currentDir;
    private File[] externalDirs;


    public StorageLocator(Context context) {

        context = context.getApplicationContext();

        if (context != null) {
            externalDirs = ContextCompat.getExternalFilesDirs(context, null);
        }

        // currentDir is still null here, so if entry 0 is missing, the fallback in getPrimaryDir
        // leaves it null.
        currentDir = getPrimaryDir();
    }

    //////////////////////////////////////////////////////////////
    ////  SECONDARY
    /////////////////////////////////////////////////////////////

    private File getSecondaryDir() {

        File secondaryDir = secondaryOf(externalDirs);

        if (secondaryDir != null) return secondaryDir;

        return null;
    }

    private File secondaryOf(File[] dirs) {
        // Entry 1 is present only when a second volume is reported, and array entries can be null
        // when a volume is unavailable.
        if (dirs != null && dirs.length >= 2) {
            File dir = dirs[1];
            if (dir != null) return dir;
        }

        logError("Error getFileIndexUno null");
        return null;
    }

    ////////////////////////////////////////////////////
    //// PRIMARY
    //////////////////////////////////////////////////
    private File getPrimaryDir() {

        File primaryDir = primaryOf(externalDirs);

        if (primaryDir != null) return primaryDir;

        // Falls back to whatever currentDir holds, so after initStorage("2") a missing entry 0
        // would return the secondary directory.
        return currentDir;
    }

    private File primaryOf(File[] dirs) {
        if (dirs != null && dirs.length >= 1) {
            File dir = dirs[0];
            if (dir != null) return dir;
        }

        logError("Error getFileIndexZero null");
        return null;
    }

    // Logging is disabled.
    private void logInfo(String message) {
    }

    // Logging is disabled.
    private void logError(String message) {
    }

    /**
     * Paths are listed primary first, each only if FileUtils reports it exists, so the list may
     * hold zero, one or two entries.
     */
    public List<String> getAvailableDirs() {
        List<String> availablesDirs = new ArrayList<>();

        File primaryDir = getPrimaryDir();
        if (FileUtils.fileExists(primaryDir))
            availablesDirs.add(primaryDir.getAbsolutePath());

        File secondaryDir = getSecondaryDir();
        if (FileUtils.fileExists(secondaryDir))
            availablesDirs.add(secondaryDir.getAbsolutePath());

        return availablesDirs;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public File initStorage(String key) {
        logInfo("initFileAndroidFactory, prefFileStorageIntern " + key );

        // Any key other than "2" keeps the current directory; key "2" with no secondary volume
        // sets it to null.
        if ("2".equals(key)) {
            currentDir = getSecondaryDir();
        }

        return currentDir;
    }
}
