// Stand-in for the MultiAppPicker library's picker screen (not served here).
package com.mcsoft.multiapppicker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import apppicker.ApplicationMetaInfo;

/**
 * Lists the launchable apps by label. In single mode a tap returns that app; otherwise taps
 * check apps and Back returns the checked ones.
 */
public class AppPickerActivity extends AppCompatActivity {
    private final ArrayList<ApplicationMetaInfo> apps = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(MultiAppPicker.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        boolean single = getIntent().getBooleanExtra(MultiAppPicker.EXTRA_SINGLE, false);

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, ApplicationMetaInfo> byPackage = new LinkedHashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            byPackage.put(pkg, new ApplicationMetaInfo(pkg, String.valueOf(info.loadLabel(pm))));
        }
        apps.addAll(byPackage.values());
        Collections.sort(apps, (a, b) -> a.getAppName().compareToIgnoreCase(b.getAppName()));

        ArrayList<String> labels = new ArrayList<>();
        for (ApplicationMetaInfo app : apps) {
            labels.add(app.getAppName());
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, labels));
        if (single) {
            listView.setOnItemClickListener((parent, view, position, id) -> {
                ArrayList<ApplicationMetaInfo> picked = new ArrayList<>();
                picked.add(apps.get(position));
                finishWith(picked);
            });
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        setContentView(listView);
    }

    @Override
    public void onBackPressed() {
        ArrayList<ApplicationMetaInfo> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                picked.add(apps.get(checked.keyAt(i)));
            }
        }
        if (picked.isEmpty()) {
            super.onBackPressed();
        } else {
            finishWith(picked);
        }
    }

    private void finishWith(ArrayList<ApplicationMetaInfo> picked) {
        setResult(RESULT_OK, new Intent().putExtra(MultiAppPicker.EXTRA_RESULT, picked));
        finish();
    }
}
