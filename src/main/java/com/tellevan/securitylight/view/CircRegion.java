/*
 * Draws a round control split into right, bottom and left quarter sectors (indices 0, 1, 2), each
 * of which a quick tap switches on or off. onLayout derives the centre, radius, sector bounds,
 * diagonal direction vectors and three label buttons. onDraw fills each enabled sector out to the
 * progress radius with ripple arcs, or paints a pale background when it is off. onTouchEvent picks
 * a sector by touch direction, toggles it and reports through OnSeekChangeListener. setProgess and
 * getProgess map progress linearly to and from the sector radius, and getZone packs the enabled
 * sectors into bits.
 */
package com.tellevan.securitylight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tellevan.securitylight.util.DisplayUtil;
import com.tellevan.uitls.L;

public class CircRegion extends View {
    private float mTextHeight;
    private float mTextWidth;

    private int textColor = Color.RED;
    private int distanceDimension = 0;
    private Drawable mExampleDrawable;

    private TextPaint mTextPaint;
    private float radius;//半径
    /**
     * Full-radius bounds used for the sector outlines drawn in onDraw.
     */
    private Arc oval = new Arc();
    /**
     * The same circle inset by 1dp on every side; it is filled behind each sector that is off.
     */
    private Arc backGroudOval = new Arc();
    /**
     * Bounds and on/off flag for each sector. Entries 0, 1 and 2 are right, bottom and left,
     * matching the button order, while entry 3 (top) is only sized, never drawn or toggled.
     */
    private Arc[] inerOval = new Arc[]{new Arc(), new Arc(), new Arc(), new Arc()};

    /**
     * Diagonal direction vectors from the centre, set in onLayout: v1 up-right, v2 down-right, v3
     * down-left, v4 up-left (screen y grows downward). Each sector lies between an adjacent pair
     * of them, which the touch test relies on.
     */
    private PointF v1 = new PointF();
    private PointF v2 = new PointF();
    private PointF v3 = new PointF();
    private PointF v4 = new PointF();
    private PointF originP = new PointF();

    private PointF lastPoint = new PointF(0, 0);
    private PointF downPoint = new PointF(0, 0);

    private int mTouchSlop;

    public CircRegion(Context context) {
        super(context);
        init(null, 0);
    }

    public CircRegion(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircRegion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        // paint is a field initialiser, and those run before any constructor body, so it is ready
        // here even though it is declared further down.
        paint.setStrokeWidth(dp2px(5));
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);

        // Update TextPaint and text measurements
        invalidateTextPaintAndMeasurements();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    float dp2px(float dp) {
        // Scales by the display density; for example, 8dp at density 2.0 gives 16px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    float px2dp(float px) {
        return DisplayUtil.px2dip(getContext(), px);
    }


    /**
     * Applies distanceDimension as the text size and textColor as the colour, then stores the
     * font's bottom metric, the distance below the baseline, in mTextHeight.
     */
    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(distanceDimension);
        mTextPaint.setColor(textColor);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = fontMetrics.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // TODO: consider storing these as member variables to reduce
        // allocations per draw cycle.
        paint.setStrokeWidth(dp2px(1));
        paint.setColor(0xffb2bbc7);
        paint.setStyle(Paint.Style.STROKE);
        // Outlines only sectors 0 to 2. Angle 0 points right and angles grow clockwise on screen,
        // so -45..45 is right, 45..135 is bottom and 135..225 is left; the top quarter stays open.
        for (int i = 0; i < 3; i++) {
            canvas.drawArc(oval, -45 + i * 90, 90, true, paint);
        }

        for (int i = 0; i < 3; i++) {
            MyButton button = buttons[i];
            // A sector counts as off when it is disabled or when its bounds have collapsed to zero
            // size, for instance after progress 0; its button then shows OFF in red.
            if (inerOval[i] == null || inerOval[i].width() <= 0 || inerOval[i].height() <= 0 || !inerOval[i].enable) {
                button.textColor = Color.WHITE;
                button.backgroudColor = 0xfff34942;
                button.text = "OFF";
                paint.setColor(0xfff6f9fc);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(backGroudOval, -45 + i * 90, 90, true, paint);
            } else {
                button.textColor = Color.WHITE;
                button.backgroudColor = 0xff1e55b7;
                button.text = "ON";
                //画区域
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xff1e55b7);
                // Fills the sector only out to the progress radius, so the filled part grows with
                // progress.
                canvas.drawArc(inerOval[i], inerOval[i].startAngle, inerOval[i].sweepAngle, true, paint);
                //画波纹
                float minRadius = inerOval[i].width() / 2;
                float ox = inerOval[i].left + minRadius;
                float oy = inerOval[i].top + minRadius;
                int rippleCount = 3;
                float ripple = dp2px(8);
                // Draws up to three arcs centred on the sector's middle angle, at radius
                // minRadius/2 + k*ripple, with the widest (k=2, 35 degrees) outermost. ripple is
                // shared across iterations: it drops by 2dp until the ring sits 2dp inside the
                // sector, and later rings keep the smaller step. Example at density 1 with
                // minRadius 20: k=2 tries 26, 22 and 18, then settles at 14 with ripple 2; k=1
                // gets 12 and k=0 gets 10.
                for (int k = rippleCount - 1; k >= 0; k--) {
                    float r = minRadius / 2;
                    r += k * ripple;
                    while (r + dp2px(2) >= minRadius && ripple > 0) {
                        ripple -= dp2px(2);
                        r = minRadius / 2;
                        r += k * ripple;
                    }
                    // Skips a ring whose step has been used up, which happens when the sector is
                    // too small to fit it.
                    if (r <= 0 || ripple <= 0) {
                        continue;
                    }
                    RectF rectF = new RectF();
                    rectF.left = ox - r;
                    rectF.right = ox + r;
                    rectF.top = oy - r;
                    rectF.bottom = oy + r;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xff4d81de);
                    paint.setStrokeWidth(dp2px(1));
                    float s = 15 + k * 10;
                    canvas.drawArc(rectF, inerOval[i].startAngle + inerOval[i].sweepAngle / 2 - s / 2, s, false, paint);
                }

            }
        }

        // Buttons are drawn after the loop above has set each one's text and colours. text starts
        // null, so drawing a button before that loop would fail at text.length() in MyButton.draw.
        for (MyButton button : buttons) {
            button.draw(canvas, paint);
        }

    }

    /**
     * Cosine of the angle between two vectors, of which only the sign is used. A zero-length
     * vector, such as a touch exactly at the centre, gives NaN, and NaN fails every > 0 test.
     */
    double cosA(PointF a, PointF b) {
        return vectorMult(a, b) / (vectorLength(a) * vectorLength(b));
    }

    float vectorMult(PointF a, PointF b) {
        return a.x * b.x + a.y * b.y;
    }

    double vectorLength(PointF a) {
        return Math.sqrt(Math.pow(a.x, 2) + Math.pow(a.y, 2));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        float x = paddingLeft + contentWidth / 2f;
        float y = paddingTop + contentHeight / 2f;
        originP.set(x, y);
        // Radius of the largest circle centred in the padded content area; for example, 300×200
        // content gives 100.
        radius = Math.min(contentHeight, contentWidth) / 2f;
        oval.left = x - radius;
        oval.right = x + radius;
        oval.top = y - radius;
        oval.bottom = y + radius;
        oval.startAngle = 0;
        oval.sweepAngle = 270;

        float space = dp2px(1);
        backGroudOval.left = x - radius + space;
        backGroudOval.right = x + radius - space;
        backGroudOval.top = y - radius + space;
        backGroudOval.bottom = y + radius - space;
        backGroudOval.startAngle = 0;
        backGroudOval.sweepAngle = 90;

        // Sectors start at half the full radius, matching progress at half of maxProgess; once a
        // progress is set, a layout keeps it. All four arcs are laid out, since getProgess reads
        // them all.
        float inerRadius = currentProgess < 0 ? radius / 2f : radius * (currentProgess / maxProgess);
        for (int i = 0; i < inerOval.length; i++) {
            inerOval[i].left = x - inerRadius;
            inerOval[i].right = x + inerRadius;
            inerOval[i].top = y - inerRadius;
            inerOval[i].bottom = y + inerRadius;
            inerOval[i].startAngle = -45 + i * 90;
            inerOval[i].sweepAngle = 90;
        }

        // r = radius/√2 is the offset of the 45-degree points on the circle, e.g. about 70.7 for
        // radius 100. Subtracting x and y leaves pure direction vectors from the centre.
        double r = radius / Math.sqrt(2);
        v1.set((float) (x + r) - x, (float) (y - r) - y);
        v2.set((float) (x + r) - x, (float) (y + r) - y);
        v3.set((float) (x - r) - x, (float) (y + r) - y);
        v4.set((float) (x - r) - x, (float) (y - r) - y);

        // Each button is 35×20dp with 4dp corners, centred at distance r from the centre along its
        // sector's axis. The local radius below shadows the field, so the buttons receive the
        // corner radius, not the circle radius.
        float w = dp2px(35);
        float h = dp2px(20);
        float radius = dp2px(4);
        float textSize = DisplayUtil.sp2px(getContext(), 14);
        rightButton.left = (float) (originP.x + (r - w / 2));
        rightButton.right = rightButton.left + w;
        rightButton.top = originP.y - h / 2;
        rightButton.bottom = originP.y + h / 2;
        rightButton.radius = radius;
        rightButton.textSize = textSize;
        rightButton.textColor = Color.WHITE;

        bottomButton.left = originP.x - w / 2;
        bottomButton.right = originP.x + w / 2;
        bottomButton.top = (float) (originP.y + r - h / 2);
        bottomButton.bottom = bottomButton.top + h;
        bottomButton.radius = radius;
        bottomButton.textSize = textSize;
        bottomButton.textColor = Color.WHITE;

        leftButton.left = (float) (originP.x - r - w / 2);
        leftButton.right = leftButton.left + w;
        leftButton.top = originP.y - h / 2;
        leftButton.bottom = originP.y + h / 2;
        leftButton.radius = radius;
        leftButton.textSize = textSize;
        leftButton.textColor = Color.WHITE;
    }

    /**
     * Kept as a float so that progress / maxProgess divides without integer truncation.
     */
    private float maxProgess = 100;
    // -1 until setProgess or a touch gives a progress.
    private int currentProgess = -1;

    public int getMaxProgess() {

        return (int) maxProgess;
    }

    /**
     * Only stores the value; sector sizes change at the next setProgess or layout.
     */
    public void setMaxProgess(int maxProgess) {
        this.maxProgess = maxProgess;
    }

    public void setProgess(int progess) {
        // Clamps to 0..maxProgess before scaling. With radius 200 and max 100, 150 clamps to 100
        // and gives arcRadius 200, while 25 gives 50. All four sectors share this radius,
        // including those that are off.
        progess = (int) Math.min(Math.max(progess, 0), maxProgess);
        float arcRadius = radius * (progess / maxProgess);
        arcRadius = Math.min(Math.max(arcRadius, 0), radius);
        for (Arc arc : inerOval) {
            arc.left = originP.x - arcRadius;
            arc.right = originP.x + arcRadius;
            arc.top = originP.y - arcRadius;
            arc.bottom = originP.y + arcRadius;
        }
        currentProgess = progess;
        invalidate();
    }

    public int getProgess() {
        // Reads progress back from the widest sector's half-width (centre x minus left edge); for
        // example, half-width 50 with radius 200 and max 100 gives 25. Sectors are normally equal,
        // but a tap on an empty sector widens only that one to the full radius, which lifts the
        // result to maxProgess.
        float p = 0;
        for (Arc arc : inerOval) {
            float tp = originP.x - arc.left;
            p = Math.max(tp, p);
        }
        return (int) (p / radius * maxProgess);
    }

    public int getZone() {
        // Sets bit i for each of sectors 0 to 2 that is on and has a non-zero size, so right=1,
        // bottom=2 and left=4 before the swap below.
        int zone = 0;
        for (int i = 0; i < 3; i++) {
            if (!inerOval[i].enable || inerOval[i].width() <= 0 || inerOval[i].height() <= 0) {
                continue;
            }
            zone = zone | (1 << i);
        }
        // Swap the bits of the right and left regions
        if (zone == 6) {
            zone = 3;
        } else if (zone == 3) {
            zone = 6;
        } else if (zone == 1) {
            zone = 4;
        } else if (zone == 4) {
            zone = 1;
        }
        return zone;
    }

    public void setRegion(int region) {
        // Only turns a sector on. Indices outside 0 to 2 are ignored and no listener is called,
        // and a sector with zero size still draws as off.
        if (region >= 0 && region < 3) {
            inerOval[region].enable = true;
            invalidate();
        }
    }

    /**
     * Sector chosen on ACTION_DOWN, or -1 when the touch falls on the top quarter or between
     * sectors; reset after each up or cancel.
     */
    private int currentRegion = -1;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSeekChangeListener {
        public void onProgressChanged(CircRegion seekBar, int progress, boolean fromUser);

        public void onStartTrackingTouch(CircRegion seekBar);

        public void onStopTrackingTouch(CircRegion seekBar);

        /**
         * Receives the sector index 0 to 2, not the bit pattern returned by getZone.
         */
        public void onRegionChanged(int zone, boolean open);
    }

    /**
     * Returns the touch point relative to the circle's centre as a new point.
     */
    PointF convert(PointF point) {
        return new PointF(point.x - originP.x, point.y - originP.y);
    }

    /**
     * A RectF bounding square plus the start and sweep angles passed to drawArc, together with the
     * sector's on/off flag.
     */
    class Arc extends RectF {
        float startAngle;
        float sweepAngle;
        boolean enable = false;
    }

    class MyButton extends RectF {
        String text;
        float textSize;
        float radius = 0;
        int textColor = Color.WHITE;
        int backgroudColor = Color.BLUE;

        /**
         * Saves the shared paint's colour, text size, style and stroke width and restores them at
         * the end, so the settings onDraw makes for later shapes are not disturbed.
         */
        void draw(Canvas canvas, Paint paint) {
            int color = paint.getColor();
            float textSize = paint.getTextSize();
            Paint.Style style = paint.getStyle();
            float strokeWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(dp2px(1));
            paint.setColor(backgroudColor);
            paint.setStyle(Paint.Style.FILL);

            if (radius > 0) {
                canvas.drawRoundRect(this, radius, radius, paint);
            } else {
                canvas.drawRect(this, paint);
            }

            paint.setColor(textColor);
            paint.setTextSize(this.textSize);
            paint.setStyle(Paint.Style.FILL);
            Rect tb = new Rect();
            paint.getTextBounds(text, 0, text.length(), tb);
            int tw = tb.width();
            int th = tb.height();
            // Centres the text horizontally and puts the baseline half the text height below the
            // button's middle, which roughly centres it vertically; tw / 2 and th / 2 are integer
            // halves.
            canvas.drawText(this.text, left + width() / 2 - tw / 2, (float) (top + height() / 2 + th / 2), paint);

            paint.setColor(color);
            paint.setTextSize(textSize);
            paint.setStyle(style);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    MyButton rightButton = new MyButton();
    MyButton bottomButton = new MyButton();
    MyButton leftButton = new MyButton();

    private MyButton[] buttons = new MyButton[]{rightButton, bottomButton, leftButton};

    OnSeekChangeListener onSeekChangeListener;
    boolean regionPressed = false;
    /**
     * Clears regionPressed once the tap timeout has passed after ACTION_DOWN, so only a release
     * before then counts as a tap.
     */
    Runnable delayClickEvent = new Runnable() {
        @Override
        public void run() {
            regionPressed = false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored; returning true below keeps every event of the gesture
        // coming to this view.
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        double cosa1;
        double cosa2;
        double cosa3;
        double cosa4;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                regionPressed = true;
                postDelayed(delayClickEvent, ViewConfiguration.getTapTimeout());
                downPoint.x = x;
                downPoint.y = y;
                lastPoint.x = x;
                lastPoint.y = y;
                PointF convert = convert(new PointF(x, y));
                cosa1 = cosA(convert, v1);
                cosa2 = cosA(convert, v2);
                cosa3 = cosA(convert, v3);
                cosa4 = cosA(convert, v4);
                // A direction belongs to a sector when it lies within 90 degrees of both diagonals
                // bounding it. A touch straight right of the centre has a cosine of about 0.71
                // with both v1 and v2 and picks sector 0. Distance is not checked, so a touch
                // outside the circle still picks a sector by its angle.
                if (cosa1 > 0 && cosa2 > 0) {
                    currentRegion = 0;
                } else if (cosa2 > 0 && cosa3 > 0) {
                    currentRegion = 1;
                } else if (cosa3 > 0 && cosa4 > 0) {
                    currentRegion = 2;
                } else if (cosa4 > 0 && cosa1 > 0) {
                    currentRegion = -1;
                } else {
                    currentRegion = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                L.d("===ACTION_UP before :%d,%s", currentProgess, "" + regionPressed);
                if (currentRegion != -1) {
                    // Captures the previous state so the listener is told only about a real
                    // change.
                    boolean enable = inerOval[currentRegion].enable;
                    if (regionPressed) {
                        L.d("===ACTION_UP:%d,%s", currentProgess, "" + regionPressed);
                        // An empty sector is treated as off, so the toggle below turns it on.
                        if (inerOval[currentRegion].width() <= 0 || inerOval[currentRegion].height() <= 0) {
                            inerOval[currentRegion].enable = false;
                        }
                        inerOval[currentRegion].enable = !inerOval[currentRegion].enable;
                        removeCallbacks(delayClickEvent);
                        postDelayed(delayClickEvent, ViewConfiguration.getPressedStateDuration());
                        // A sector switched on with zero size grows to the full radius. Example: a
                        // sector that was on but empty still has enable true after the two steps
                        // above, so onRegionChanged does not fire, yet getProgess below rises to
                        // maxProgess and onStopTrackingTouch does.
                        if (inerOval[currentRegion].enable && (inerOval[currentRegion].width() <= 0 || inerOval[currentRegion].height() <= 0)) {
                            inerOval[currentRegion].left = originP.x - radius;
                            inerOval[currentRegion].right = originP.x + radius;
                            inerOval[currentRegion].top = originP.y - radius;
                            inerOval[currentRegion].bottom = originP.y + radius;
                        }
                        if (enable != inerOval[currentRegion].enable && onSeekChangeListener != null) {
                            onSeekChangeListener.onRegionChanged(currentRegion, inerOval[currentRegion].enable);
                        }
                    }
                    // onStopTrackingTouch fires when progress or the sector's state changed, and
                    // currentProgess then follows the value read from the sectors.
                    int progess = getProgess();
                    if (currentProgess != progess || enable != inerOval[currentRegion].enable) {
                        currentProgess = progess;
                        if (onSeekChangeListener != null) {
                            onSeekChangeListener.onStopTrackingTouch(this);
                        }
                    }
                }
                currentRegion = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                currentRegion = -1;
                regionPressed = false;
                break;
        }
        // Redraws after every event, including moves that are otherwise ignored.
        invalidate();
        return true;
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return textString;
    }


    private String textString;

    /**
     * Sets the view's example string attribute value.
     *
     * @param exampleString The example string attribute value to use.
     */
    public void setExampleString(String exampleString) {
        textString = exampleString;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return textColor;
    }

    /**
     * Sets the view's example color attribute value, used as the text paint color.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        textColor = exampleColor;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        mExampleDrawable = exampleDrawable;
    }

    public OnSeekChangeListener getOnSeekChangeListener() {
        return onSeekChangeListener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }
}
