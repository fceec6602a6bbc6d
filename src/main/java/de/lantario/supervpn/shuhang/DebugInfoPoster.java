/*
 * Posts debug text with the stored user id to the backend as a form body. AppState.sendDebugInfo
 * runs it on a new thread. The text is URL-encoded as UTF-8, and any failure is dropped.
 */
package de.lantario.supervpn.shuhang;

import android.content.Context;

import java.net.URLEncoder;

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
            HttpUtil.post("http://api.backend.example/v5/debug_info", "user_id=" + AppState.getUserId(context) + "&debug_info=" + URLEncoder.encode(debugInfo, "UTF-8"));
        } catch (Exception e) {

        }
    }
}
