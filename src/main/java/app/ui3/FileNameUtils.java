/*
 * Static helpers for file-name strings, with no fields or shared state. Much of the code handles a
 * 16-character prefix of 8 digits, an underscore, 6 digits and an underscore. stripAddedTimePrefix
 * checks that prefix through isUnderscoreAt, isDateDigits and isTimeDigits before cutting it,
 * addTimeToFileName replaces it with the current time, and getFileName and getOriginalName remove
 * it when reading names. Other helpers cut extensions, build .txt paths, replace characters not
 * allowed in names and guard string calls against null. Most methods catch exceptions and return
 * their input unchanged.
 */
package app.ui3;

import android.widget.EditText;

import java.io.File;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Utility class to handle all file name operations from the File object.
 */

@SuppressWarnings({"unused", "SameParameterValue"})
public class FileNameUtils {


    public static String sanitizeFileName(String fileName) {
        // Every character in the set from replaceInvalidChars becomes "_"; null stays null because
        // replaceRegex swallows the exception.
        return replaceInvalidChars(fileName);
    }

    public static String substringRange(String txt, int start, int end) {
        // Cuts only when the text is longer than end; shorter or null text, or a start outside
        // 0..end, comes back unchanged. Example: ("recording", 0, 3) gives "rec".
        if (txt != null && txt.length() > end) {
            try {
                txt = txt.substring(start, end);
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
        return txt;
    }

    private static String stripAppPrefixIfNeeded(String path, String name) {
        // The prefix is stripped only under paths containing this literal folder name, and there a
        // null name becomes "" rather than null.
        if (path != null && path.contains("VozTextoTextoVoz")) {
            if (name != null) name = stripTimePrefix(name);
            else name = "";
        }
        return name;
    }

    public static String stripFirst16Chars(String fileName) {
        // Cuts without checking the format, which stripAddedTimePrefix checks first. Names of 16
        // characters or fewer come back unchanged.
        if (fileName != null && fileName.length() > 16) {
            try {
                fileName = fileName.substring(16);
            } catch (Exception e) {
                logError("ko 2" + e); // ERROR AL ELIMINAR CARACTERES
            }
        }
        return fileName;
    }

    public static String getFileName(File file) {
        String fileName = "";
        // A null file gives "".
        if (file != null) fileName = stripAppPrefixIfNeeded(file.getAbsolutePath(), file.getName());
        return fileName == null ? "Error fileName" : fileName;
    }

    /**
     * Return the file name without extension.
     *
     * @param file The file object
     * @return The formated file name
     */
    public static String getFileNameWithoutExtension(File file) {
        // Cuts at the last dot, so "a.b.mp3" gives "a.b"; with no dot, lastIndexOf returns -1,
        // substring throws, and the catch returns the whole name.
        String nameWitExtension = getFileName(file);
        String name;
        try {
            name = nameWitExtension.substring(0, nameWitExtension.lastIndexOf('.'));
        } catch (Exception e) {
            logError("ko " + e);
            name = getFileName(file);
        }
        return name;
    }

    public static String toUpperCaseSafe(String txt) {
        if (txt == null) return null;
        try {
            txt = txt.toUpperCase();
        } catch (Exception e) {
            logError("ko " + e);
        }
        return txt;
    }

    public static String addTimeToFileName(String txt) {
        // Removing an earlier prefix first keeps repeated calls from stacking timestamps:
        // "20200913_134002_verdura" keeps only "verdura" before the current time is added. A null
        // txt ends up as the text "null" after the prefix.
        logDebug("addTimeToFileNameWithExtension " + txt);

        // quitar en el caso de un fichero con tiempo creado por la aplicacion
        // 20200913_134002_verdura
        txt = stripTimePrefix(txt);

        logDebug("nameWitExtension " + txt);

        // formato nombre con tiempo segundos yyyymmdd_hhmmss
        txt = AppUtils.formatFileTimestamp(System.currentTimeMillis()) + '_' + txt;

        logDebug("nameWitExtension time " + txt);

        return txt;
    }

    static boolean isDateDigits(String txt) {
        String datePartString;
        try {
            // Null text, or text shorter than 8 characters, throws here and counts as not a date.
            datePartString = txt.substring(0, 8);
        } catch (Exception e) {
            logError("ko " + e);// fallo al separar el tiempo;
            return false;
        }
        return isDigitsOnly(datePartString);
    }

    static boolean isTimeDigits(String txt) {
        String timePartString;
        try {
            // Takes indexes 9 to 14; text shorter than 15 characters gives false.
            timePartString = txt.substring(9, 15);
        } catch (Exception e) {
            logError("ko " + e);// fallo al separar el tiempo;
            return false;
        }
        return isDigitsOnly(timePartString);
    }

    public static String[] capitalizeAll(String[] strings) {
        // Changes the array in place and returns the same reference.
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                strings[i] = capitalizeFirst(strings[i]);
            }
        }
        return strings;
    }

    private static String capitalizeFirst(String token) {
        if (token == null || token.length() == 0) return token;
        try {
            // Only the first character changes: "hello world" gives "Hello world".
            String upperCase = token.substring(0, 1).toUpperCase();
            String firstLetterUpperCase = upperCase + token.substring(1);
            return firstLetterUpperCase;
        } catch (IndexOutOfBoundsException | OutOfMemoryError e) {
            logError("ko " + e); // ERROR AL PONER MAYUSCULA EN LA PRIMERA LETRA
        }
        return token;
    }

    public static String stripTimePrefix(String txt) {
        // formato archivo concatenando el tiempo: 20190402_134812_verdura
        return stripAddedTimePrefix(txt);
    }

    static String stripAddedTimePrefix(String txt) {
        // quitar en el caso de un fichero con tiempo creado por la aplicacion
        // por ejemplo. 20200913_134002_verdura
        // formato nombre con tiempo segundos yyyymmdd_hhmmss
        if (txt != null
                && txt.length() > 16
                && isUnderscoreAt(txt, 8) // _
                && isUnderscoreAt(txt, 15) // _
                && isDateDigits(txt)
                && isTimeDigits(txt)) {
            // Reached only when the text is longer than 16, has underscores at indexes 8 and 15
            // and digits elsewhere in the first 15 characters, so at least one character remains.
            // "20200913_134002_verdura" gives "verdura", while "20200913-134002_verdura" or
            // exactly "20200913_134002_" stays as is.
            txt = stripFirst16Chars(txt);
        }
        return txt;
    }

    public static String buildTxtPath(String absPathDir, File fileToTxt, String txt) {
        // Example: directory "/sd/App" and file "/sd/App/notes" give "/sd/App/notes/" + timestamp
        // + "_" + txt + ".txt". A null file throws inside relativeFolders.
        return absPathDir
                + relativeFolders(fileToTxt, absPathDir)
                + File.separator
                + AppUtils.formatFileTimestamp(System.currentTimeMillis())
                + '_'
                + txt
                + ".txt";
    }

    public static String getOriginalName(String fileName) {
        // "20200913_134002_verdura.mp3" loses ".mp3" first and then the prefix, giving "verdura".
        fileName = stripExtension(fileName);
        return stripTimePrefix(fileName);
    }

    public static String stripExtension(String fileName) {
        try {
            // "archive.tar.gz" gives "archive.tar"; with no dot or a null name, the exception is
            // swallowed and the input is returned unchanged.
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        } catch (Exception e) {
            // No hay extension: nothing to do
        }
        return fileName;
    }

    // Returns the path of the file relative to the given directory
    public static String relativeFolders(File file, String absPathInsertDir) {
        logDebug("absPathInsertDir " + absPathInsertDir);
        String absPathIn = file.getAbsolutePath();
        logDebug("absPathIn " + absPathIn);

        String folders = "";
        try {
            // replace removes every literal occurrence of the directory, not only a leading one:
            // "/sd/App/notes/a.mp3" under "/sd/App" gives "/notes/a.mp3". A null directory makes
            // replace throw and yields "".
            folders = absPathIn.replace(absPathInsertDir, "");
        } catch (Exception e) {
            logError("ko " + e);
        }

        logDebug("folders " + folders);
        return folders;
    }

    public static String getTrimmedText(EditText editText) {
        String txt = "";
        if (editText != null) txt = editText.getText().toString();
        return trimText(txt);
    }

    public static String trimText(String txt) {
        if (txt != null && txt.length() > 0) {
            try {
                txt = txt.trim();
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
        return txt;
    }

    static boolean isUnderscoreAt(CharSequence str, int position) {
        if (str == null) return false;
        char underscore;
        try {
            // A position outside the text is caught and reported as false, so callers can probe
            // indexes without a length check.
            underscore = str.charAt(position);
        } catch (Exception e) {
            logError("ko " + e);
            return false;
        }
        String underscoreString = String.valueOf(underscore);
        return !isEmpty(underscoreString) && underscoreString.equals("_");
    }

    private static boolean isDigitsOnly(String str) {
        if (str == null || str.length() == 0) return false;
        for (char c : str.toCharArray()) {
            // Character.isDigit also accepts non-ASCII decimal digits; null or empty text is
            // false.
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    public static boolean isEmpty(CharSequence txt) {
        return txt == null || txt.length() == 0;
    }

    public static boolean hasItems(String[] fileNames) {
        return fileNames != null && fileNames.length > 0;
    }

    //region TXT FILES
    public static boolean isTxtFile(File file) {
        return file != null && endsWithTxt(file.getAbsolutePath());
    }

    public static boolean endsWithTxt(String absPathFile) {
        // Only the all-lowercase or all-uppercase extension matches; "notes.Txt" does not.
        return absPathFile != null
                && (absPathFile.endsWith(".txt")
                || absPathFile.endsWith(".TXT"));
    }

    public static boolean isTxt(String txt) {
        return txt != null && endsWithTxt(txt);
    }
    //endregion TXT FILES

    protected static void logDebug(String msg) {
    }

    // Both logging hooks have empty bodies, so every logDebug and logError call in this class does
    // nothing.
    protected static void logError(String msg) {
    }

    //region Adapters
    public static String[] toStringArray(List<String> mFilesTxt) {
        String[] mStringArray = null;
        if (mFilesTxt != null) {
            // Sized to the list so toArray fills this array rather than allocating another; a null
            // list or a failed copy gives null.
            mStringArray = new String[mFilesTxt.size()]; // alojar el array con una longitud = longitud de los mFilesList;
            try {
                mStringArray = mFilesTxt.toArray(mStringArray); // pasar cada dato de la lista al array
            } catch (ArrayStoreException | NullPointerException e) {
                logError("ko " + e);
                mStringArray = null;
            }
        }
        return mStringArray;
    }
    //endregion Adapters

    public static String replaceRegex(String txt, String regex, String mask) {
        // replaceAll reads mask as a replacement string, where "$" and "\" are special. Null text
        // or an invalid regex is logged, and the text is returned unchanged.
        try {
            // Reemplaza segun la expresion regular
            txt = txt.replaceAll(regex, mask);
        } catch (PatternSyntaxException | NullPointerException e) {
            logError("ko " + e);
        } catch (Exception e) {
            logError("ko " + e);
        }
        return txt;
    }

    private static String replaceInvalidChars(String txt) {
        // Cada caracter invalido y cada salto de linea se reemplaza por "_"
        String regex = "[\"*'+/:<>?\\\\|\\r\\n|\\r|\\n]"; // Arma la exp regular
        String mask = "_";
        // Example: "a/b:c\r\nd" becomes "a_b_c__d", since the two line-break characters are
        // replaced one at a time.
        txt = replaceRegex(txt, regex, mask);
        return txt;
    }

    public static String cleanFileName(String txt) {
        return replaceInvalidChars(txt);
    }


}
