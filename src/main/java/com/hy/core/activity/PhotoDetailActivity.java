/*
 * Shows a photo fragment for the list and start position from the intent, and opens it with a zoom
 * that starts from the tapped thumbnail's rectangle, given by photo_location_x/y and
 * photo_width/height. onCreate stores that rectangle in fields, attaches the fragment and then
 * calls startAnimation. startAnimation waits for the first layout, because the frame cannot be
 * measured before then.
 */
package com.hy.core.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.hy.core.R;
import com.hy.core.fragment.PhotoDetailFragment;

import java.util.ArrayList;

public class PhotoDetailActivity extends AppCompatActivity
{
    private final static Long DURATION = 300L;

    FrameLayout mFrameView;

    // Bundle
    int mLocationX;

    int mLocationY;

    int mWidth;

    int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.core_activity_photo_detail);
        // Turns off the default window transition so the zoom is the only opening animation.
        overridePendingTransition(0, 0);

        // data
        Bundle bundle = getIntent().getBundleExtra("data");

        int position = bundle.getInt("position");
        ArrayList photoList = bundle.getParcelableArrayList("photo_list");
        mLocationX = bundle.getInt("photo_location_x");
        mLocationY = bundle.getInt("photo_location_y");
        mWidth = bundle.getInt("photo_width");
        mHeight = bundle.getInt("photo_height");

        // frame
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, PhotoDetailFragment.newInstance(position, photoList)).commit();

        mFrameView = (FrameLayout) findViewById(R.id.frame);

        // start animation
        startAnimation();
    }

    private void startAnimation()
    {
        mFrameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed first so the setup below runs only on the first layout pass; a later
                // layout would otherwise snap the frame back to the thumbnail.
                mFrameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int locationOnScreen[] = new int[2];
                mFrameView.getLocationOnScreen(locationOnScreen);

                int dx = mLocationX - locationOnScreen[0];
                int dy = mLocationY - locationOnScreen[1];
                // Multiplying by 1F makes this a float division: a 120px thumbnail over a
                // 1080px-wide frame gives 0.111, where int division would give 0.
                float sx = mWidth * 1F / mFrameView.getWidth();
                float sy = mHeight * 1F / mFrameView.getHeight();

                // With the pivot at the top-left corner, scale and translation together place the
                // frame exactly over the thumbnail; a cell at (30, 400) and a frame at (0, 80)
                // give dx 30 and dy 320. The animation then eases both back to identity over
                // DURATION.
                mFrameView.setPivotX(0);
                mFrameView.setPivotY(0);
                mFrameView.setTranslationX(dx);
                mFrameView.setTranslationY(dy);
                mFrameView.setScaleX(sx);
                mFrameView.setScaleY(sy);
                mFrameView.animate().scaleX(1.0F).scaleY(1.0F).translationX(0).translationY(0).alphaBy(0)
                        .setDuration(DURATION).setInterpolator(new DecelerateInterpolator()).start();
            }
        });
    }
}
