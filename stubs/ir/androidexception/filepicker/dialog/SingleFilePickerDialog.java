package ir.androidexception.filepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the file picker library's single-file dialog, which no package registry serves.
 * Written from this app's callers (RequestActivity, RecordActivity, RequestForDataGridActivity)
 * with only the members they use: a dialog listing the folders and files of external storage.
 * A tap on a folder goes into it ("..", back up, never above external storage); a tap on a file
 * closes the dialog and hands that one file to the files callback. Cancelling (the button, back,
 * or a tap outside) calls the cancel callback. Views are built in code; no resources.
 */
public class SingleFilePickerDialog extends Dialog {

    public interface CancelCallback {
        void onCanceled();
    }

    public interface FilesCallback {
        void onFilesPicked(File[] files);
    }

    private final File root = Environment.getExternalStorageDirectory();
    private final List<File> entries = new ArrayList<>();
    private final FilesCallback filesCallback;
    private final TextView pathView;
    private final BaseAdapter adapter;
    private File folder;

    public SingleFilePickerDialog(Context context, CancelCallback cancelCallback, FilesCallback filesCallback) {
        super(context);
        this.filesCallback = filesCallback;
        setOnCancelListener(dialog -> cancelCallback.onCanceled());
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        pathView = new TextView(context);
        pathView.setPadding(padding, padding, padding, padding);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                row.setPadding(padding, padding / 2, padding, padding / 2);
                File file = entries.get(position);
                row.setText(!folder.equals(root) && position == 0 ? ".."
                        : file.isDirectory() ? file.getName() + "/" : file.getName());
                return row;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(view -> cancel());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(pathView);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(cancelButton);
        setContentView(content);
        showFolder(root);
    }

    private void open(File file) {
        if (file.isDirectory()) {
            showFolder(file);
        } else {
            dismiss();
            filesCallback.onFilesPicked(new File[]{file});
        }
    }

    /**
     * Lists the folder: ".." first below the root, then its folders, then its files, each by
     * name. Hidden entries are left out; an unreadable folder shows empty.
     */
    private void showFolder(File folder) {
        this.folder = folder;
        pathView.setText(folder.getPath());
        entries.clear();
        if (!folder.equals(root)) {
            entries.add(folder.getParentFile());
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                if (!file.isHidden()) {
                    entries.add(file);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
