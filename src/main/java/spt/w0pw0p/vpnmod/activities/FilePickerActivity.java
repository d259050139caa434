/*
 * A list screen that scans two folders once in onCreate, shows the full paths that match and
 * returns the tapped one as the RESULT_PATH extra with RESULT_OK. Backing out leaves the default
 * result, canceled.
 */
package spt.w0pw0p.vpnmod.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

// Lists the update files (.w0p) in shared storage's top folder and its Download folder; returns the picked path.
public class FilePickerActivity extends ListActivity {
    public static final String RESULT_PATH = "RESULT_PATH";
    private final ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Pick an update file");
        File top = Environment.getExternalStorageDirectory();
        this.addUpdateFiles(top);
        this.addUpdateFiles(new File(top, Environment.DIRECTORY_DOWNLOADS));
        this.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.paths));
    }

    private void addUpdateFiles(File dir) {
        // listFiles gives null for a missing or unreadable folder, which is skipped; subfolders
        // are not searched.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so a name ending in ".W0P" is not listed.
                if (file.getName().endsWith(".w0p")) {
                    this.paths.add(file.getPath());
                }
            }
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // position indexes paths directly, because the adapter was built on that same list.
        this.setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, this.paths.get(position)));
        this.finish();
    }
}
