/*
 * Shows one tab's file list in a RecyclerView and connects it to the hosting activity in both
 * directions. Adapter events arrive through the FileListListener methods and are passed on to the
 * activity as ExplorerListener calls. The activity drives the list through the public methods, and
 * each of these hands the work to the adapter. The adapter and views exist only after
 * onCreateView, so the public methods quietly do nothing, or return null, until then. The tab
 * index comes from the arguments that newInstance sets and is sent back to the activity once the
 * view exists.
 */
package app.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filelist.FileItem;
import app.filelist.FileListAdapter;

import app.ui3.AppUtils;

public class FileExplorerFragment extends Fragment implements
        FileListAdapter.FileListListener {


    private final String logTag = getClass().getSimpleName();

    private Activity activity;
    private Resources resources;

    /**
     * The hosting activity. It is set in onAttach and cleared in onDetach, so every call on it is
     * guarded by a null check.
     */
    private ExplorerListener listener;

    /**
     * Stays null until onCreateView builds it, which is why every public method checks it before
     * use.
     */
    private FileListAdapter adapter;

    private RecyclerView recyclerView;

    private TextView emptyView;

    /**
     * Stays 0 when the fragment has no arguments, for example when it is built without
     * newInstance.
     */
    private int tabIndex = 0;


    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * ExplorerListener, so later forwarding can assume the right type.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ExplorerListener) {
            listener = (ExplorerListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + ExplorerListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logInfo(logTag, "onCreate");
        initVariables();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_explorer_layout, container, false);
        // Retries when the earlier initVariables got no activity from getActivity(). The adapter
        // below is built from activity and resources.
        if(activity==null)  initVariables();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.logInfo(logTag, "onViewCreated mTabIndex:" + tabIndex);
        // listener is null once onDetach has run, so the tab callback is skipped then.
        if (listener != null) listener.onTabViewCreated(tabIndex);
    }
     
    /**
     * Drops the activity, resources and listener so the fragment keeps no reference to a host it
     * has left.
     */
    @Override
    public void onDetach() {
        resources = null;
        activity = null;
        listener = null;
        super.onDetach();
    }

    private void clearPreviousSelectable() {
        if (adapter != null) adapter.clearPreviousSelectable();
    }

    @Override
    public void onItemOpened(int position) {
        if (listener != null) listener.onFileClick(position);
    }

    @Override
    public void onSelectionCleared() {
        clearPreviousSelectable();
    }

    @Override
    public void onItemSelected(int position) {
        if (listener != null) listener.onFileLongClick(position);
    }

    /**
     * An adapter report that nothing is left to delete reaches the activity as a selection-mode
     * change.
     */
    @Override
    public void onNothingToDelete() {
        if (listener != null) listener.onFileSelectionModeChanged();
    }

    /**
     * The position passed here arrives in ExplorerListener.onFilesAction as its tabIndex argument.
     */
    @Override
    public void onDeleteRequested(String searchQuery, List<File> fileList, int position) {
        if (listener != null) listener.onFilesAction(searchQuery, fileList, position);
    }

    /**
     * Can run twice, from onCreate and again from onCreateView, because getActivity may still
     * return null the first time. The tab index is read with the same key that newInstance writes.
     */
    private void initVariables() {
        activity = getActivity();
        if (activity != null) resources = activity.getResources();
        Bundle args = getArguments();
        if (args != null) tabIndex = args.getInt("TAB_INDEX_ARG");
        AppUtils.logInfo(logTag, "initVariables " + tabIndex);
    }

    /**
     * The factory that stores the tab position in the arguments, which is where initVariables
     * reads it back.
     */
    public static FileExplorerFragment newInstance(int tabPosition) {
        FileExplorerFragment fragment = new FileExplorerFragment();
        Bundle args = new Bundle();
        args.putInt("TAB_INDEX_ARG", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        setupRecycler(view);
    }

    private void setupRecycler(View view) {
        // The adapter starts with an empty list, and a new one is built on each onCreateView. A
        // recreated view therefore shows no files until setFiles is called again.
        adapter = new FileListAdapter(activity, resources, new ArrayList<>(), this);

        recyclerView = view.findViewById(R.id.recycler_explorer);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            if (adapter != null) recyclerView.setAdapter(adapter);
        }

        // Can be null if the layout lacks this id; showEmptyView and hideEmptyView check for that.
        emptyView = view.findViewById(R.id.tv_list_null_empty);
    }


    /**
     * Scrolls so that the item the adapter reports as changed comes into view.
     */
    @Override
    public void onItemChanged(int position) {
        if (recyclerView != null) recyclerView.scrollToPosition(position);
    }

    /**
     * Asks to delete the checked files; the position comes back with them in onFilesAction.
     */
    public void onDeleteClicked(int position) {
        if (adapter != null) adapter.onDeleteClicked(position);
    }

    public void selectItem(int position) {
        if (adapter != null) adapter.selectItem(position);
    }

    public File getFile(int position) {
        return adapter != null ? adapter.getFileAt(position) : null;
    }

    /**
     * Returns the adapter's item list, or null before the view exists.
     */
    public List<FileItem> getFiles() {
        return adapter != null ? adapter.getItems() : null;
    }

    /**
     * Returns the adapter's getFilesFromPosition result, or null when there is no adapter.
     */
    public List<File> getSelectedFiles() {
        return adapter != null ? adapter.getFilesFromPosition() : null;
    }




    public void exitSelectionMode() {
        if (adapter != null) adapter.exitSelectionMode();
    }

    /**
     * When true, it enters the adapter's selection mode; when false, it does the same as
     * exitSelectionMode.
     */
    public void setSelectionMode(boolean isMultiple) {
        if (adapter != null) {
            if (isMultiple) adapter.enterSelectionMode();
            else adapter.exitSelectionMode();
        }
    }

    public void deselectAll() {
        if (adapter != null) adapter.setAllChecked(false);
    }

    public void openFile(File file) {
        if (adapter != null) adapter.markCopiedFile(file);
    }

    public void selectAll() {
        if (adapter != null) adapter.setAllChecked(true);
    }

    public void clearSelection() {
        if (adapter != null) adapter.clearCurrentSelectable();
    }

    public void setFiles(List<FileItem> files) {
        if (adapter != null) adapter.setItems(files);
    }

    public void hideEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the list by passing null to setItems, unlike setFiles, which passes a list.
     */
    public void clearFiles() {
        if (adapter != null) adapter.setItems(null);
    }

    public interface ExplorerListener {
        void onFileClick(int position);

        void onFileLongClick(int position);

        /**
         * Called from onViewCreated with the index of this tab.
         */
        void onTabViewCreated(int position);

        void onFileSelectionModeChanged();

        /**
         * Receives the position that came with the delete request in onDeleteRequested.
         */
        void onFilesAction(String searchQuery, List<File> fileList, int tabIndex);
    }

}
