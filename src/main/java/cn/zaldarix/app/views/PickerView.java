/*
 * A vertical wheel picker that draws a list of strings around a fixed centre slot, scaling and
 * fading each string by its distance from the centre. Dragging adds to scrollOffset. When the
 * offset passes half an item spacing, the list rotates by one element, so selectedIndex stays put
 * while items move past it. On release, a Timer posts to the handler every 10 ms; it steps the
 * offset 2 px toward zero and then reports the centred item. Sizes depend on the measured height,
 * so nothing is drawn before onMeasure.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zaldarix.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    //选中文字的最大最小字号
    private float maxTextSize = 80;
    private float minTextSize = 40;
    //选中文字的最大最小字体透明度
    private float maxAlpha = 255;
    private float minAlpha = 120;
    //文字选中和未选中的画笔
    private Paint selectedPaint;
    private Paint unselectedPaint;
    /**
     * setColor receives this without an alpha component; the visible alpha comes from setAlpha in
     * drawItem.
     */
    private int unselectedColor = 0x333333;
    //滑动变化的坐标
    private float lastTouchY;
    //滑动偏移量
    private float scrollOffset = 0;
    //滑动的item数据
    private List<String> items;
    //选中的item索引
    private int selectedIndex;
    //选中监听
    private OnSelectListener listener;
    //计时器
    private Timer timer;
    //定时任务
    private ScrollTask scrollTask;
    private int viewHeight;//view高度
    private int viewWidth;//view宽度
    private boolean measured = false;//是否已调用onMeasure()
    //当手指抬起时，匀速滚到指定位置的Handler
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // For example, an offset of 7 becomes 5, 3 and 1, then snaps to 0 once it is below 2.
            // The listener fires only while a task exists, so it is called once per release.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelectListener();
                }

            } else {
                //每次滚2像素
                scrollOffset = scrollOffset - ((scrollOffset) / Math.abs(scrollOffset)) * 2;
            }
            invalidate();
        }
    };
    private boolean canScroll = true;


    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelectListener() {
        if (listener != null) {
            // Reads items at selectedIndex, so the list must be non-empty when a scroll settles.
            listener.onSelect(items.get(selectedIndex));
        }
    }

    public void setData(List<String> datas) {
        items = datas;
        // Starts with the item a quarter of the way down, such as index 2 for 10 items. The list
        // is stored as given and later rotated in place, so it must be mutable and the caller sees
        // its order change.
        selectedIndex = datas.size() / 4;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the list until the chosen item sits at index size/2. With 5 items and selected
        // 4, distance is -2, so the first item moves to the end twice and selectedIndex ends at 2.
        int distance = items.size() / 2 - selectedIndex;
        if (distance < 0) {

            for (int i = 0; i < -distance; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (distance > 0) {

            for (int i = 0; i < distance; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }
        invalidate();
    }

    public void setSelected(String mSelectItem) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(mSelectItem)) {

                setSelected(i);
                break;
            }
        }
    }

    private void moveFirstToEnd() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void moveLastToFront() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //根据view的高度设置最大最小字体
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2f;
        measured = true;
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<>();
        //选中的paint
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary));
        //未选中的paint
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(unselectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //只有初始化后才绘制,否则直接拿到的view高度为0
        if (measured)
            drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {

        //四分之一显示高度
        float quarterHeight = viewHeight / 4.0f;

        //计算缩放因子
        float scaleCenter = calculateScale(quarterHeight, scrollOffset);
        // Size and alpha both scale linearly, from their minimum at scale 0 to their maximum at
        // scale 1.
        float currentTextSize = (maxTextSize - minTextSize) * scaleCenter + minTextSize;

        //设置中间文字的大小和颜色
        selectedPaint.setTextSize(currentTextSize);
        selectedPaint.setAlpha((int) ((maxAlpha - minAlpha) * scaleCenter + minAlpha));

        //绘制的坐标，x水平居中，y根据偏移量计算
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        //计算基线
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Subtracting the mean of the font's top and bottom centres the glyphs vertically on y,
        // instead of placing the baseline there.
        float selectedItemBaseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        //绘制选中的文字
        canvas.drawText(items.get(selectedIndex), x, selectedItemBaseline, selectedPaint);

        //遍历绘制选中项的上面和下面的
        int i = 1;
        // Items above are drawn down to index 0 and items below up to the last index, so only what
        // lies on each side of selectedIndex in the rotated list appears.
        while ((selectedIndex - i) >= 0) {
            //上面-1 下面1
            drawItem(canvas, i, -1);
            i++;
        }
        i = 1;
        while ((selectedIndex + i) < items.size()) {
            drawItem(canvas, i, 1);
            i++;
        }
    }

    private void drawItem(Canvas canvas, int position, int type) {
        //字体间距
        float margin = minTextSize * 2.8f;
        // With spacing 140 and offset 20, the item one below gets d = 160 and the item one above
        // gets d = 120, so both move down by 20.
        float d = margin * position + type * scrollOffset;

        //四分之一显示高度
        float quarterHeight = viewHeight / 4.0f;
        float scale = calculateScale(quarterHeight, d);
        float currentTextSize = (maxTextSize - minTextSize) * scale + minTextSize;
        unselectedPaint.setTextSize(currentTextSize);
        unselectedPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        //计算y和基线
        float y = (float) (viewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * position), (float) (viewWidth / 2.0), baseline, unselectedPaint);


    }

    //计算缩放因子
    private float calculateScale(float zero, float offsetY) {
        // With zero 175 and offsetY 87.5, the scale is 0.75. Any offset at or beyond zero clamps
        // to 0, which gives the minimum size and alpha.
        float scale = (float) (1.0 - Math.pow(offsetY / zero, 2));//scale = 1-（offsetY/zero）^2 取值0-1
        if (scale < 0) {
            scale = 0;
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);


                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);

                break;

        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        //1.按下时停止自动滚动2.记录按下的位置
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {

        float currentY = event.getY();
        //滑动距离 = 当前点Y-上次点Y
        float moveY = currentY - lastTouchY;
        //滑动偏移量 += 滑动距离
        scrollOffset += moveY;

        //当Y轴偏移量大于单个字高度一半时
        if (scrollOffset > minTextSize * 2.8f / 2) {
            //最后的选项滚到第一个
            moveLastToFront();
            //重置偏移量 = 减去一个字高度
            scrollOffset -= minTextSize * 2.8f;
        } else if (scrollOffset < -2.8f * minTextSize / 2) {
            moveFirstToEnd();
            scrollOffset += minTextSize * 2.8f;
        }

        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {

        // An offset already at rest needs no settling, and no listener call is made in this case.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;


        } else {

            // Any running task is cancelled first, so only one task steps the offset at a time.
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            //开始计时
            timer.schedule(scrollTask, 0, 10);
        }

    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without dispatching makes a disabled picker ignore the whole gesture.
        return canScroll ? super.dispatchTouchEvent(ev) : false;
    }

    //定时器任务
    static class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            //发送message给handler
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener {

        void onSelect(String selected);

    }
}
