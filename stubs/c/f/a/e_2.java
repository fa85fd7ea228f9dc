// Stand-in for the slide-menu library's menu item (c.f.a.e_2): a clickable row with an icon and a
// title. Its click listener receives the item itself as the view.
package c.f.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class e_2 extends LinearLayout {
    public e_2(Context context, int iconRes, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        int iconSize = (int) (32 * density);
        setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(iconSize, iconSize));
        TextView label = new TextView(context);
        label.setText(title);
        label.setTextColor(Color.WHITE);
        label.setPadding(padding, 0, 0, 0);
        addView(label);
    }
}
