/*
 * Fills in the experience dialog's views when its layer is set up. It chooses the background by
 * the connected flag, styles a "Gain N experience" line and the next-level reward text, sets the
 * two level labels, and hooks up the confirm button. It also sizes a progress bar to the
 * experience held before the 10 just gained. About 1 s later, WidthAnimationRunnable grows the bar
 * by the width of 10 experience, so it ends at the current experience. AdController supplies the
 * Context through its activity field, and AppState provides the stored level and experience.
 */
package de.lantario.supervpn.shuhang;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.lantario.supervpn.R;

class ExperienceDialogBinder implements per.goweii.anylayer.s.b {
    final AdController activity;
    /**
     * Picks the background image, and tells ConfirmClickListener whether to set pendingReward.
     */
    final boolean connected;
    final int level;
    final int nextLevelExp;
    /**
     * baseExp and nextLevelExp bound the current level and set the scale of the progress bar.
     */
    final int baseExp;

    ExperienceDialogBinder(AdController activity, boolean connected, int level, int nextLevelExp, int baseExp) {
        this.activity = activity;
        this.connected = connected;
        this.level = level;
        this.nextLevelExp = nextLevelExp;
        this.baseExp = baseExp;
    }

    public void a(per.goweii.anylayer.s layer) {
        ImageView bgImage = (ImageView) layer.l(R.id.sh_add_experience_bg_image);
        if (this.connected) {
            bgImage.setImageResource(R.mipmap.ic_add_experience_connect);
        } else {
            bgImage.setImageResource(R.mipmap.ic_add_experience_disconnect);
        }

        TextView text1 = (TextView) layer.l(R.id.sh_add_experience_text_1);
        SpannableString span1;
        // The stored level, not the level field, decides the gain text: 10 below 12, otherwise 0.
        // Spans use flag 33, which is SPAN_EXCLUSIVE_EXCLUSIVE. Sizes are in pixels: 30 for the
        // words and 42 for the number, at chars 5 to 7 ("10") or 5 to 6 ("0").
        if (AppState.getLevel(this.activity.activity) < 12) {
            span1 = new SpannableString("Gain 10 experience");
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#363636")), 0, 4, 33);
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8E12")), 5, 7, 33);
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#363636")), 8, span1.length(), 33);
            span1.setSpan(new AbsoluteSizeSpan(30), 0, 4, 33);
            span1.setSpan(new AbsoluteSizeSpan(42), 5, 7, 33);
            span1.setSpan(new AbsoluteSizeSpan(30), 8, span1.length(), 33);
        } else {
            span1 = new SpannableString("Gain 0 experience");
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#363636")), 0, 4, 33);
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8E12")), 5, 6, 33);
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#363636")), 7, span1.length(), 33);
            span1.setSpan(new AbsoluteSizeSpan(30), 0, 4, 33);
            span1.setSpan(new AbsoluteSizeSpan(42), 5, 6, 33);
            span1.setSpan(new AbsoluteSizeSpan(30), 7, span1.length(), 33);
        }
        text1.setText(span1);

        TextView text2 = (TextView) layer.l(R.id.sh_add_experience_text_2);
        if (this.level < 12) {
            String[] levelTexts = new String[]{
                    "Upgrade to Lv2 to unlock\nVIP Server",
                    "Upgrade to Lv3 to get\n30 minutes",
                    "Upgrade to Lv4 to unlock\nVIP Server",
                    "Upgrade to Lv5 to get\n50 minutes",
                    "Upgrade to Lv6 to unlock\nVIP Server",
                    "Upgrade to Lv7 to get\n70 minutes",
                    "Upgrade to Lv8 to unlock\nVIP Server",
                    "Upgrade to Lv9 to get\n90 minutes",
                    "Upgrade to Lv10 to unlock\nVIP Server",
                    "Upgrade to Lv11 to get\n110 minutes",
                    "Upgrade to Lv12 to unlock\nVIP Server"
            };
            String selectedText = levelTexts[10];
            if (this.level < 12) {
                // Level 1 picks index 0, "Upgrade to Lv2 to unlock\nVIP Server", and level 11
                // picks index 10.
                selectedText = levelTexts[this.level - 1];
            }
            SpannableString span2 = new SpannableString(selectedText);
            // Gray ends at the newline and orange starts just after it. Level 2 gives "Upgrade to
            // Lv3 to get", 21 chars, newline at 21, orange from 22. Odd levels end in "unlock",
            // three chars longer, so 24 and 25. From level 9 the target "Lv10" and up adds one
            // digit, which shifts each pair by 1.
            if (this.level < 9) {
                if (this.level % 2 == 0) {
                    span2.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, 21, 33);
                    span2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7800")), 22, span2.length(), 33);
                } else {
                    span2.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, 24, 33);
                    span2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7800")), 25, span2.length(), 33);
                }
            } else if (this.level % 2 == 0) {
                span2.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, 22, 33);
                span2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7800")), 23, span2.length(), 33);
            } else {
                span2.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, 25, 33);
                span2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7800")), 26, span2.length(), 33);
            }
            text2.setText(span2);
        } else {
            text2.setText("");
        }

        TextView levelText = (TextView) layer.l(R.id.sh_add_experience_text_3);
        levelText.setText("Lv." + this.level);

        TextView nextLevelText = (TextView) layer.l(R.id.sh_add_experience_text_4);
        // Shows the level after the current one, so level 11 gives "Lv.12".
        nextLevelText.setText("Lv." + (this.level + 1));

        Button confirmButton = (Button) layer.l(R.id.sh_add_experience_button);
        confirmButton.setOnClickListener(new ConfirmClickListener(this, layer));

        View progressView = layer.l(R.id.sh_add_experience_progress);
        // Example: base 100, next 150 and experience 130 give a range of 50 and a value of 30. The
        // start width is (30-10)/50, or 0.4 of the bar, and the 10-experience delta is 0.2. The
        // bar therefore ends at 0.6, which is 30/50.
        double levelRange = (double) (this.nextLevelExp - this.baseExp);
        double expValue = (double) (AppState.getExperience(this.activity.activity) - this.baseExp);
        // The full bar is 250 dp, converted to pixels with the screen's display metrics.
        int baseWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250.0F,
                this.activity.activity.getResources().getDisplayMetrics());
        int maxWidth = (int) (10.0D / levelRange * baseWidth);
        int currentWidth = (int) ((expValue - 10.0D) / levelRange * baseWidth);
        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
        layoutParams.width = currentWidth;
        progressView.setLayoutParams(layoutParams);

        (new Handler()).postDelayed(new WidthAnimationRunnable(this, progressView, maxWidth), 1000L);
    }
}
