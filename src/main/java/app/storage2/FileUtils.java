/*
 * Static helpers that create, name, write, rename, copy and delete files under an app folder
 * inside a storage root, and that map stored folder preferences to paths. New names come from
 * buildTimestampName, which puts a timestamp first and an optional cleaned name after it.
 * buildFileName then adds a known extension, while buildNewFilePath keeps the old one.
 * createFileInFolder resolves storage/appFolder/folder and makes missing folders, and
 * saveTextToNewFile chains it with saveText and writeStringToFile. No state is kept beyond the log
 * tag, and most failures are logged and returned as null, false or an empty string rather than
 * thrown.
 */
package app.storage2;

import android.content.res.Resources;

import com.valrelin.voztextotextovoz.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.PrefsStore;

public class FileUtils {

    /**
     * Tag passed to every log call made from this class.
     */
    private static final String logTag = "e";

    /**
     * Names the file from newName, or from defaultName when newName is empty, with a timestamp
     * prefix and, for a listed extension such as ".txt", that suffix. Null means the built name
     * was empty, the storage root is missing or its folder could not be made; an existing file
     * with the same name is returned as is.
     */
    public static File createFile(File fileStorage, String folder, String defaultName, String newName, String extension) {
        File res = null;

        newName = !FileNameUtils.isEmpty(newName) ? buildFileName(newName, extension) :
                buildFileName(defaultName, extension);

        if (!FileNameUtils.isEmpty(newName)) {
            res = createFileInFolder(fileStorage, folder, newName);
        } else {
            logError("Error createFile, filename null or empty");
        }
        return res;
    }
    /**
     * Renames within the same directory to a timestamped form of newName, keeping the old
     * extension, e.g. notes.txt renamed to x becomes <timestamp>_x.txt. The new File is returned
     * only when renameTo reports success; otherwise the result is null.
     */
    static File renameFile(File fileToRename, String newName) {
        logInfo("renameFileNEW");
        File res = null;
        if (fileExists(fileToRename)) {
            boolean result = false;
            String fullNewPath = buildNewFilePath(fileToRename, newName);
            if (!FileNameUtils.isEmpty(fullNewPath)) {
                res = new File(fullNewPath);
                try {
                    result = fileToRename.renameTo(res);
                } catch (Exception e) {
                    logError("ko " + e);
                }
                logInfo("renameFile,  result " + result);
                if (!result) {
                    res = null;
                }
            }
        }
        return res;
    }

    // CAMBIAR NOMBRE
    static boolean renameFileInPlace(File fileToRename, String newName) {
        // Unlike renameFile, newName is used exactly as given, with no timestamp, cleaning or
        // extension, so the caller must pass the full name. False means the source is missing, no
        // directory part was found, or renameTo failed.
        boolean res = false;
        if (fileExists(fileToRename)) {
            String fullNewPath = getSiblingPath(fileToRename, newName);
            if (!FileNameUtils.isEmpty(fullNewPath)) {
                File newFile = new File(fullNewPath);
                res = fileToRename.renameTo(newFile);
            }
        }
        return res;
    }
    /**
     * When newName is empty the text itself becomes the name base, so the file is named from the
     * timestamp and the start of the text, plus ".txt".
     */
    static File saveTextToNewFile(File fileStorage, String folder, String text, String newName) {
        logError("saveTextInFileNEW name:" + newName);
        File res = null;
        if (fileExists(fileStorage)) {
            newName = !FileNameUtils.isEmpty(newName) ? buildFileName(newName, ".txt") :
                    buildFileName(text, ".txt");
            if (!FileNameUtils.isEmpty(newName)) {
                File file = createFileInFolder(fileStorage, folder, newName);
                res = saveText(file, text);
            }
        }
        return res;
    }
    /**
     * Returns the same File after a successful write, or null for a null file or a failed write.
     */
    static File saveText(File fileToSave, String text) {
        logError("saveTextInFile");
        if (fileToSave != null) {
            if (writeStringToFile(fileToSave, text)) {
                logInfo("writeWithBufferedWriter OK");
                return fileToSave;
            } else {
                logInfo("writeWithBufferedWriter ERROR");
            }
        }
        return null;
    }
    /**
     * FileWriter opens the file for overwrite, not append. res turns back to false if closing the
     * BufferedWriter fails, because that close flushes the buffered characters into the file; a
     * failed FileWriter close is only logged. A null file or null text ends in the outer catch
     * with false.
     */
    private static boolean writeStringToFile(File arq, String buffer) {
        FileWriter fileWriter;
        BufferedWriter bufferedWriter;
        boolean res = false;
        try {
            fileWriter = new FileWriter(arq.getAbsoluteFile());
            bufferedWriter = new BufferedWriter(fileWriter);
            try {
                bufferedWriter.write(buffer);
                res = true;
            } catch (IOException e) {
                logError("ko " + e);
            }
            try {
                bufferedWriter.close();
            } catch (IOException e) {
                res = false;
                logError("ko " + e);
            }
            try {
                fileWriter.close();
            } catch (IOException e) {
                logError("ko " + e);
            }
        } catch (Exception e) {
           AppUtils.logError(logTag, "ko " + e.getMessage());
        }
        return res;
    }
    /**
     * The folder is appended right after the app folder name's trailing separator, so it may be a
     * nested path such as "saved/work". The File is returned whenever the folder exists or was
     * made, even if createNewFile then fails; null means the root is missing or mkdirs returned
     * false.
     */
    static File createFileInFolder(File fileStorage, String folder, String fileName) {
        File fileToRename = null;

        if (fileExists(fileStorage)) {

            File myNewDir = new File(fileStorage, FileUtils.getAppFolderName() + folder);

            // stays true when mkdirs() throws
            boolean successMyNewDir = true;
            if (!fileExists(myNewDir)) {

                logInfo("creating folder...(no existia)");

                try {
                    successMyNewDir = myNewDir.mkdirs();
                    logInfo("folder create success" + successMyNewDir);

                } catch (Exception e) {
                    logInfo("Error folder create mkdirs");
                }

            } else {
                logInfo("folder already exits ");
            }

            if (successMyNewDir) {
                logInfo("folder create ");

                fileToRename = new File(myNewDir, fileName);
                if (!fileExists(fileToRename)) {

                    try {
                        fileToRename.createNewFile();
                        logInfo("file create ");

                    } catch (IOException eIO) {
                        logError("Error  createFileInFolder eIO " + eIO);
                    }
                } else {
                    logInfo("file already exits ");
                }

            } else {
                logInfo("KO folder create");
            }

        } else {
            logInfo("KO createFileInFolder, fileStorage not exits");
        }

        return fileToRename;
    }
    /**
     * The extension must include its leading dot. Only the listed ones are appended; any other
     * leaves the name without a suffix, and a null extension makes the switch throw
     * NullPointerException.
     */
    static String buildFileName(String filename, String extension) {
        filename = buildTimestampName(filename);

        switch (extension) {

            case ".txt":
                filename = filename + ".txt";
                break;
            case ".m4a":
                filename = filename + ".m4a";

                break;
            case ".mp4":
                filename = filename + ".mp4";

                break;
            case ".wav":
                filename = filename + ".wav";

                break;

            case ".mp3":
                filename = filename + ".mp3";
                break;

            case ".ogg":
                filename = filename + ".ogg";
                break;
            case ".3gp":
                filename = filename + ".3gp";
                break;

        }

        return filename;
    }
    /**
     * Keeps everything up to and including the last separator: "/sd/a/old.txt" with "new.txt"
     * gives "/sd/a/new.txt". With no separator the index is 0, the prefix is empty and "" is
     * returned.
     */
    private static String getSiblingPath(File fileToRename, String newName) {
        String absolutePath = fileToRename.getAbsolutePath();
        String pathWithoutFilename = "";

        try {
            int index = absolutePath.lastIndexOf(File.separator) + 1;
            pathWithoutFilename = absolutePath.substring(0, index);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String newPath = "";
        if (!FileNameUtils.isEmpty(pathWithoutFilename)) {
            newPath = pathWithoutFilename +  newName;
            logInfo("result2: " + newPath);
        }

        return newPath;
    }
    /**
     * Builds renameFile's target from the old directory part and a timestamped, cleaned new name;
     * "" means either part came out empty.
     */
    private static String buildNewFilePath(File fileToRename, String newName) {
        logInfo("getPathReplaceNameInFile");
        String absolutePath = fileToRename.getAbsolutePath();
        logInfo("absolutePath: " + absolutePath);

        String pathWithoutFilename;
        try {
            int index = absolutePath.lastIndexOf(File.separator) + 1;
            pathWithoutFilename = absolutePath.substring(0, index);
        } catch (Exception e) {
            logError("ko " + e);
            pathWithoutFilename = "";
        }

        logInfo("fullNewPath: " + pathWithoutFilename);

        String fullNewPath = "";
        if (!FileNameUtils.isEmpty(pathWithoutFilename)) {

            newName =  buildTimestampName(newName);

            // getExtension returns the whole name when there is no dot, so the contains check
            // stops "readme" from becoming "<timestamp>_x.readme"; for a.tar.gz only "gz" is kept.
            String extention = getFileExtension(fileToRename);
            if (fileToRename.getName().contains(".")) newName = newName + "." + extention;

            if (!FileNameUtils.isEmpty(newName)) {
                fullNewPath = pathWithoutFilename +  newName;
                logInfo("fullNewPath: " + fullNewPath);
            }
        }

        return fullNewPath;

    }
    // Timestamp, optionally followed by the trimmed name, cut to 60 chars and cleaned
    private static String buildTimestampName(String pAntiguoNombre){
        String newFileName = AppUtils.formatFileTimestamp(System.currentTimeMillis());

        if (!FileNameUtils.isEmpty(pAntiguoNombre)) {
            String antiguoNombre = FileNameUtils.trimText(pAntiguoNombre);
            newFileName = newFileName + "_" + antiguoNombre;
        }
        if (newFileName != null) {
            newFileName = FileNameUtils.substringRange(newFileName, 0, 60);
        }
        if (newFileName != null) {
            newFileName = FileNameUtils.cleanFileName(newFileName);
        }
        return newFileName;
    }
    private static String getFileExtension(File mFile) {
        String extension = "";
        if (mFile != null) extension = getExtension(mFile.getName());
        return extension;
    }
    /**
     * Clears the stored subfolder preference of the area the renamed directory lies in. Example:
     * storage "/sd" and dir "/sd/<app folder>/saved/work" give "saved/work/", which starts with
     * "saved/" and resets the texts folder. A directory outside the app folder keeps its absolute
     * path and matches no area.
     */
    static void resetPrefOnRenameDir(PrefsStore prefs, String fileStorageName, File renamedDir) {
        logInfo("setPrefToRootOnRenameDir");
        if (renamedDir == null) return;

        String absolutePath = renamedDir.getAbsolutePath();
        logInfo("absolutePathDir" + absolutePath);

        String pathWithoutPartial = getRelativeFolder(fileStorageName, absolutePath);
        logInfo("pathWithoutPartial" + pathWithoutPartial);

        // The separator keeps a sibling such as "savedOld" from counting as inside "saved".
        String folderPath = pathWithoutPartial + File.separator;
        if (folderPath.startsWith("saved" + File.separator))
            prefs.setFolderToSaveTexts("");
        else if (folderPath.startsWith("voices" + File.separator))
            prefs.setFolderToSaveVoices("");
        else if (folderPath.startsWith("recorderAudio" + File.separator))
            prefs.setFolderToSaveGrabAudios("");
    }
    /**
     * A SecurityException from any of the checks yields false.
     */
    public static boolean isFileWritable(File vmFile) {
        boolean res = false;
        try {
            res = vmFile != null && vmFile.exists() && vmFile.canRead() && vmFile.canWrite();
        } catch (Exception e) {
           AppUtils.logError(logTag, "ko " + e);
        }
        return res;
    }
    /**
     * Builds three lines, one per area, as "<label>: <root label>/<stored subfolder>"; an empty
     * subfolder leaves the line ending in the separator.
     */
    public static String describeStorageFolders(PrefsStore prefs, Resources resources) {
        if (prefs == null || resources == null) {
            return "";
        }
        String rootPrefix = resources.getString(R.string.root) + File.separator;
        String texts = resources.getString(R.string.list_texts) + ": " + rootPrefix + prefs.getFolderToSaveTexts();
        String voices = resources.getString(R.string.list_voices) + ": " + rootPrefix + prefs.getFolderToSaveVoices();
        String audios = resources.getString(R.string.list_audios) + ": " + rootPrefix + prefs.getFolderToSaveGrabAudios();
        return texts + "\n" + voices + "\n" + audios;
    }
    /**
     * With no dot lastIndexOf gives -1, so index is 0 and the whole name comes back: "readme"
     * gives "readme", "a.mp3" gives "mp3", "a." gives "".
     */
    public static String getExtension(String filename) {
        String extension = "";
        if (filename == null) {
            return extension;
        }
        try {
            int index = filename.lastIndexOf(".") + 1;
            extension = filename.substring(index);
        } catch (Exception e) {
            logError("ko " + e);
        }
        return extension;
    }
    public static boolean ensureFolder(String myPathAndroidFolder) {
        return FileUtils.createFolder(myPathAndroidFolder);
    }
    /**
     * True when the path already exists, even as a regular file, or when mkdirs created it with
     * any missing parents.
     */
    public static boolean createFolder(String absolutePathWithPref) {
        logInfo("createFolder absolutePath: " + absolutePathWithPref);

        boolean result;
        File myNewDir = new File(absolutePathWithPref);
        if (!fileExists(myNewDir)) {
            result = myNewDir.mkdirs();

        } else {
            logInfo("folder creating (already exits)");
            result = true;
        }
        logInfo(result ? "folder create OK:" : "folder creating error (already exits¿?)");
        return result;
    }
    /**
     * Makes the saved, voices, recorderAudio and shared folders under the app folder, skipping
     * existing ones; a null or empty path does nothing, and failures go unreported.
     */
    public static void createAppFolders(String myPathAndroidFolder) {
        if (myPathAndroidFolder != null && myPathAndroidFolder.length() > 0) {
            logInfo("createMyFoldersAppIfNotNEW, pathAndroid " + myPathAndroidFolder);
            //folders
            String myPathAndroidFolderApp = myPathAndroidFolder + File.separator + getAppFolderName();

            String pathFolderDocuments = myPathAndroidFolderApp + "saved";
            File folderDocuments = new File(pathFolderDocuments);
            if (!fileExists(folderDocuments)) createFolder(pathFolderDocuments);

            String pathFolderVoices = myPathAndroidFolderApp + "voices";
            File folderVoices = new File(pathFolderVoices);
            if (!fileExists(folderVoices)) createFolder(pathFolderVoices);

            String pathFolderAudios = myPathAndroidFolderApp + "recorderAudio";
            File folderAudios = new File(pathFolderAudios);
            if (!fileExists(folderAudios)) createFolder(pathFolderAudios);

            String pathFolderShare = myPathAndroidFolderApp + "shared";
            File folderShare = new File(pathFolderShare);
            if (!fileExists(folderShare)) createFolder(pathFolderShare);
        }
    }
    /**
     * Modes 1, 2 and 3 map to voices, shared and recorderAudio; any other value, including 0,
     * falls back to saved.
     */
    public static String getFolderNameByType(int listMode) {
        return switch (listMode) {
            case 3 -> "recorderAudio";
            case 1 -> "voices";
            case 2 -> "shared";
            default -> "saved";
        };
    }
    /**
     * Strips storage/<app folder>/ to get e.g. "saved/work". replace removes every occurrence, not
     * only a leading one, and a fileStorageName with a trailing separator matches nothing.
     */
    private static String getRelativeFolder(String fileStorageName, String vmSelectedFolder) {
        String res = "";
        String absolutePathToDelete = fileStorageName + File.separator + getAppFolderName();

        try {
            res =  vmSelectedFolder.replace(absolutePathToDelete, "");
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }

        logInfo("getFolderToSelectedWithPrefs " + res);
        return res;
    }
    public static String getAppFolderName() {
        return "VozTextoTextoVoz" + File.separator;
    }
    /**
     * A null file is caught and gives false, as does a missing file or, per File.delete, a
     * non-empty directory.
     */
    public static boolean deleteFile(File fileToDelete) {
        boolean result = false;
        try {
            result = fileToDelete.delete();
        } catch (Exception e) {
            logError("ko " + e);
        }
        logInfo("delete, result: " + result);
        return result;
    }

    protected static void logInfo(String message) {
        AppUtils.logInfo(logTag, message);
    }

    protected static void logError(String message){
        AppUtils.logError(logTag, message);
    }

    public static boolean fileExists(File fileToCheck) {
        boolean result = false;
        if (fileToCheck != null) {
            try {
                result = fileToCheck.exists();
            } catch (Exception ignored) {}
        }
        return result;
    }
    /**
     * Copies the whole input from offset 0, and FileOutputStream truncates any existing content
     * first. Each channel is closed in its own try, so one failed close does not skip the other.
     * outFile is returned whether or not the copy succeeded.
     */
    public static File copyFile(File inFile, File outFile) {
        logInfo("copyFileUsingChannel");
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(inFile).getChannel();
            outChannel = new FileOutputStream(outFile).getChannel();
            outChannel.transferFrom(inChannel, 0L, inChannel.size());
        } catch (IOException e) {
            logError("ko " + e);
        } catch (SecurityException e) {
            logError("ko " + e);
        } catch (Exception e) {
            logError("ko " + e);
        }
        if (inChannel != null) {
            try {
                inChannel.close();
            } catch (IOException e) {
                logError("ko " + e);
            }
        }
        if (outChannel != null) {
            try {
                outChannel.close();
            } catch (IOException e) {
                logError("ko " + e);
            }
        }
        return outFile;
    }
}
