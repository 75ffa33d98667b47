package video.musicplayer.scheduler.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Three bars of random height, redrawn every 150 ms while the view is drawn.
 */
public class MusicVisualizer extends View {

    private final Paint mPaint = new Paint();
    private final Random mRandom = new Random();

    public MusicVisualizer(Context context) {
        super(context);
    }

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * mRandom.nextFloat(), left + barWidth, getHeight(), mPaint);
        }
        // A detached or hidden view is not drawn, so the bars stop with it.
        postInvalidateDelayed(150);
    }
}
