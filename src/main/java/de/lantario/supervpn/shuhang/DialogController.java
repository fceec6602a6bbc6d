/*
 * Builds the app's modal dialogs over DPMainActivity with the anylayer library. Each is set up the
 * same way: a layout, a dim color, centered gravity, its own animator object, and a binder that
 * wires the views. The loading, phone-input and app-changed dialogs are kept in fields so later
 * callbacks can dismiss them; the others are shown and forgotten. The static helpers write the
 * countdown and the loading percentage into views held in AppState, but only for the selected
 * server.
 */
package de.lantario.supervpn.shuhang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Locale;

import de.lantario.supervpn.R;
import per.goweii.anylayer.c_2;
import per.goweii.anylayer.p;
import per.goweii.anylayer.s;

public class DialogController {
    /**
     * dismissAppChangedDialog and dismissOpenLoading need their show method to have run first.
     * dismissCommonLoading, by contrast, accepts a dialog that was never shown.
     */
    private p commonLoadingDialog;
    private p inputPhoneDialog;
    private p appChangedDialog;
    private p openLoadingDialog;

    DPMainActivity activity;

    public DialogController(DPMainActivity a) {
        activity = a;
    }

    public static boolean isChinese(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * A null or empty phone only shows a toast. Otherwise the common loading dialog goes up and
     * PhoneSubmitTask runs on a new thread; the dialog stays until dismissCommonLoading runs.
     */
    final void startLogin(String phone) {
        if (phone == null || phone.length() == 0) {
            Toast.makeText(activity, "Please input phone", Toast.LENGTH_SHORT).show();
            return;
        }

        showCommonLoading();
        new Thread(new PhoneSubmitTask(this,phone)).start();
    }

    /**
     * Writes zero-padded hours, minutes and seconds into the shared timer view, so 3725 gives
     * 01h02m05s. Updates for any server other than the selected one are ignored. The spans color
     * the digits at 0-2, 3-5 and 6-8 and the unit letters between them, which fits only while
     * hours stay below 100.
     */
    public static void showRemainingTime(int index, int time) {
        if (index != AppState.serverIndex || AppState.timerView == null) return;

        long hour = time / 3600;
        long minute = (time - hour * 3600) / 60;
        long second = time - hour * 3600 - minute * 60;

        String result = "";
        if (hour < 10) {
            result += "0";
        }

        result += hour;
        result += "h";

        if (minute < 10) {
            result += "0";
        }

        result += minute;
        result += "m";

        if (second < 10) {
            result += "0";
        }

        result += second;
        result += "s";

        SpannableString str = new SpannableString(result);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#825FFE")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#CCCCCC")), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#825FFE")), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#CCCCCC")), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#825FFE")), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#CCCCCC")), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AppState.timerView.setText(str);
    }

    /**
     * Not kept in a field, so nothing here can dismiss it later. NoticeLayerInitializer binds its
     * contents.
     */
    public static void showNotice(Activity a) {
        p dialog = c_2.a(a);
        dialog.Q(R.layout.sh_notice);
        dialog.M(Color.parseColor("#B7000000"));
        dialog.U(Gravity.CENTER);
        dialog.P(new DefaultAnimatorStyle());
        dialog.O(false);
        s layer = dialog.N(false);
        layer.e(new NoticeLayerInitializer(a));
        layer.A();
    }

    /**
     * Progress counts tenths of a percent and is truncated, so 537 shows LOADING…53%. Nothing
     * happens when there is no view or the index is another server.
     */
    public static void showLoadingPercent(int index) {
        if (AppState.loadingView == null || index != AppState.serverIndex) return;

        String l = "LOADING…" + AppState.loadingProgress / 10;
        l += "%";
        AppState.loadingView.setText(l);
    }

    public void dismissAppChangedDialog() {
        appChangedDialog.i(true);
    }

    public void dismissCommonLoading(boolean show) {
        if (commonLoadingDialog != null)
            commonLoadingDialog.i(show);
    }

    public void dismissOpenLoading() {
        openLoadingDialog.i(true);
    }

    public void onNetworkError() {
        dismissCommonLoading(true);
        Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Records has_send_phone and closes both the loading dialog and the phone-input dialog.
     * showInputPhone must have run before this.
     */
    public void onPhoneSent() {
        dismissCommonLoading(true);

        activity.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("has_send_phone", true).commit();
        inputPhoneDialog.i(true);
    }

    /**
     * Stored in appChangedDialog so dismissAppChangedDialog can close it. AppChangedLoadingCleaner
     * is registered on the layer alongside the starter.
     */
    public void showAppChangedLoading() {
        p dialog = c_2.a(activity);
        dialog.Q(R.layout.sh_app_changed_loading);
        dialog.M(Color.parseColor("#B5000000"));
        dialog.U(Gravity.CENTER);
        dialog.P(new AnimatorProvider(this));
        dialog.O(false);
        s layer = dialog.N(false);
        layer.e(new AppChangedLoadingStarter(this));
        layer.v(new AppChangedLoadingCleaner(this));

        appChangedDialog = (p) layer;
        appChangedDialog.A();
    }

    public void showInputPhone() {
        p dialog = c_2.a(activity);
        dialog.Q(R.layout.sh_input_phone);
        dialog.M(Color.parseColor("#9E000000"));
        dialog.U(Gravity.CENTER);
        dialog.P(new PopupAnimatorFactory(this));
        dialog.O(false);
        s layer = dialog.N(false);
        layer.e(new PhoneLayerBinder(this));
        inputPhoneDialog = (p) layer;
        inputPhoneDialog.A();
    }

    /**
     * Each call builds a new layer and overwrites commonLoadingDialog, so only the latest one can
     * be dismissed through it.
     */
    public void showCommonLoading() {
        p dialog = c_2.a(activity);
        dialog.Q(R.layout.sh_common_loading);
        dialog.M(Color.parseColor("#B5000000"));
        dialog.U(Gravity.CENTER);
        dialog.P(new AnimatorStyleProvider(this));
        dialog.O(false);
        s layer = dialog.N(false);
        layer.e(new CommonLoadingStarter(this));

        commonLoadingDialog = (p) layer;
        commonLoadingDialog.A();
    }

    /**
     * Stored for dismissOpenLoading, with LoadingLayerCallback registered alongside the binder.
     */
    public void showOpenLoading() {
        p dialog = c_2.a(activity);
        dialog.Q(R.layout.sh_open_loading);
        dialog.M(Color.parseColor("#B5000000"));
        dialog.U(Gravity.CENTER);
        dialog.P(new ReportAnimators(this));
        dialog.O(false);
        s layer = dialog.N(false);
        layer.e(new LoadingLayerBinder(this));
        layer.v(new LoadingLayerCallback(this));

        openLoadingDialog = (p) layer;
        openLoadingDialog.A();
    }

    /**
     * The host, duration and both traffic counters go to ReportLayerBinder, the layer's
     * initializer.
     */
    public void showReport(String host, int duration, long uploadFlow, long downlaodFlow) {
        p dialog = c_2.a(activity);
        dialog.Q(R.layout.sh_report);
        dialog.M(Color.parseColor("#B5000000"));
        dialog.U(Gravity.CENTER);
        dialog.P(new DefaultLayerAnimators(this));
        dialog.O(false);
        s layer = dialog.N(false);
        layer.e(new ReportLayerBinder(this, duration, host, uploadFlow, downlaodFlow));
        layer.A();
    }

    /**
     * Uses its own dim color, unlike the other dialogs. DisconnectDialogBinder wires its contents.
     */
    public void showDisconnectPopup() {
        p dialog = c_2.a(activity);
        dialog.Q(R.layout.sh_disconnect_pop);
        dialog.M(Color.parseColor("#D0979797"));
        dialog.U(Gravity.CENTER);
        dialog.P(new DialogAnimatorFactory(this));
        dialog.O(false);
        s layer = dialog.N(false);
        layer.e(new DisconnectDialogBinder(this));
        layer.A();
    }
}
