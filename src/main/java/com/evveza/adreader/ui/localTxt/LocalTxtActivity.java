/*
 * onCreate wires the list and the Import button, then scan walks external storage on a background
 * executor via the recursive collect. The sorted results are posted back to showFiles on the main
 * thread. Ticks are kept as row positions in checked; this set is cleared whenever the list is
 * replaced, and updateImportButton runs after every change to it. onImportClick turns the ticked
 * positions into the result intent.
 */
package com.evveza.adreader.ui.localTxt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Picks .txt files to import: lists those under external storage (newest first, scanned off the
 * main thread, hidden folders skipped), the user ticks some and taps Import (n). The result
 * carries them as "list" (LocalFileEntity) with "page" "1"; back finishes without a result.
 */
public class LocalTxtActivity extends BaseActivity {
    /** Folders deeper than this below the storage root are not searched. */
    private static final int MAX_DEPTH = 6;

    /**
     * Rows in display order, newest file first; only touched on the main thread.
     */
    private final List<LocalFileEntity> files = new ArrayList<>();
    /** Positions of the ticked rows. */
    private final Set<Integer> checked = new HashSet<>();
    private FileAdapter adapter;
    private TextView emptyView;
    private View loadingView;
    private TextView importButton;
    /**
     * Set by scan and used by folderOf to strip the storage root from each shown folder.
     */
    private String rootPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_txt_activity);
        findViewById(R.id.local_txt_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.local_txt_empty);
        loadingView = findViewById(R.id.local_txt_loading);
        importButton = findViewById(R.id.local_txt_import);
        importButton.setOnClickListener(v -> onImportClick());
        ListView listView = findViewById(R.id.local_txt_list);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        // The button starts disabled, showing a count of 0.
        updateImportButton();
        scan();
    }

    /** Looks for .txt files on a background thread, then shows them. */
    private void scan() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        File root = Environment.getExternalStorageDirectory();
        // A null storage directory gives an empty root path and an empty scan.
        rootPath = root == null ? "" : root.getAbsolutePath();
        // The background task works only on its own list and the captured root; the activity's
        // fields are changed later, in showFiles on the main thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(() -> {
            List<LocalFileEntity> found = new ArrayList<>();
            if (root != null) {
                collect(root, 0, found);
            }
            // Descending by lastModified: a file modified at 200 ms comes before one modified at
            // 100 ms.
            found.sort((a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime()));
            YYHandler.getInstance().runOnUi(() -> showFiles(found));
        });
    }

    /**
     * collect(root, 0) lists the files directly under root. A folder is entered only while depth <
     * MAX_DEPTH, so the deepest call is collect(dir, 6), whose files are still listed but whose
     * subfolders are not.
     */
    private static void collect(File dir, int depth, List<LocalFileEntity> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for unreadable folders; they are skipped without error.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                if (!name.startsWith(".") && depth < MAX_DEPTH) {
                    collect(child, depth + 1, out);
                }
            } else if (name.toLowerCase(Locale.ROOT).endsWith(".txt") && child.isFile()) {
                out.add(new LocalFileEntity(child.getAbsolutePath(), name, child.length(), child.lastModified()));
            }
        }
    }

    private void showFiles(List<LocalFileEntity> found) {
        // A scan finishing after the activity has gone is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        files.clear();
        files.addAll(found);
        // Old positions would point at other files in the new list, so all ticks are cleared.
        checked.clear();
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        updateImportButton();
    }

    private void toggle(int position) {
        // Set.remove returns false when the position wasn't ticked, so a single tap either unticks
        // or ticks.
        if (!checked.remove(position)) {
            checked.add(position);
        }
        adapter.notifyDataSetChanged();
        updateImportButton();
    }

    private void updateImportButton() {
        boolean enabled = !checked.isEmpty();
        importButton.setText(getString(R.string.local_txt_import, checked.size()));
        importButton.setEnabled(enabled);
        importButton.setBackgroundResource(enabled ? R.drawable.local_txt_import_bg
                : R.drawable.local_txt_import_bg_disabled);
    }

    /** Returns the ticked files, in list order. */
    private void onImportClick() {
        if (checked.isEmpty()) {
            return;
        }
        ArrayList<LocalFileEntity> selected = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (checked.contains(i)) {
                selected.add(files.get(i));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("list", selected);
        // "page" is sent as the string "1", not a number.
        data.putExtra("page", "1");
        setResult(RESULT_OK, data);
        finish();
    }

    /** The folder of path below the storage root. */
    private String folderOf(String path) {
        String parent = new File(path).getParent();
        if (parent == null) {
            return "";
        }
        if (!rootPath.isEmpty() && parent.startsWith(rootPath)) {
            parent = parent.substring(rootPath.length());
        }
        return parent.isEmpty() ? "/" : parent;
    }

    /** A row per file: tick box, name, size and folder. */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_txt_item, parent, false);
            }
            LocalFileEntity file = files.get(position);
            CheckBox checkBox = view.findViewById(R.id.local_txt_item_check);
            TextView nameView = view.findViewById(R.id.local_txt_item_name);
            TextView infoView = view.findViewById(R.id.local_txt_item_info);
            // Rows are recycled, so the tick is always set from checked rather than left from the
            // row's previous file.
            checkBox.setChecked(checked.contains(position));
            nameView.setText(file.getName());
            infoView.setText(getString(R.string.local_txt_file_info,
                    Formatter.formatFileSize(view.getContext(), file.getSize()), folderOf(file.getPath())));
            return view;
        }
    }
}
