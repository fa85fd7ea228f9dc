// Stand-in for the slide-menu library's menu view (c.f.a.d_2): a FrameLayout that takes the
// activity's content as a child, keeps a left column of menu items behind it, and while open
// shows that column and scales the content down and shifts it right. Only the left side (0) is
// supported. No animation and no swipe gestures.
package c.f.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class d_2 extends FrameLayout {
    /** Share of the width the open content is shifted right by, leaving room for the items. */
    private static final float OPEN_SHIFT = 0.6f;

    /** Menu listener: a() after the menu opens, b() after an open menu closes. */
    public interface c_2 {
        void a();

        void b();
    }

    private final FrameLayout menuLayer;
    private final LinearLayout leftItems;
    private View content;
    private c_2 listener;
    private float scaleValue = 0.75f;
    private boolean open;

    public d_2(Activity activity) {
        super(activity);
        menuLayer = new FrameLayout(activity);
        menuLayer.setVisibility(GONE);
        leftItems = new LinearLayout(activity);
        leftItems.setOrientation(LinearLayout.VERTICAL);
        leftItems.setGravity(Gravity.CENTER_VERTICAL);
        menuLayer.addView(leftItems, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(menuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Background of the menu layer, seen while the menu is open. */
    public void setBackground(int drawableRes) {
        menuLayer.setBackgroundResource(drawableRes);
    }

    /**
     * Moves the decor view's child that holds android.R.id.content into this view (on top of the
     * menu layer) and puts this view in its place at (0, 0), so touches in window coordinates can
     * be dispatched to it. Call after setContentView.
     */
    public void j(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View root = activity.findViewById(android.R.id.content);
        while (root.getParent() != decor) {
            root = (View) root.getParent();
        }
        content = root;
        decor.removeView(content);
        addView(content);
        decor.addView(this, 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(c_2 listener) {
        this.listener = listener;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** Adds an item to the bottom of the left column. */
    public void i(e_2 item, int direction) {
        requireLeft(direction);
        leftItems.addView(item);
    }

    /** This stand-in has no swipe gestures, so there is nothing to disable. */
    public void setSwipeDirectionDisable(int direction) {
    }

    /** Opens the menu; j must have been called first. */
    public void w(int direction) {
        requireLeft(direction);
        if (open) {
            return;
        }
        open = true;
        menuLayer.setVisibility(VISIBLE);
        content.setPivotX(0f);
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        content.setTranslationX(getWidth() * OPEN_SHIFT);
        if (listener != null) {
            listener.a();
        }
    }

    /** Closes the menu; does nothing if it is closed. */
    public void n() {
        if (!open) {
            return;
        }
        open = false;
        menuLayer.setVisibility(GONE);
        content.setScaleX(1f);
        content.setScaleY(1f);
        content.setTranslationX(0f);
        if (listener != null) {
            listener.b();
        }
    }

    /** Same as n(). */
    public void o() {
        n();
    }

    private static void requireLeft(int direction) {
        if (direction != 0) {
            throw new IllegalArgumentException("Only the left side (0) is supported: " + direction);
        }
    }
}
