/*
 * Builds display text describing a file or folder: a type heading, the absolute path, the
 * last-modified date and a size block. buildFileInfo writes the heading, path and date, then
 * appends the text from buildSizeInfo. buildSizeInfo shows the byte count, then adds KB and MB
 * lines only when at least one whole unit is present. Numbers use US-locale digit grouping through
 * formatLong and formatDouble, which fall back to String.valueOf text when formatting fails.
 * isLarge and isSmall are separate size checks on a file's length.
 */
package app.storage2;

import android.content.res.Resources;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

import app.ui3.FileNameUtils;
import app.ui3.AppUtils;

public class FileInfo {

    /**
     * Tag passed to every error log call in this class.
     */
    private static final String logTag = "c";

    ////////////////////////////////////////////////////////////
    //// GETTER FILE AND DES
    //////////////////////////////////////////////////////////

    private static void appendRounded(StringBuilder builder, double dobleTamanio) {

        // Rounds to two decimals by scaling by 100, rounding and dividing back; e.g. 1.2345
        // becomes 123.45, rounds to 123, then 1.23.
        try {
            double dobleTamanio2 = dobleTamanio * 100L;
            dobleTamanio2 = Math.round(dobleTamanio2);
            dobleTamanio = (double) dobleTamanio2;
            dobleTamanio = dobleTamanio / 100L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringDoble = formatDouble(dobleTamanio);

        // If formatting yields empty text, the raw double is appended instead, so the size line is
        // never left without a number.
        if (!FileNameUtils.isEmpty(stringDoble)) {
            builder.append(stringDoble);
        } else {
            builder.append(dobleTamanio);
        }
    }

    /**
     * Appends the long with US digit grouping, e.g. 1536000 as "1,536,000", or its plain digits if
     * formatting yields empty text.
     */
    private static void appendLong(StringBuilder builder, long longTamanio) {
        String stringDoble = formatLong(longTamanio);
        if (!FileNameUtils.isEmpty(stringDoble)) {
            builder.append(stringDoble);
        } else {
            builder.append(longTamanio);
        }
    }

    /**
     * Starts from the String.valueOf text as the fallback, then replaces it with the US-locale
     * number format, whose default instance shows at most three fraction digits.
     */
    private static String formatDouble(double doubleNumber) {

        String fromNumber = doubleToString(doubleNumber);

        NumberFormat numberFormat;
        try {
            numberFormat = NumberFormat.getNumberInstance(Locale.US);
        } catch (Exception e) {
            AppUtils.logError(logTag,"Error, e " + e);
            return fromNumber;
        }

        if (numberFormat != null) {
            try {
                fromNumber = numberFormat.format(doubleNumber);
            } catch (Exception e) {
                AppUtils.logError(logTag,"Error, e " + e);
                fromNumber = doubleToString(doubleNumber);
            }
        }
        return fromNumber;
    }

    /**
     * Whole-number counterpart of formatDouble, with the same fallback order: plain digits first,
     * grouped text if the formatter succeeds.
     */
    public static String formatLong(long longNumber) {

        String fromNumber = longToString(longNumber);

        NumberFormat numberFormat;
        try {
            numberFormat = NumberFormat.getNumberInstance(Locale.US);
        } catch (Exception e) {
            AppUtils.logError(logTag, "Error, e " + e);
            return fromNumber;
        }

        if (numberFormat != null) {
            try {
                fromNumber = numberFormat.format(longNumber);
            } catch (Exception e) {
                AppUtils.logError(logTag, "Error, e " + e);
                fromNumber = longToString(longNumber);
            }
        }
        return fromNumber;
    }

    /**
     * Returns empty text for a null file; otherwise headings default to English and are replaced
     * by string resources when res is given, with the date heading upper-cased.
     */
    public static String buildFileInfo(File file, Resources res) {

        if (file == null) return "";

        String folderTag = "FOLDER";
        String fileTag = "FILE";
        String pathTag = "PATH";
        String dateTag = "LAST MODIFIED";

        if (res != null) {
            folderTag = res.getString(R.string.folder);
            fileTag = res.getString(R.string.file);
            pathTag = res.getString(R.string.path);
            dateTag = res.getString(R.string.date);
            try {
                dateTag = dateTag.toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StringBuilder textoThis = new StringBuilder();

        if (file.isDirectory()) {
            textoThis.append(folderTag);
        } else {
            textoThis.append(fileTag);
        }

        textoThis.append("\n\n");
        textoThis.append(pathTag);
        textoThis.append("\n");
        textoThis.append(file.getAbsolutePath());
        textoThis.append("\n\n");
        textoThis.append(dateTag);
        textoThis.append("\n");

        // lastModified gives milliseconds since the epoch, or 0 when the file does not exist, and
        // that value is passed to AppUtils for display formatting.
        long lastModifiedDate = file.lastModified();
        String lastModifiedDateString = AppUtils.formatDisplayDate(lastModifiedDate);

        textoThis.append(lastModifiedDateString);
        textoThis.append("\n");

        // The size block begins with its own newline, so together with the newline after the date
        // it leaves one blank line before the size heading.
        String info = buildSizeInfo(file, res);

        textoThis.append(info);

        return textoThis.toString();
    }

    public static String buildSizeInfo(File file, Resources res) {

        if (file == null) return "";

        String sizeTag = "SIZE";

        if (res != null) {
            sizeTag = res.getString(R.string.size);
        }

        StringBuilder textoThis = new StringBuilder();

        long longTamanio = 0;


        // For a folder, only the direct children's lengths are summed and subfolders are not
        // walked into; a null listing leaves the total at 0.
        if (file.isDirectory()) {

            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    longTamanio = longTamanio + subFile.length();
                }
            }
        } else {
            longTamanio = file.length();
        }

        textoThis.append("\n");
        textoThis.append(sizeTag);
        textoThis.append("\n");
        appendLong(textoThis, longTamanio);
        textoThis.append(" bytes");
        textoThis.append("\n");

        long longKB = 0;
        try {
            longKB = longTamanio / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The KB line appears only from 1024 bytes up; e.g. 1536000 bytes gives 1536000 / 1024.0 =
        // 1500, appended as "1,500 KB".
        if (longKB > 0) {

            double dobleTamanio = longTamanio / 1024.0;

            try {
                appendRounded(textoThis, dobleTamanio);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textoThis.append(" KB");
            textoThis.append("\n");

            long longMB = 0;
            try {
                longMB = longKB / 1024L;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (longMB > 0) {

                // MB is derived from the truncated whole-KB count, so leftover bytes below a full
                // KB are dropped; e.g. 1500 / 1024.0 = 1.4648…, rounded and shown as "1.46 MB".
                double dobleMB = longKB / 1024.0;

                try {
                    appendRounded(textoThis, dobleMB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textoThis.append(" MB");
                textoThis.append("\n");
            }
        }

        return textoThis.toString();
    }

    //convert from double numbers to Text
    private static String doubleToString(double doubleNumber) {
        String result = "";
        try {
            result = String.valueOf(doubleNumber);
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }
        return result;
    }

    private static String longToString(long longNumber) {
        String result = "";
        try {
            result = String.valueOf(longNumber);
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }
        return result;
    }

    /**
     * True when the length exceeds 100,000,000 bytes; a missing file has length 0 and is not
     * large, and a null file throws inside the try and yields false.
     */
    public static boolean isLarge(File file) {
        boolean result = false;
        try {
            result = file.length() > 100_000_000L;
        } catch (Exception e) {
            AppUtils.logError(logTag,"ko " + e);
        }
        return result;
    }

    /**
     * True at or below 100,000 bytes, so a missing file (length 0) counts as small, while a null
     * file yields false through the caught exception.
     */
    public static boolean isSmall(File file) {
        boolean result = false;
        try {
            result = file.length() <= 100_000L;
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }
        return result;
    }
}
