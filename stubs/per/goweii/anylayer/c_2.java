// Stand-in for AnyLayer: makes a dialog layer for an activity.
package per.goweii.anylayer;

import android.app.Activity;

public class c_2 {
    public static p a(Activity activity) {
        return new p(activity);
    }
}
