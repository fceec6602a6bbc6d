/*
 * Background job that posts the user id and the entered phone number, then reports the outcome to
 * the activity handler. It sends message 13 only when the JSON reply has error_code 0. It sends
 * message 14 for an empty reply, any other code, a parse error or a network failure.
 */
package de.lantario.supervpn.shuhang;

import org.json.JSONObject;

import java.net.URLEncoder;

class PhoneSubmitTask implements Runnable {

    final DialogController owner;
    final String phone;

    PhoneSubmitTask(DialogController owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void run() {
        try {
            // String.valueOf turns a null phone into the text "null" instead of throwing.
            String post = HttpUtil.post("https://api.example/v5/get_phone_number", "user_id=" + AppState.getUserId(this.owner.activity) + "&phone=" + URLEncoder.encode(String.valueOf(this.phone), "UTF-8"));
            if (post.length() <= 0) {
                this.owner.activity.handler.sendEmptyMessage(14);
            } else if (new JSONObject(post).getInt("error_code") == 0) {
                this.owner.activity.handler.sendEmptyMessage(13);
            } else {
                this.owner.activity.handler.sendEmptyMessage(14);
            }
        } catch (Exception e) {
            this.owner.activity.handler.sendEmptyMessage(14);
        }
    }
}
