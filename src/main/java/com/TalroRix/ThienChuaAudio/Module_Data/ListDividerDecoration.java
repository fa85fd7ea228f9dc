/*
 * Draws a half-transparent gray line, 5 pixels wide, beneath each laid-out child of a
 * RecyclerView, spanning the list's width inside its left and right padding.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();

    public ListDividerDecoration(Context context) {
  	    paint.setColor(Color.GRAY);
        // Must come after setColor, which replaces the alpha with the color's own.
        paint.setAlpha(128);
        paint.setAntiAlias(false);
        paint.setStrokeWidth(5);
    }
    
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      int left = parent.getPaddingLeft();
      int right = parent.getWidth() - parent.getPaddingRight();
      int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = parent.getChildAt(i);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
        // A child with bottom 200 and bottom margin 8 gets its line at y 208.
        float top = child.getBottom() + params.bottomMargin;
        c.drawLine(left, top, right, top, paint);
      }
    }
}
