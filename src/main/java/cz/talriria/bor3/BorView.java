package cz.talriria.bor3;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The surface the native engine draws the map on. Key and touch events reach the engine through
 * BorActivity; until the engine has initialized, the view swallows touches.
 */
public class BorView extends SurfaceView
{
    private final BorApplication application;

    private boolean acceptInput = false;

    public BorView(BorActivity activity, BorApplication application)
    {
        super(activity);
        this.application = application;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setAcceptInput(boolean accept)
    {
        acceptInput = accept;
    }

    /** The requested orientation that keeps the view as it is now. */
    public int getOrientation()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
            application.viewCreationFinished();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Unhandled touches go on to BorActivity.onTouchEvent, which sends them to the engine.
        return !acceptInput;
    }
}
