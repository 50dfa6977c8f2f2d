/*
 * Draws a single text string as a draggable label and lets touch select, move and release it. The
 * constructor records the paint, text and anchor point and estimates a hit box from the text
 * length. setPosition turns that anchor into mRegion, which onTouchEvent tests touches against. A
 * drag rewrites mStartPosition, so onDraw and onDrawTranslated, which both draw at that anchor,
 * follow the finger while the hit box is rebuilt from the same point.
 */
package com.talberel.fotolab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

public class CardView extends View {

    public Paint mPaint = null;
    private final Point mSize = new Point();
    private final Point mStartPosition = new Point();
    public String mText = "";

    Region      mRegion = new Region();

    public CardView(Context context, Paint paint, String text, int x, int y) {
        super(context);

        mPaint = paint;
        mStartPosition.x = x;
        mStartPosition.y = y;
        mText = text;
        // Width is six pixels per character, so a five-letter text gets a 30 by 15 hit box;
        // setSize can replace it later.
        mSize.x = mText.length() * 6;   // rough estimate of the text width
        mSize.y = 15;
        setPosition(mStartPosition);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawText(mText, mStartPosition.x, mStartPosition.y, mPaint);
    }

    public void onDrawTranslated(Canvas canvas, int scrollX, int scrollY) {
        int x = mStartPosition.x - scrollX;
        int y = mStartPosition.y - scrollY;
        // A label whose anchor is scrolled past the left or top edge is skipped entirely rather
        // than drawn in part.
        if (x >= 0 && y >= 0) {
            canvas.drawText(mText, x, y, mPaint);
        }
    }

    /** Move Drawable to Position */
    public final void setPosition(Point point){
        // The hit box starts 10 pixels up and left of the anchor, clamped at 0; anchor (5, 40)
        // with a 30 by 15 size gives the rectangle from (0, 30) to (30, 45).
        int x = point.x - 10;
        if (x < 0)
            x = 0;
        int y = point.y - 10;
        if (y < 0)
            y = 0;
        mRegion.set(x, y, x + mSize.x, y + mSize.y);
    }

    /** Get drawable position */
    public final Point getPosition(){
        Rect rect = mRegion.getBounds();
        return new Point(rect.left, rect.top);
    }

    public final void setSize( int width, int height) {
        mSize.x = width;
        mSize.y = height;
        Rect rect = mRegion.getBounds();
        mRegion.set(rect.left, rect.top, rect.left + width, rect.top + height);
    }

    public final Point getSize() {
        return mSize;
    }

    /** Select, drag and release the text label by touch */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Once the label is selected, moves are handled even after the finger has left the hit
        // box, so a fast drag keeps moving it.
        if (isSelected() || (mRegion.contains((int)event.getX(), (int)event.getY())))
        {

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                /* Select the draw */
                this.bringToFront();
                this.setSelected(true);
                result = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                mStartPosition.x=(int)event.getX();
                mStartPosition.y=(int)event.getY();
                setPosition(mStartPosition);

                result = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                /* Unselect label */
                this.setSelected(false);
            }
        }

        if (!result) result = super.onTouchEvent(event);
        return result;
    }
}
