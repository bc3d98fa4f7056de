/*
 * Draws one file-list row and forwards its gestures. bind fills the checkbox, name, date, folder
 * label and icon from a FileItem. Taps on the row or its checkbox, and long presses, are passed
 * with the adapter position to an ItemListener, which here is FileListAdapter. The name takes the
 * selected colour when the item is ticked in selection mode, or highlighted outside it.
 * Directories show a folder icon and label in place of the date.
 */
package app.filelist;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.storage2.FileUtils;

public class FileViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Lower-case extensions that get the audio icon; matching is exact after the name's extension
     * is lower-cased.
     */
    private final String audioExtensions[] = {
            "mp3", "3gp", "wav", "m4a", "mp4", "ogg"
    };
    /**
     * The constructor replaces this with defaultDocumentExtensions, so only "txt" files get the
     * document icon.
     */
    private String documentExtensions[] = {
            "txt", "pdf", "html", "htm", "epub"
    };

    private final Activity activity;
    private final CheckBox checkBox;
    private final TextView folderLabel;
    private final TextView positionText;
    private final TextView nameText;
    private final TextView dateText;
    private final int folderIcon;
    private final int documentIcon;
    private final int audioIcon;
    private int normalColor;
    private int selectedColor;
    private final ItemListener listener;

    public interface ItemListener {
        void onCheckboxClicked(int position);

        void onItemLongClicked(int position);

        void onItemClicked(int position);
    }


    FileViewHolder(final View itemView, final Activity activity, final ItemListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        documentExtensions = defaultDocumentExtensions();
        checkBox = itemView.findViewById(R.id.checkbox_my_item);
        folderLabel = itemView.findViewById(R.id.tv_for_folders);
        positionText = itemView.findViewById(R.id.tv_my_item_position);
        nameText = itemView.findViewById(R.id.tv_my_item_name);
        dateText = itemView.findViewById(R.id.tv_my_item_last_modified);
        if (nameText != null) {
            // Read from the inflated layout before any bind, so a name can be reset to its
            // original colour after a highlight.
            normalColor = nameText.getCurrentTextColor();
        }
        if (activity != null) {
            // Without an activity the selected colour stays 0.
            selectedColor = AppUtils.getColorCompat(activity.getApplicationContext(),R.color.green700);
        }
        folderIcon = R.drawable.ic_folder_outline_grey600_36dp;
        documentIcon = R.drawable.ic_file_document_outline_grey600_36dp;
        audioIcon = R.drawable.ic_music_note_grey600_36dp;
        // listeners
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // The checkbox shares this holder's onClick, which tells the checkbox apart from the row
        // by view id.
        checkBox.setOnClickListener(this);
    }

    private String[] defaultDocumentExtensions() {
        return new String[]{"txt"};
    }


    /**
     * Picks the icon by lower-cased extension, checking the document list before the audio list;
     * an extension "MP3" becomes "mp3" and yields audioIcon. A null extension makes toLowerCase
     * throw, which is caught, and then matches nothing. Any unmatched extension returns 0, which
     * setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
     */
    private int getIconForFile(final String name) {
        String ext = FileUtils.getExtension(name);
        try {
            ext = ext.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String anExt : documentExtensions) {
            if (anExt.equals(ext)) {
                return documentIcon;
            }
        }
        for (String anExt : audioExtensions) {
            if (anExt.equals(ext)) {
                return audioIcon;
            }
        }
        return 0;
    }


    void bind(final FileItem item, final int currentPosition) {
        if (item == null) {
            return;
        }
        // When the file is null only the checkbox is updated, so name, date and icon keep what the
        // recycled holder showed before.
        checkBox.setVisibility(item.isSelectionMode() ? View.VISIBLE : View.GONE);
        final boolean checked = item.isChecked();
        checkBox.setChecked(checked);

        // name and date
        final File file = item.getFile();
        if (file != null) {
            boolean isDirectory = false;
            try {
                isDirectory = file.isDirectory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String fileName = file.getName();
            // Directories keep File.getName, while files go through FileNameUtils.getFileName, and
            // that result also decides the icon.
            if (!isDirectory) {
                fileName = FileNameUtils.getFileName(file);
            }
            nameText.setText(fileName);

            // In selection mode the highlight shows the tick; otherwise it shows the adapter's
            // selectable flag for the current or copied row.
            final boolean selectable =
                    item.isSelectionMode() ? item.isChecked() : item.isSelectable();
            final int color = selectable ? selectedColor : normalColor;
            nameText.setTextColor(color);

            final String date = AppUtils.formatDisplayDate(file.lastModified());
            dateText.setText(date);

            // icon for file
            int icon;
            if (isDirectory) {
                icon = folderIcon;
                dateText.setVisibility(View.GONE);
                folderLabel.setVisibility(View.VISIBLE);
            } else {
                icon = getIconForFile(fileName);
                dateText.setVisibility(View.VISIBLE);
                folderLabel.setVisibility(View.GONE);
            }
            // The icon is placed at the right of the position text.
            positionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
    }

    void setCheckboxVisible(final boolean b) {
        if (checkBox != null) {
            // GONE rather than INVISIBLE, so the row reflows without the checkbox space, matching
            // what bind does.
            final int visibility = b ? View.VISIBLE : View.GONE;
            checkBox.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(final View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is removed or
        // rebound; the adapter's getItem turns that into null.
        if (v.getId() == checkBox.getId()) {
            if (listener != null) {
                listener.onCheckboxClicked(getAdapterPosition());
            }
        } else {
            if (listener != null) {
                listener.onItemClicked(getAdapterPosition());
            }
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        if (listener != null) {
            listener.onItemLongClicked(getAdapterPosition());
        }
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
