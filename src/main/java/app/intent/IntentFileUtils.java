/*
 * Helpers that pull the content Uri, display name and MIME type out of an incoming Intent, and map
 * a MIME type to a file extension. getIntentUri is the shared entry point: it checks the data Uri,
 * then the EXTRA_STREAM extra, then the first ClipData item. getDisplayName and resolveMimeType
 * both build on its result.
 */
package app.intent;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui3.AppUtils;

public class IntentFileUtils {
    private static final String TAG = "a";

    @SuppressLint("ObsoleteSdkInt")
    private static ClipData getClipData(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getClipData();
    }

    /**
     * Matching is exact and case-sensitive, and every unmatched value, including null, maps to
     * "txt". For example, "text/html" gives "html", but "TEXT/HTML" or "image/png" give "txt".
     */
    public static String getExtensionForMime(@Nullable String mimeType) {
        if (mimeType == null) {
            return "txt";
        }

        switch (mimeType) {
            case "text/plain":
            case "text/*":
            case "application/txt":
                return "txt";
            case "text/html":
            case "text/htm":
                return "html";
            case "application/epub+zip":
                return "epub";
            case "application/pdf":
                return "pdf";
            case "application/msword":
                return "doc";
            default:
                return "txt";
        }
    }

    /**
     * The display name of the intent's content; callers name their copy of it after this.
     */
    public static @Nullable String getDisplayName(@NonNull Context context, Intent intent) {
        Uri uri = getIntentUri(intent);
        if (uri == null) {
            return null;
        }
        String name = null;
        // Only the DISPLAY_NAME column of the first row is read. Try-with-resources closes the
        // cursor, and any failure from the query is logged and leaves the result null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            AppUtils.logError(TAG, "ko " + e);
        }
        return name;
    }

    public static @Nullable String resolveMimeType(@Nullable Context context, @Nullable Intent intent) {
        if (context == null || intent == null) {
            return null;
        }

        // An explicit intent type wins; only when it is absent is the type worked out from the
        // Uri, which may be null.
        String direct = intent.getType();
        if (direct != null) return direct;

        Uri uri = getIntentUri(intent);
        return MimeTypeResolver.resolveFromUri(context, uri);
    }

    public static String[] getTextMimeTypes() {
        // A new array is built on each call, so a caller that changes it affects no other caller.
        return new String[]{
                "text/plain",
                "application/txt"
        };
    }

    private static @Nullable Uri getFirstClipUri(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        final ClipData clipData = getClipData(intent);
        if (clipData != null) {
            ClipData.Item item = null;
            // An exception from getItemAt(0), such as on a ClipData with no items, is logged and
            // null is returned.
            try {
                item = clipData.getItemAt(0);
            } catch (Exception error) {
                AppUtils.logError(TAG, "ko " + error);
            }
            if (item != null) {
                return item.getUri();
            }
        }
       return null;
    }

    public static @Nullable Uri getIntentUri(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        final Uri uri;
        if ((uri = intent.getData()) != null) {
            return uri;
        }
        final Uri uriExtraStream;
        if ((uriExtraStream = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)) != null) {
            return uriExtraStream;
        }
        Uri uriFromFirstClip = getFirstClipUri(intent);
        if (uriFromFirstClip != null) {
            return uriFromFirstClip;
        }
        return null;
    }

}
