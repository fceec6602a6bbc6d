// Stand-in for AnyLayer: a layer over the activity's window that shows one layout.
package per.goweii.anylayer;

import android.animation.Animator;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class s {
    public interface a {
        Animator a(View target); // in

        Animator b(View target); // out
    }

    public interface b {
        void a(s layer);
    }

    final Activity activity;
    int layoutId;
    int color;
    int gravity;
    a animators;
    boolean outsideCancel;
    boolean backCancel;
    private b init;
    private x listener;
    private FrameLayout root;
    private boolean shown;

    s(Activity activity) {
        this.activity = activity;
    }

    public void e(b init) {
        this.init = init;
    }

    public void v(x listener) {
        this.listener = listener;
    }

    public void A() {
        if (shown) return;
        boolean first = root == null;
        if (first) {
            root = new FrameLayout(activity);
            root.setBackgroundColor(color);
            View content = LayoutInflater.from(activity).inflate(layoutId, root, false);
            ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = gravity;
            content.setClickable(true);
            root.addView(content);
            // The layer takes every tap and back press; the flags say whether they close it.
            root.setOnClickListener(v -> {
                if (outsideCancel) i(true);
            });
            root.setFocusableInTouchMode(true);
            root.setOnKeyListener((v, code, ev) -> {
                if (code != KeyEvent.KEYCODE_BACK) return false;
                if (backCancel && ev.getAction() == KeyEvent.ACTION_UP) i(true);
                return true;
            });
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.requestFocus();
        shown = true;
        if (first) init.a(this);
        animators.a(root.getChildAt(0)).start();
        if (listener != null) listener.a(this);
    }

    // The layer is removed at once; the out-animator is not played.
    public void i(boolean withAnim) {
        if (!shown) return;
        shown = false;
        ((ViewGroup) root.getParent()).removeView(root);
        if (listener != null) listener.b(this);
    }

    public boolean o() {
        return shown;
    }

    public <V extends View> V l(int id) {
        return root.findViewById(id);
    }
}
