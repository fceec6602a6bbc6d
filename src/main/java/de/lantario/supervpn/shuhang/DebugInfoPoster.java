package de.lantario.supervpn.shuhang;

import android.content.Context;

final class DebugInfoPoster implements Runnable {
    final String debugInfo;
    final Context context;

    DebugInfoPoster(Context c, String i) {
        context = c;
        debugInfo = i;
    }


    @Override
    public void run() {
        try {
            HttpUtil.post("http://api.backend.example/v5/debug_info", "user_id=" + AppState.getUserId(context) + "&debug_info=" + debugInfo);
        } catch (Exception e) {

        }
    }
}
