/*
 * Settings menu whose four buttons go through one onClick switch keyed by view id. The app list
 * button opens DPAppListActivity and finishes the menu. The terms and privacy buttons open
 * DPWebActivity with a "url" extra and a "type" extra of 0 or 1. Back just finishes. onCreate sets
 * AppState.firstConnect to true, and only the app list path sets it back to false.
 */
package de.lantario.supervpn.shuhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import de.lantario.supervpn.R;

import events.report.analytics.Analytics;

public class DPMenuActivity extends AppCompatActivity implements View.OnClickListener {

    private void openPrivacyPage() {
        Intent intent = new Intent(this, DPWebActivity.class);
        intent.putExtra("url", "https://policy.example/privacy.html");
        // Type 1 makes DPWebActivity show the privacy title; any other value shows the user
        // agreement title.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void openTermsPage() {
        Intent intent = new Intent(this, DPWebActivity.class);
        intent.putExtra("url", "https://policy.example/terms.html");
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    private void openAppList() {
        // 打开安装的App列表
        Analytics.logEvent(this, "click_setting");
        // 关闭首次连接标签
        AppState.firstConnect = false;
        startActivity(new Intent(this, DPAppListActivity.class));
        // 关闭菜单页面
        DPMenuActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_menu);

        // Set again each time the menu is created, whichever button is used afterwards.
        AppState.firstConnect = true;

        Button btnApp = findViewById(R.id.sh_menu_app);
        btnApp.setOnClickListener(this);

        Button btnTerms = findViewById(R.id.sh_menu_user);
        btnTerms.setOnClickListener(this);

        Button btnPrivacy = findViewById(R.id.sh_menu_privacy);
        btnPrivacy.setOnClickListener(this);

        RelativeLayout btnBack = findViewById(R.id.sh_menu_layout_back);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sh_menu_app: {
                openAppList();
            } break;
            case R.id.sh_menu_user: {
                openTermsPage();
            } break;
            case R.id.sh_menu_privacy: {
                openPrivacyPage();
            } break;
            case R.id.sh_menu_layout_back: {
                finish();
            } break;
            default:
                break;
        }
    }
}
