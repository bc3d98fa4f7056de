/*
 * Works out and tracks one folder for each list type 0 to 3 under the external files directory,
 * and keeps the item list last loaded for each type. A computed folder path joins the root, the
 * app folder name, a per-type folder name and an optional per-type subfolder read from PrefsStore.
 * At construction each folder is that computed path or, when the open-last-folder preference is
 * on, the last opened folder saved in PrefsStore if it still exists. Callers then move folders
 * with setDirectory and save choices with setLastPath and savePreference; after release() computed
 * paths lose their root and suffix, and preference writes stop.
 */
package app.storage;

import android.content.res.Resources;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.List;

import app.filelist.FileItem;
import app.storage2.FileUtils;
import app.ui3.AppUtils;
import app.ui3.PrefsStore;

class FolderManager {

    private final String tag = getClass().getSimpleName();

    /**
     * May be null; then folder suffixes are empty and every preference read or write here is
     * skipped.
     */
    private PrefsStore callback;
    /**
     * When null, getBasePath and getAppFolder return an empty string, so computed paths start at
     * the type folder name.
     */
    private File rootDir;

    private File textsDir;
    private File voicesDir;
    private File sharedDir;
    private File recordingsDir;

    /**
     * factoryItems is overwritten by every setItems call whatever the page, and neither clearLists
     * nor clearList resets it.
     */
    private List<FileItem> factoryItems, textsItems, voicesItems, sharedItems, recordingsItems;

    /**
     * The open-last choice requires a non-null callback, so resolvePaths never runs without one.
     */
    FolderManager(PrefsStore callback, File externalFilesDir) {
        this.callback = callback;
        rootDir = externalFilesDir;
        boolean openLast = callback != null && callback.isOpenLastFolderOpened();
        initPaths(openLast);
    }


    private String getBasePath() {
        if (rootDir == null) return "";
        return rootDir.getAbsolutePath() + File.separator + FileUtils.getAppFolderName();
    }

    /**
     * Types 0, 1 and 3 keep their saved last-opened path unless isMissing reports it absent, and
     * otherwise use getFolderPath; type 2 always uses getFolderPath because setLastPath never
     * saves a path for it.
     */
    private String[] resolvePaths() {
        String[] paths = new String[4];
        paths[0] = callback.getPathOpenLastFolder();
        if (isMissing(new File(paths[0]))) {
            paths[0] = getFolderPath(0);
        }
        paths[1] = callback.getPathOpenLastFolderVoices();
        if (isMissing(new File(paths[1]))) {
            paths[1] = getFolderPath(1);
        }
        paths[2] = getFolderPath(2);
        paths[3] = callback.getPathOpenLastFolderRecordings();
        if (isMissing(new File(paths[3]))) {
            paths[3] = getFolderPath(3);
        }
        return paths;
    }

    private String[] defaultPaths() {
        return new String[]{
                getFolderPath(0),
                getFolderPath(1),
                getFolderPath(2),
                getFolderPath(3)
        };
    }

    private String getListName(int type, Resources resources) {
        if (resources == null) return "";
        switch (type) {
            case 0:  return resources.getString(R.string.texts_saved);
            case 1:  return resources.getString(R.string.voices_saved);
            case 2:  return resources.getString(R.string.shared);
            case 3:  return resources.getString(R.string.audio_saved_from_recorder);
            default: return "";
        }
    }

    /**
     * Resources must be non-null, and getListDescription checks this before calling; sections are
     * separated by blank lines around a divider string.
     */
    private String buildListInfo(int type, Resources resources) {
        return resources.getString(R.string.this_is_the_list_for_the) + " " + getListName(type, resources) + ".\n\n"
                + resources.getString(R.string.the_favorite_folder_by_default_is) + "\n" + FileUtils.getAppFolderName() + FileUtils.getFolderNameByType(type) + "\n"
                + resources.getString(R.string.this_is_called_root) + "\n\n"
                + resources.getString(R.string.line_dividing) + "\n\n"
                + resources.getString(R.string.the_preference) + ":\n"
                + resources.getString(R.string.open_last_path_opened_recycler_title) + "\n"
                + resources.getString(R.string.allows) + ":\n"
                + resources.getString(R.string.open_last_path_opened_recycler_summary) + "\n\n"
                + resources.getString(R.string.line_dividing) + "\n\n"
                + resources.getString(R.string.info_new_folders);
    }

    /**
     * Types 0, 1 and 3 read their folder preference from callback and add nothing without one.
     * Type 2 and unknown types add nothing.
     */
    private String getFolderSuffix(int type) {
        if (callback == null) return "";
        String name = "";
        switch (type) {
            case 0: name = callback.getFolderToSaveTexts();      break;
            case 1: name = callback.getFolderToSaveVoices();     break;
            // shared (2) has no folder preference
            case 3: name = callback.getFolderToSaveGrabAudios(); break;
        }
        // A stored name such as work becomes a separator followed by work; a null or empty name
        // adds nothing.
        if (name != null && name.length() > 0) name = File.separator + name;
        else name = "";
        return name;
    }


    private void initPaths(boolean openLast) {
        String[] paths = openLast ? resolvePaths() : defaultPaths();
        textsDir = new File(paths[0]);
        voicesDir = new File(paths[1]);
        sharedDir = new File(paths[2]);
        recordingsDir = new File(paths[3]);
    }

    /**
     * A throwing existence check yields false, so resolvePaths keeps a saved path it could not
     * check.
     */
    private boolean isMissing(File f) {
        try {
            return !f.exists();
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Afterwards getDirectory returns null for every type, getFolderPath yields only the type
     * folder name, and preference writes are skipped; factoryItems keeps its list.
     */
    public void release() {
        rootDir = null;
        callback = null;
        textsDir = voicesDir = sharedDir = recordingsDir = null;
        clearLists();
    }


    /**
     * Example: with root /r, getAppFolderName() giving A, getFolderNameByType(1) giving /v and a
     * voices preference of x, type 1 yields /r/A/v/x, or /r/A/v with no preference.
     */
    String getFolderPath(int type) { return getSubPath(type) + getFolderSuffix(type); }

    String getAppFolder() {
        if (rootDir == null) return "";
        return rootDir.getAbsolutePath() + File.separator + "VozTextoTextoVoz";
    }

    /**
     * Pages 0 to 3 return their own list, which is null until set or after clearing; any other
     * page id returns the latest list given to setItems.
     */
    List<FileItem> getCurrentItems(int pageId) {
        AppUtils.logInfo(tag, "getCurrentsItemsFactory " + pageId);
        switch (pageId) {
            case 0:  return textsItems;
            case 1:  return voicesItems;
            case 2:  return sharedItems;
            case 3:  return recordingsItems;
            default: return factoryItems;
        }
    }

    /**
     * Unknown types fall back to the type 0 folder.
     */
    File getDirectory(int type) {
        switch (type) {
            case 0:  return textsDir;
            case 1:  return voicesDir;
            case 2:  return sharedDir;
            case 3:  return recordingsDir;
            default: return textsDir;
        }
    }

    String getSubPath(int type) { return getBasePath() + FileUtils.getFolderNameByType(type); }

    String getInsertPath() { return getBasePath() + "insert"; }

    /**
     * Types 0, 1 and 3 get the multi-section text, type 2 gets one explanation string, and other
     * types or null resources get an empty string.
     */
    String getListDescription(int type, Resources resources) {
        if (resources == null) return "";
        switch (type) {
            case 0:
                return buildListInfo(type, resources);
            case 1:
                return buildListInfo(type, resources);
            case 2:
                return resources.getString(R.string.list_shared_voices_explanation);
            case 3:
                return buildListInfo(type, resources);
            default:
                return "";
        }
    }

    /**
     * Type 0 gets the texts label; types 1 to 3 share the audios label.
     */
    String getTypeLabel(int type, Resources resources) {
        if (resources == null) return "";
        switch (type) {
            case 0:  return resources.getString(R.string.texts);
            case 1:
            case 2:
            case 3:  return resources.getString(R.string.audios);
            default: return "";
        }
    }

    /**
     * Without resources the plain title Info is returned; an unknown type gives the localized info
     * word followed by a trailing space.
     */
    public String getInfoTitle(int type, Resources resources){
        String title = "Info";
        if (resources == null) return title;
        StringBuilder builder = new StringBuilder(resources.getString(R.string.info)).append(" ");
        switch (type){
            case 0:
                builder.append(resources.getString(R.string.texts));
                break;
            case 1:
                builder.append(resources.getString(R.string.voices));

                break;
            case 2:
                builder.append(resources.getString(R.string.shared));

                break;
            case 3:
                builder.append(resources.getString(R.string.recordings));
                break;
        }
        return builder.toString();
    }


    /**
     * resolvePaths reads this path back at the next construction; type 2, unknown types, a null
     * file or a released manager change nothing.
     */
    void setLastPath(int type, File f) {
        if (callback == null || f == null) return;
        String path = f.getAbsolutePath();
        switch (type) {
            case 0: callback.setPathOpenLastFolder(path);           break;
            case 1: callback.setPathOpenLastFolderVoices(path);     break;
            // shared (2) is not stored as last opened folder
            case 3: callback.setPathOpenLastFolderRecordings(path); break;
        }
    }

    /**
     * Changes only the in-memory folder and saves nothing; unknown types are ignored.
     */
    void setDirectory(int type, File f) {
        switch (type) {
            case 0: textsDir = f;      break;
            case 1: voicesDir = f;     break;
            case 2: sharedDir = f;     break;
            case 3: recordingsDir = f; break;
        }
    }

    void clearLists() {
        textsItems = voicesItems = sharedItems = recordingsItems = null;
    }

    void clearList(int type) {
        switch (type) {
            case 0: textsItems = null;      break;
            case 1: voicesItems = null;     break;
            case 2: sharedItems = null;     break;
            case 3: recordingsItems = null; break;
        }
    }

    void setItems(int pageId, List<FileItem> items) {
        AppUtils.logInfo(tag, "setListsFactory");
        factoryItems = items;
        switch (pageId) {
            case 0: textsItems = items;      break;
            case 1: voicesItems = items;     break;
            case 2: sharedItems = items;     break;
            case 3: recordingsItems = items; break;
        }
    }


    /**
     * Type 2 and unknown types are ignored, matching getFolderSuffix, which reads no preference
     * for them.
     */
    void savePreference(int type, String folderName) {
        if (callback == null) return;
        switch (type) {
            case 0: callback.setFolderToSaveTexts(folderName);      break;
            case 1: callback.setFolderToSaveVoices(folderName);     break;
            // shared (2) has no folder preference
            case 3: callback.setFolderToSaveGrabAudios(folderName); break;
        }
    }

    /**
     * An empty name makes getFolderSuffix add nothing, so getFolderPath falls back to getSubPath.
     */
    void resetPreference(int type) {
        savePreference(type, "");
    }
}
