/*
 * Lets the user tick installed apps, kept in the shared AppState.disallowedApps set. onCreate
 * shows a loading layer with a spinning image and starts a worker thread. The worker reloads the
 * saved set, builds one AppItem per installed package, ticks the ones already in the set, and
 * posts message 0. The handler then binds the list to the RecyclerView. The back button copies
 * every item's checked state into the set, commits it to preferences and finishes.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.lantario.supervpn.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DPAppListActivity extends AppCompatActivity {

    private RecyclerView listView;
    private AppListAdapter adapter;
    /**
     * Filled by the worker thread and read on the main thread only after message 0, which the
     * worker posts after its loop ends.
     */
    private List<AppItem> appList = new ArrayList<AppItem>();
    private per.goweii.anylayer.p loadingLayer;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. Message 0 is the only code it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                initAppList();
            }
        }
    };

    /**
     * Called only for message 0, after the worker has added every item. The loading layer gets
     * i(true) once the adapter is set.
     */
    private void initAppList() {
        listView = findViewById(R.id.sh_app_list_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter();
        adapter.setList(appList);
        listView.setAdapter(adapter);
        loadingLayer.i(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_app_list);

        RelativeLayout backButton = findViewById(R.id.sh_app_list_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked packages are added to the shared AppState.disallowedApps set, and unchecked ones
                // removed, before it is written out. The activity finishes only after the write.
                AppState.notified = true;
                // A checked package is added and an unchecked one removed. Packages not in appList
                // keep whatever state the set already had, and adding one twice changes nothing.
                for(int i = 0; i < appList.size(); i ++)
                {
                    if(appList.get(i).isChecked())
                    {
                        AppState.disallowedApps.add(appList.get(i).getPackageName());
                    } else {
                        AppState.disallowedApps.remove(appList.get(i).getPackageName());
                    }
                }
                SharedPreferences pref = getSharedPreferences(AppState.PREFS_NAME, Activity.MODE_PRIVATE);
                // commit() writes synchronously, so the set is stored before finish() runs.
                pref.edit().putStringSet("disallowedApps", AppState.disallowedApps).commit();
                DPAppListActivity.this.finish();
            }
        });

        per.goweii.anylayer.p dialog = per.goweii.anylayer.c_2.a(this);
        // 加载自定义布局
        dialog.Q(R.layout.sh_common_loading);
        // 设置背景颜色
        dialog.M(Color.parseColor("#00000000"));
        // 设置显示位置为屏幕的中间
        dialog.U(Gravity.CENTER);
        // 设置显示和隐藏的动画
        dialog.P(new per.goweii.anylayer.s.a() {
            @Override
            public Animator a(View target) {
                return per.goweii.anylayer.b.k(target);
            }
            @Override
            public Animator b(View target) {
                return per.goweii.anylayer.b.n(target);
            }
        });
        dialog.O(false);
        per.goweii.anylayer.s layer = dialog.N(false);
        // 设置布局初始化监听，初始化布局后启动动画
        layer.e(new per.goweii.anylayer.s.b() {
            @Override
            public void a(per.goweii.anylayer.s layer) {
                ImageView imageView = (ImageView) layer.l(R.id.sh_common_loading_image);
                // One full turn, 0 to 360 degrees, takes 1000 ms at constant speed. 100000000
                // repeats keep it turning far longer than loading lasts.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(1000L);
                objectAnimator.setRepeatCount(100000000);
                objectAnimator.start();
            }
        });
        // 构建的时候显示
        loadingLayer = (per.goweii.anylayer.p) layer;
        loadingLayer.A();

        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. If the key exists, AppState.disallowedApps is
                // replaced by a new HashSet copy of the saved set. If the key is absent, the set
                // already in memory is kept.
                SharedPreferences pref = getSharedPreferences(AppState.PREFS_NAME, Activity.MODE_PRIVATE);
                if(pref.contains("disallowedApps")) {
                    AppState.disallowedApps = new HashSet<String>(
                            pref.getStringSet("disallowedApps", new HashSet<String>()));
                }
                PackageManager packageManager = getPackageManager();
                // Flags 0 asks for no optional package details. The label and icon of every
                // package are then loaded here on the worker, not on the main thread.
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                for(PackageInfo pi : packageInfos)
                {
                    AppItem item = new AppItem();
                    ApplicationInfo applicationInfo = pi.applicationInfo;
                    CharSequence title = applicationInfo.loadLabel(packageManager);
                    item.setLabel(title.toString());
                    Drawable icon = applicationInfo.loadIcon(packageManager);
                    item.setIcon(icon);
                    item.setPackageName(pi.packageName);
                    // An item starts checked only when its package is already in the set;
                    // otherwise it keeps AppItem's default.
                    if(AppState.disallowedApps.contains(item.getPackageName()))
                    {
                        item.setChecked(true);
                    }
                    appList.add(item);
                }
                // Posted after the loop, so initAppList sees the complete list.
                handler.sendEmptyMessage(0);
            }
        })).start();
    }
}
