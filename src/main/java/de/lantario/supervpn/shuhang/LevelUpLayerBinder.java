/*
 * Fills in the level-up layer when it is bound. It sets the background image spinning, then by
 * level shows either a server image or a coloured minutes message, labels the old and new level,
 * and hands the spinning image and the layer to AnimatedCloseListener on the button. It sizes the
 * progress bar from the gap between nextThreshold and currentThreshold, using the host activity's
 * display metrics. A ProgressWidthRunnable posted for one second later then widens the bar.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.lantario.supervpn.R;

class LevelUpLayerBinder implements per.goweii.anylayer.s.b {
    final AdController host;
    final int level;
    final boolean unlocked;
    final int baseValue;
    final int extraValue;
    final int nextThreshold;
    final int currentThreshold;
    LevelUpLayerBinder(AdController levelUpHost, int n, boolean bl, int n2, int n3, int n4, int n5) {
        this.host = levelUpHost;
        this.level = n;
        this.unlocked = bl;
        this.baseValue = n2;
        this.extraValue = n3;
        this.nextThreshold = n4;
        this.currentThreshold = n5;
    }

    @Override
    public void a(per.goweii.anylayer.s s) {
        int n;
        ImageView imageView = (ImageView)s.l(R.id.sh_level_up_image_bg);
        // Each linear 360-degree turn takes 3000 ms and repeats 100000000 times (about nine and a
        // half years), so in practice it never ends on its own.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0f, 360.0f});
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(3000L);
        objectAnimator.setRepeatCount(100000000);
        objectAnimator.start();
        TextView textView = (TextView)s.l(R.id.sh_level_up_text_top);
        ImageView imageView2 = (ImageView)s.l(R.id.sh_level_up_center_image);
        // Even levels unlock a server image, odd levels add connection time
        if (this.level == 2) {
            imageView2.setImageResource(R.mipmap.ic_unlock_server1);
        } else {
            SpannableString charSequence;
            if (this.level == 3) {
                charSequence = new SpannableString("Add 30 MINUTES\nfor each Connect");
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. In "Add 30 MINUTES\nfor each
                // Connect", 0-3 colours "Add", 4-14 makes "30 MINUTES" white, and 14 to the end
                // colours the newline and second line. The space at index 3 gets no span.
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 0, 3, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 4, 14, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 14, charSequence.length(), 33);
                textView.setText(charSequence);
            } else if (this.level == 4) {
                imageView2.setImageResource(R.mipmap.ic_unlock_server2);
            } else if (this.level == 5) {
                charSequence = new SpannableString("Add 50 MINUTES\nfor each Connect");
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 0, 3, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 4, 14, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 14, charSequence.length(), 33);
                textView.setText(charSequence);
            } else if (this.level == 6) {
                imageView2.setImageResource(R.mipmap.ic_unlock_server3);
            } else if (this.level == 7) {
                charSequence = new SpannableString("Add 70 MINUTES\nfor each Connect");
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 0, 3, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 4, 14, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 14, charSequence.length(), 33);
                textView.setText(charSequence);
            } else if (this.level == 8) {
                imageView2.setImageResource(R.mipmap.ic_unlock_server4);
            } else if (this.level == 9) {
                charSequence = new SpannableString("Add 90 MINUTES\nfor each Connect");
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 0, 3, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 4, 14, 33);
                charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 14, charSequence.length(), 33);
                textView.setText(charSequence);
            } else {
                if (this.level == 10) {
                    imageView2.setImageResource(R.mipmap.ic_unlock_server5);
                } else if (this.level == 11) {
                    // "110" has one more digit than the other amounts, so the white span ends at
                    // 15 instead of 14 and the last span starts there.
                    charSequence = new SpannableString("Add 110 MINUTES\nfor each Connect");
                    charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 0, 3, 33);
                    charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 4, 15, 33);
                    charSequence.setSpan(new ForegroundColorSpan(Color.parseColor("#FED669")), 15, charSequence.length(), 33);
                    textView.setText(charSequence);
                } else {
                    // Also reached for level 1 or below and for 12 and above. Text branches leave
                    // the center image unchanged, and image branches leave the top text unchanged.
                    imageView2.setImageResource(R.mipmap.ic_unlock_server6);
                }
            }
        }
        ((TextView)s.l(R.id.sh_level_up_text_3)).setText("Lv." + (this.level - 1));
        ((TextView)s.l(R.id.sh_level_up_text_4)).setText("Lv." + this.level);
        ((Button)s.l(R.id.sh_level_up_button)).setOnClickListener(new AnimatedCloseListener(this,imageView,s));
        View view = s.l(R.id.sh_level_up_progress);
        // Progress bar spans 250dp; it starts at (d - 10) / d and grows by the last 10 units
        double d = this.nextThreshold - this.currentThreshold;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so n is 250dp in pixels. With thresholds 100 and
        // 50 at density 2.0: d = 50, n = 500, n2 = 10/50*500 = 100, n3 = 40/50*500 = 400. A gap of
        // 10 starts the bar at width 0.
        int n2 = (int)(10.0 / d * (double)(n = (int)TypedValue.applyDimension(1, 250.0f, this.host.activity.getResources().getDisplayMetrics())));
        int n3 = (int)((d - 10.0) / d * (double)n);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = n3;
        view.setLayoutParams(layoutParams);
        // new Handler() uses the calling thread's Looper, so a must run on a Looper thread. After
        // 1000 ms the runnable adds n2 to whatever width the view has then.
        new Handler().postDelayed(new ProgressWidthRunnable(this,view,n2), 1000L);
    }
}
