package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap SDK's map view (the real one draws with native code). A plain view that
 * keeps its camera and markers in its AMap: it draws a plain background with the markers' icons,
 * and a drag pans the camera. The owner passes on the activity's lifecycle as with the real view.
 */
public class MapView extends View {

    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

    private final AMap mAMap = new AMap(this);
    private float mLastX;
    private float mLastY;
    private boolean mDragged;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return mAMap;
    }

    /**
     * The map is ready on the main thread right after this.
     */
    public void onCreate(Bundle savedInstanceState) {
        mAMap.onCreate();
    }

    /**
     * Empty in this stub, unlike the AMap SDK's MapView, where onResume and onPause resume and
     * pause the map's drawing.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Saves nothing here, and onCreate ignores its bundle, unlike the AMap SDK's view, which saves
     * the map's state and restores it in onCreate.
     */
    public void onSaveInstanceState(Bundle outState) {

    }

    public void onLowMemory() {

    }

    public void onDestroy() {
        mAMap.onDestroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        for (Marker marker : mAMap.getMapScreenMarkers()) {
            Drawable icon = ContextCompat.getDrawable(getContext(), marker.getIcon());
            if (icon == null) {
                continue;
            }
            float x;
            float y;
            if (marker.isFixedOnScreen()) {
                x = marker.getPixelX();
                y = marker.getPixelY();
            } else {
                float[] point = mAMap.toScreenLocation(marker.getPosition());
                x = point[0];
                y = point[1];
            }
            // The icon's bottom centre points at the position.
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            icon.setBounds((int) x - w / 2, (int) y - h, (int) x + w - w / 2, (int) y);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mAMap.onTouch(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                if (dx != 0 || dy != 0) {
                    mDragged = true;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    mAMap.dragBy(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged) {
                    mDragged = false;
                    mAMap.dragEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
