// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable: shows the resource as a still picture (no native decoder, no animation).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class GifDrawable extends Drawable {

    private final Drawable frame;
    private int loopCount;
    private boolean running = true;
    private boolean recycled;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        frame = res.getDrawable(id, null);
    }

    /**
     * Only stored, since nothing animates; the library stops after that many loops.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void stop() {
        running = false;
    }

    /** Back to the first frame and playing again. */
    public void reset() {
        running = true;
        invalidateSelf();
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
        running = false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            frame.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frame.getOpacity();
    }
}
