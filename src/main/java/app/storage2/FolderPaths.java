/*
 * Builds relative folder paths for voices, saved texts and recorded audio from the subfolder
 * stored in preferences, using an empty subfolder when prefs is null.
 */
package app.storage2;

import java.io.File;

import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.PrefsStore;

public class FolderPaths {
    private static final String logTag = "f";

    public static String getVoicesFolder(PrefsStore prefs) {
        return buildFolderPath("voices", prefs != null ? prefs.getFolderToSaveVoices() : "");
    }

    public static String getSavedFolder(PrefsStore prefs) {
        return buildFolderPath("saved", prefs != null ? prefs.getFolderToSaveTexts() : "");
    }

    public static String getRecorderFolder(PrefsStore prefs) {
        return buildFolderPath("recorderAudio", prefs != null ? prefs.getFolderToSaveGrabAudios() : "");
    }

    /**
     * A stored subfolder "work" gives "voices/work/" with a trailing separator, while an empty one
     * gives just "voices" with none.
     */
    private static String buildFolderPath(String folderName, String sbf) {
        if (!FileNameUtils.isEmpty(sbf)) {
            folderName = folderName + File.separator + sbf + File.separator;
        }
        AppUtils.logInfo(logTag, "getMyFolderWithPref: " + folderName);
        return folderName;
    }
}
