/*
 * Shows one file-list row: it puts a FileItem's name into the row's TextView, with a folder icon
 * for directories. Non-directory names go through FileNameUtils.getOriginalName and get no icon. A
 * null item or null file leaves the row unchanged.
 */
package app.insert;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

import app.filelist.FileItem;
import app.ui3.FileNameUtils;

class FileViewHolder extends RecyclerView.ViewHolder {

    private final TextView label;
    private final int iconRes;

    FileViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.tv_alone);
        iconRes = R.drawable.ic_folder_outline_grey600_36dp;
    }

    void bindItem(FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        File item = fileItem.getFile();
        if (item == null) {
            return;
        }
        // If isDirectory() throws, the trace is printed and the entry is shown as a plain file.
        boolean isDir = false;
        try {
            isDir = item.isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileName = item.getName();
        // A 0 drawable id clears the left icon, so a recycled row that once showed a folder loses
        // it.
        int icon = 0;
        if (isDir) {
            icon = iconRes;
        } else {
            fileName = FileNameUtils.getOriginalName(fileName);
        }
        if (label != null) {
            label.setText(fileName);
            label.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }
}
