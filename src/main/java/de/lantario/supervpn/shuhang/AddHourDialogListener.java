/*
 * Binds the dialog that announces extra connection time: it colors the message in two parts and
 * makes the button dismiss the dialog.
 */
package de.lantario.supervpn.shuhang;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import de.lantario.supervpn.R;
import per.goweii.anylayer.s;

class AddHourDialogListener implements s.b {
    AddHourDialogListener(AdController a) {
    }

    @Override
    public void a(s dialog) {
        TextView textView = (TextView) dialog.l(R.id.sh_add_hour_text);
        String notice = "Connection time has been\nincreased by 2 hour";
        SpannableStringBuilder str = new SpannableStringBuilder(notice);
        // The notice is 44 characters long. Indices 0 to 37 take the first color and indices 38 to
        // 43, the text "2 hour", take the second. Changing the text moves this split.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, notice.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#7C61FF")), notice.length() - 6, notice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(str);

        Button close = (Button) dialog.l(R.id.sh_add_hour_button);
        close.setOnClickListener(new DismissClickListener(this, dialog));
    }
}
