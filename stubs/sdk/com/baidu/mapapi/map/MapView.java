// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's map view. There are no map tiles: it paints a plain background
 * with the overlays of its BaiduMap (markers, circles, polygons, the "my location" dot) at their
 * projected places, holds the shown info window as a child view, and turns touches into what the
 * map reports: a tap on a marker's icon goes to the marker click listener, any other tap to the
 * map click listener, and a drag moves the map centre with status-change calls.
 */
public class MapView extends FrameLayout {

    private final BaiduMap baiduMap;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        baiduMap = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    /** The stand-in draws no zoom buttons, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub; the real view resumes its map rendering here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub; the real view pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * Only the overlays and info window are dropped here; the real view also releases its map
     * engine, after which it can no longer be used.
     */
    public void onDestroy() {
        baiduMap.clear();
    }

    /**
     * Like the real map's drawing surface, it takes all the room its parent offers, whatever size
     * its layout parameters ask (PayAfterMapActivity gives it wrap-content ones).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        baiduMap.layoutInfoWindow();
        if (getWidth() > 0 && getHeight() > 0) {
            baiduMap.onViewLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        baiduMap.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    baiduMap.onDragStart();
                }
                if (dragging) {
                    baiduMap.onDrag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    baiduMap.onDrag(event.getX() - lastX, event.getY() - lastY);
                    baiduMap.onDragEnd();
                } else {
                    baiduMap.onTap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    baiduMap.onDragEnd();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
