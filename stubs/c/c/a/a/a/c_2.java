// Stand-in for the animated dialog library's dialog (c.c.a.a.a.c_2): a Dialog built in code with a
// coloured title, a message and two buttons, played in with the chosen effect for the chosen time.
package c.c.a.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c_2 extends Dialog {
    private final LinearLayout root;
    private final TextView title;
    private final TextView message;
    private final Button left;
    private final Button right;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private b_2 effect;
    private int durationMs;

    private c_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Dark body so the light message colours the app passes stay readable.
        root.setBackgroundColor(Color.DKGRAY);
        title = new TextView(context);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        message = new TextView(context);
        message.setPadding(padding, padding, padding, padding);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        left = new Button(context);
        right = new Button(context);
        left.setOnClickListener(v -> onButton(v, leftListener));
        right.setOnClickListener(v -> onButton(v, rightListener));
        buttons.addView(left);
        buttons.addView(right);
        root.addView(buttons);
        setContentView(root);
    }

    public static c_2 f(Context context) {
        return new c_2(context);
    }

    public void u(String text) {
        title.setText(text);
    }

    public void v(String color) {
        title.setTextColor(Color.parseColor(color));
    }

    public void p(String color) {
        title.setBackgroundColor(Color.parseColor(color));
    }

    public void s(String text) {
        message.setText(text);
    }

    public void t(String color) {
        message.setTextColor(Color.parseColor(color));
    }

    /** Background colour of the left button. */
    public void o(String color) {
        left.setBackgroundColor(Color.parseColor(color));
    }

    /** Length of the entrance effect. */
    public void q(int durationMs) {
        this.durationMs = durationMs;
    }

    public void r(b_2 effect) {
        this.effect = effect;
    }

    public void m(String text) {
        left.setText(text);
    }

    public void n(String text) {
        right.setText(text);
    }

    /** Whether back and a touch outside cancel the dialog. */
    public void h(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /** Left button listener, called after the dialog dismisses itself. */
    public void i(View.OnClickListener listener) {
        leftListener = listener;
    }

    /** Right button listener, called after the dialog dismisses itself. */
    public void j(View.OnClickListener listener) {
        rightListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (effect == b_2.Fall) {
            root.setScaleX(2f);
            root.setScaleY(2f);
            root.setAlpha(0f);
            root.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(durationMs).start();
        }
    }

    private void onButton(View button, View.OnClickListener listener) {
        dismiss();
        if (listener != null) {
            listener.onClick(button);
        }
    }
}
