/*
 * Sorts the FileItems held by a FileEntry on a background thread, using FileSorter with the
 * entry's own sort type and direction. The sorted list is stored back into the entry, which is
 * passed to onSortDone on the main thread unless the listener has been cleared.
 */
package app.files;

import android.os.AsyncTask;

import java.util.List;

import app.filelist.FileItem;
import book.FileEntry;

public class SortTask extends AsyncTask<FileEntry, Void, FileEntry> {

	public interface SortListener {
		void onSortDone(FileEntry fe);
	}

	private SortListener listener;
	private final FileEntry fileEntry;
	private List<FileItem> items;
	/**
	 * Default sort, used only when no FileEntry is given.
	 */
	private String sortType = "sort_value_last_modified_type";
	private boolean reversed;

	public SortTask(FileEntry fileEntry, SortListener listener) {
		super();
		this.fileEntry = fileEntry;
		if (fileEntry != null) {
			this.items = fileEntry.getItems();
			this.sortType = fileEntry.getSortType();
			this.reversed = fileEntry.isSelected();
		}
		this.listener = listener;
	}

	private List<FileItem> sortItems(List<FileItem> items) {
		return new FileSorter().sort(items, sortType, reversed);
	}

	public void stop() {
		if (!isCancelled()) {
			cancel(true);
		}
		this.listener = null;
	}

	public void clearListener() {
		this.listener = null;
	}

	@Override
	protected FileEntry doInBackground(FileEntry... params) {
		if (items != null) {
			fileEntry.setItems(sortItems(items));
		}
		return fileEntry;
	}

	@Override
	protected void onPostExecute(FileEntry fe) {
		super.onPostExecute(fe);
		if (listener != null) {
			listener.onSortDone(fe);
		}
	}
}
