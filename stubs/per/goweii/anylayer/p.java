// Stand-in for AnyLayer: the dialog layer, set up before it is shown.
package per.goweii.anylayer;

import android.app.Activity;

public class p extends s {
    p(Activity activity) {
        super(activity);
    }

    public void Q(int layoutId) {
        this.layoutId = layoutId;
    }

    public void M(int color) {
        this.color = color;
    }

    public void U(int gravity) {
        this.gravity = gravity;
    }

    public void P(a animators) {
        this.animators = animators;
    }

    public void O(boolean cancel) {
        outsideCancel = cancel;
    }

    public s N(boolean cancel) {
        backCancel = cancel;
        return this;
    }
}
