/*
 * Draws a pill-shaped progress indicator: a rounded body holding a label, a circle at its right
 * end with a spinning arc, and, on request, a coloured success or error badge. A spinner
 * ValueAnimator runs from construction, is restarted on attach and cancelled on detach, and only
 * posts redraws; onDraw derives the arc from its fraction each frame. showSuccess or showError
 * starts a 600 ms entry animation driving progress from 0 to 2: up to 1 the body collapses into a
 * centred circle while the text and arc fade, and above 1 the badge grows and rotates into place.
 * Text that does not fit is shrunk toward 13dp, then scrolled as a marquee.
 */
package com.application.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.sanofi.in.mobcast.R;

public class ProgressCheckView extends View {

    /**
     * Field initializers, though written below, run before this body, so width, textSize,
     * diameter, height and speed still hold their dp defaults here and are overwritten once with
     * pixel values.
     */
    public ProgressCheckView(final Context context) {
        super(context);

        // Provisional size only; fitTextToWidth at the end of the constructor sets textSize
        // instead.
        textPaint.setTextSize(15);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);

        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);

        fillPaint.setColor(Color.BLUE);
        fillPaint.setAntiAlias(true);

        progressPaint.setStrokeWidth(dp_to_px(4));
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getAccentColor());
        // Stroke style makes arcTo paths draw as a 4dp ring segment rather than a filled wedge.
        progressPaint.setStyle(Paint.Style.STROKE);

        successPaint.setColor(getResources().getColor(R.color.color_success));
        errorPaint.setColor(getResources().getColor(R.color.color_error));
        successPaint.setAntiAlias(true);
        errorPaint.setAntiAlias(true);

        // convert the dp values to pixels
        width = dp_to_px(width);
        textSize = dp_to_px(textSize);
        diameter = dp_to_px(diameter);
        height = dp_to_px(height);
        speed = dp_to_px(speed);

        // construct a rectangle where we're going to draw our circle
        int padding = (height - diameter) / 2;
        // Padding is the gap between the inner circle and the pill edge; at density 1 it is (48 -
        // 40) / 2 = 4, giving bounds left 144, top 4, right 184, bottom 44, so the circle sits at
        // the right end, past the label width.
        iconBounds = new Rect(height + width - padding, padding, height + width
                - padding + diameter, diameter + padding);

        // get the icons
        checkDrawable = getResources().getDrawable(R.drawable.ic_navigation_check);
        // onDraw sets fresh bounds on the chosen icon before drawing it, so these bounds are only
        // initial.
        checkDrawable.setBounds(iconBounds);

        errorDrawable = getResources().getDrawable(R.drawable.ic_error);
        errorDrawable.setBounds(iconBounds);

        // Runs 0 to 1 over 6 s; the listener only requests redraws, which also advance the
        // scrolling text, since that posts no redraws of its own.
        spinnerAnimator = ValueAnimator.ofFloat(0f, 1f);
        spinnerAnimator.setDuration(6000);
        spinnerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        spinnerAnimator.setRepeatMode(-1);
        // A very large repeat count keeps the spinner cycling; onDetachedFromWindow cancels it.
        spinnerAnimator.setRepeatCount(9999999);
        // Linear timing makes spinnerProgress in onDraw grow by one unit per second.
        spinnerAnimator.setInterpolator(new LinearInterpolator());
        spinnerAnimator.start();

        // Text is still empty here, but this applies textSize to textPaint and clears the marquee
        // state.
        fitTextToWidth();
    }

    /**
     * Replaced on every showSuccess or showError; resetProgress detaches its listeners so it stops
     * writing progress.
     */
    private ValueAnimator entryAnimator;

    /**
     * Must stay non-null: fitTextToWidth and onDraw call text.length().
     */
    private String text = "";
    private Paint textPaint = new Paint(), circlePaint = new Paint(), fillPaint = new Paint(),
            progressPaint = new Paint(), successPaint = new Paint(), errorPaint = new Paint();
    private Rect textBounds = new Rect();
    private RectF circleBounds = new RectF();
    private Drawable checkDrawable, errorDrawable;
    private Rect iconBounds;

    /**
     * Held in dp until the constructor converts them in place to pixels; width is the label area,
     * height the pill height, diameter the inner circle.
     */
    private int width = 100;
    private int textSize = 20;
    private int diameter = 40;
    private int height = 48;

    /**
     * Ranges 0 to 2: 0 to 1 collapses the pill, 1 to 2 grows the result badge.
     */
    private float progress = 0;
    /**
     * Marquee step in pixels per 16 ms of elapsed time, 1dp after conversion.
     */
    private int speed = 1;
    /**
     * Zero means the marquee has not started; onDraw stores the time on the next text frame.
     */
    private long startTime = 0;
    private boolean success = true;
    private boolean textTooWide = false;

    private Path path = new Path();
    private AccelerateDecelerateInterpolator
            interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator spinnerAnimator;

    /**
     * Truncates toward zero: 4dp at density 2.625 is 10.5, returned as 10.
     */
    private int dp_to_px(int dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps,
                getResources().getDisplayMetrics());
    }

    /**
     * The natural width is diameter + width + height, 40 + 100 + 48 = 188 at density 1, which
     * covers iconBounds.right of 184.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                // we were told how big to be
                return specSize;
            case MeasureSpec.AT_MOST:
                // we can be as big as we want, but not bigger than specSize
                return Math.min(diameter + width + height, specSize);
            // Any other mode falls through and is treated like UNSPECIFIED.
            default:
            case MeasureSpec.UNSPECIFIED:
                // whatever we want to be, we can be
                return diameter + width + height;
        }
    }

    /**
     * UNSPECIFIED, and any unknown mode, keep the natural pill height.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int myHeight = height;

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                myHeight = specSize;
                break;
            case MeasureSpec.AT_MOST:
                myHeight = Math.min(myHeight, specSize);
                break;
        }
        return myHeight;
    }

    /**
     * Builds a fresh animator on each call; the fraction is doubled so progress spans 0 to 2
     * within 600 ms, and each update posts a redraw.
     */
    private void startEntryAnimation() {
        entryAnimator = ValueAnimator.ofFloat(0, 1);
        entryAnimator.setDuration(600);
        entryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction() * 2;
                postInvalidate();
            }
        });
        entryAnimator.setInterpolator(new DecelerateInterpolator());
        entryAnimator.start();
    }

    private int getAccentColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            TypedValue value = new TypedValue ();
            // Reads colorAccent from styled attributes; getColor returns 0 if the attribute is
            // absent.
            TypedArray array = getContext().obtainStyledAttributes(value.data, new int[] { android.R.attr.colorAccent });
            int color = array.getColor(0, 0);
            // The TypedArray must be recycled, and only after its value has been read.
            array.recycle();
            return color;
        } else {
            // Below API 21 a fixed grey is used instead of the accent.
            return Color.rgb(155, 155, 155);
        }
    }

    /**
     * Starts from textSize and shrinks one pixel at a time while the measured text exceeds width;
     * textBounds keeps the final measurement, which onDraw uses for centring and the marquee.
     */
    private void fitTextToWidth() {
        textTooWide = false;
        startTime = 0;
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        if (textBounds.width() > width) {
            int currentSize = textSize;
            // The floor is 13dp in pixels; a textSize already at or below it is never shrunk.
            while (currentSize > dp_to_px(13)
                    && textBounds.width() > width) {
                currentSize--;
                textPaint.setTextSize(currentSize);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
            // Still too wide at the floor, so onDraw scrolls the text instead of centring it.
            if (textBounds.width() > width) {
                textTooWide = true;
            }
        }
    }


    // public methods

    public void resetProgress() {
        // Returns to the full pill on the next redraw, which the spinner posts; removing listeners
        // stops a running entry animation from pushing progress back up.
        progress = 0;
        if (entryAnimator != null)
            entryAnimator.removeAllUpdateListeners();
    }

    /**
     * success is set before the animation starts, so every frame of it draws the check badge.
     */
    public void showSuccess() {
        success = true;
        startEntryAnimation();
    }

    public void showError() {
        success = false;
        startEntryAnimation();
    }

    /**
     * Each frame outlines the pill, draws the spinner arc, then either the result badge (progress
     * above 1, returning early) or the label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example progress 0.3 gives 0.7, and any progress at or above 1 gives 0; empty text
        // forces 0, so the body stays collapsed to the circle.
        float relProgress = Math.max(1 - progress, 0);
        if (text.length() == 0)
            relProgress = 0;
        // At relProgress 0 and density 1 the offset is (40 + 100) / 2 = 70, moving the circle
        // centre from 164 to 94, the middle of the 188-pixel width.
        float horizontalOffset = (1 - relProgress) * (diameter + width) / 2;
        // Text fades during the first tenth of the collapse: relProgress 0.95 gives 0.5, alpha
        // 127, and 0.9 or less gives 0.
        float fillAlpha = Math.max(0, (10 * relProgress) - 9);
        textPaint.setAlpha((int) (fillAlpha * 255));

        // iconBounds inset by 4dp and shifted left with the collapse; both the arc and the badge
        // icon are placed from it.
        circleBounds.set(iconBounds.left + dp_to_px(4) - horizontalOffset, iconBounds.top
                + dp_to_px(4), iconBounds.right - dp_to_px(4) - horizontalOffset,
                iconBounds.bottom - dp_to_px(4));
        // Equals 4/3(sqrt 2 - 1), about 0.552, times the radius height / 2, the usual cubic
        // control distance for a quarter circle; height 48 gives 13.
        int ctrlCircleRad = (int) ((2 * height * (Math.sqrt(2) - 1)) / 3);
        int ctrlPointRad = height;
        int drawAreaHeight = height;
        int drawAreaWidth = (height - diameter) / 2;
        // The same constant for the inner circle's radius diameter / 2; diameter 40 gives 11.
        int sideCurvePoint = (int) ((2 * diameter * (Math.sqrt(2) - 1)) / 3);
        int horizontalBodyOffset = diameter;

        // build path
        this.path.reset();
        // start at the top edge
        this.path.moveTo(
                horizontalOffset + drawAreaHeight / 2, // Start the path at the top
                0
        );
        // long line to the right
        this.path.rLineTo(
                (diameter + width) * relProgress, // right by the stretched body length
                0 // and down nothing
        );
        // curve down to the middle of the right edge
        this.path.rCubicTo(
                ctrlCircleRad, 0, // horizontal and vertical offset of start control point -
                // this is the line continuing from the top and has no vertical component
                ctrlPointRad / 2, drawAreaHeight / 2 - ctrlCircleRad, // offset of the end control point
                drawAreaHeight / 2, drawAreaHeight / 2 // offset to the end point
        );
        // short straight line to the left
        this.path.rLineTo(
                -drawAreaWidth, // left by the padding around the inner circle
                0 // and down nothing
        );
        // curve up to the top of the inner circle
        this.path.rCubicTo(
                0, -sideCurvePoint, // horizontal & vertical offset of start control point -
                // line going up and nothing horizontal
                sideCurvePoint - horizontalBodyOffset / 2, -horizontalBodyOffset / 2,
                // offset to control point - inwards and to the left
                -horizontalBodyOffset / 2, -horizontalBodyOffset / 2 //end point, top of circle
        );
        // curve down to the left side of the inner circle
        this.path.rCubicTo(
                -sideCurvePoint, 0, // start control point - going left
                -horizontalBodyOffset / 2, horizontalBodyOffset / 2 - sideCurvePoint,
                -horizontalBodyOffset / 2, horizontalBodyOffset / 2 // end point, left side
        );
        // curve down to the bottom of the inner circle
        this.path.rCubicTo(
                0, sideCurvePoint, // still the same x, only change y
                horizontalBodyOffset / 2 - sideCurvePoint, horizontalBodyOffset / 2,
                horizontalBodyOffset / 2, horizontalBodyOffset / 2
        );
        // curve back up to the right side of the inner circle
        this.path.rCubicTo(
                sideCurvePoint, 0,
                horizontalBodyOffset / 2, -horizontalBodyOffset / 2 + sideCurvePoint,
                horizontalBodyOffset / 2, -horizontalBodyOffset / 2
        );
        // finish the shape
        this.path.rLineTo(
                drawAreaWidth, 0 // back to the outer right edge
        );
        // Quarter curve from the middle of the right edge down to the bottom edge.
        this.path.rCubicTo(
                0, ctrlCircleRad, ctrlCircleRad - ctrlPointRad / 2, drawAreaHeight / 2,
                -ctrlPointRad / 2, drawAreaHeight / 2
        );
        // Bottom edge back left by the same stretched body length as the top edge.
        this.path.rLineTo(
                (-diameter - width) * relProgress, 0
        );
        // Quarter curve up to the middle of the left edge.
        this.path.rCubicTo(
                -ctrlCircleRad, 0, -ctrlPointRad / 2, -drawAreaHeight / 2 + ctrlCircleRad,
                -ctrlPointRad / 2, -drawAreaHeight / 2
        );
        // Ends at the starting top point; all relative offsets net to zero, so changing one
        // segment needs a balancing change elsewhere.
        this.path.rCubicTo(
                0, -ctrlCircleRad, -ctrlCircleRad + drawAreaHeight / 2, -drawAreaHeight / 2,
                drawAreaHeight / 2, -drawAreaHeight / 2
        );

        // fill circle
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), iconBounds.height() / 1.9f,
                circlePaint);
        // The inner circle is traced in the opposite turning direction to the outer edge, so under
        // the default non-zero fill the path leaves it unfilled; the circle drawn just before
        // covers it.
        canvas.drawPath(this.path, circlePaint);

        // Spans 0 to 6 over each 6 s cycle; the start angle 180 * (value % 2) makes one turn every
        // 2 s.
        float spinnerProgress = spinnerAnimator.getAnimatedFraction() * 6;
        float spinnerOffset = spinnerProgress % 2;
        // Over each 3 s cycle this eases from -0.75 to 2.25; at spinnerProgress % 3 = 1.5 it is
        // 0.75.
        float spinnerLength = interpolator.getInterpolation((spinnerProgress % 3)
                / 3f) * 3 - 0.75f;

        // In the second half the head advances and the arc shortens: at % 3 = 2 the raw length 1.5
        // gives correction 0.5, the offset gains 0.667 (120 degrees) and the length becomes 0.25;
        // at 3 the offset has gained a full turn, matching the next cycle's start.
        if (spinnerLength > 0.75f) {
            float correction = (spinnerProgress % 3) - 1.5f;
            spinnerOffset += (correction / 1.5f) * 2;
            spinnerLength = 0.75f - correction;
        }

        this.path.reset();

        // Recomputed so that with empty text the arc still fades and closes with entry progress,
        // although the body stayed collapsed.
        if (text.length() == 0)
            relProgress = Math.max(1 - progress, 0);

        // For example length 0.75 at relProgress 1 gives 201 degrees; at relProgress 0.5 the extra
        // 280 gives 481, which is capped below.
        float sweep = spinnerLength * 266.66666f + 1 + 560 * (1 - relProgress);

        // arcTo treats the sweep modulo 360, so the cap stays just below 360 to keep a closed ring
        // drawable.
        this.path.arcTo(
                circleBounds,
                // start angle follows the spinner offset
                180 * spinnerOffset,
                Math.min(sweep, 359.9999f)
        );

        // The arc fades with relProgress and is invisible once progress reaches 1.
        progressPaint.setAlpha((int)(255 * relProgress));

        canvas.drawPath(this.path, progressPaint);

        // Badge stage: relCircleProgress runs 0 to 1 while progress runs 1 to 2.
        if (progress > 1) {
            Drawable icon = (success) ? checkDrawable : errorDrawable;
            float relCircleProgress = progress - 1;
            textPaint.setAlpha((int) (127 + 128 * relCircleProgress));
            // Scale grows from 0.25 to 1; at the start with height 48, innerPadding is 48 * 0.75 /
            // 2 = 18 and the icon sits 6 pixels low, both reaching 0.
            float circleScale = 0.25f + 0.75f * relCircleProgress;
            int innerPadding = (int) (height * (1 - circleScale) / 2f);
            int circleOffset = (int) (height * (1 - relCircleProgress) / 8);
            icon.setBounds(
                    (int) circleBounds.left + innerPadding,
                    (int) circleBounds.top + innerPadding + circleOffset,
                    (int) circleBounds.right - innerPadding,
                    (int) circleBounds.bottom - innerPadding + circleOffset
            );
            // Centred at horizontalOffset + height / 2, which matches the collapsed circle (70 +
            // 24 = 94); the radius grows from 6 to 24.
            canvas.drawCircle(
                    horizontalOffset + height / 2,
                    height / 2 + height * (1 - relCircleProgress) / 8,
                    circleScale * height / 2,
                    success ? successPaint : errorPaint);
            // The rotation, 90 degrees down to 0 about the badge centre, applies only to the icon
            // and is undone by restore.
            canvas.save();
            canvas.rotate(90 * (1 - relCircleProgress), horizontalOffset + height / 2, height / 2);
            icon.draw(canvas);
            canvas.restore();

            // Resets the marquee so the text scrolls in from the right when it shows again.
            startTime = 0;
            return;
        }

        // draw text
        int baseline = (int) (drawAreaHeight / 2 - ((textPaint.descent() + textPaint.ascent())
                / 2f));

        // On the first marquee frame the offset is 0, placing the text just right of the clip, at
        // height / 2 + width, so it starts hidden.
        if (textTooWide) {
            float currentOffset = 0;
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                // For example 800 ms at speed 2 gives 100 pixels; once the offset exceeds width
                // plus the text width the text has left the area and the scroll restarts.
                currentOffset = (float)(System.currentTimeMillis() - startTime) / 16 * speed;
                if (currentOffset - width > textBounds.width())
                    startTime = 0;
            }

            // Limits drawing to the label area; it is not restored because nothing is drawn after
            // the text.
            canvas.clipRect(drawAreaHeight / 2, 0, drawAreaHeight / 2 + width, height);
            canvas.drawText(text,
                    drawAreaHeight / 2 - currentOffset + width,
                    baseline,
                    textPaint);
        } else {
            // Centres horizontally, e.g. width 100 and text 60 give 20; the baseline centres
            // vertically, e.g. ascent -15 and descent 4 give 24 + 5.5, truncated to 29.
            int offset = (width - textBounds.width()) / 2;

            canvas.drawText(text, 0, text.length(), drawAreaHeight / 2 + offset, baseline,
                    textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spinner after a detach cancelled it; the guard skips the one the
        // constructor already started.
        if (!spinnerAnimator.isStarted())
            spinnerAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the redraw loop while the view is off-window.
        spinnerAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the View background is unchanged; circlePaint colours both the
        // inner circle and the pill outline.
        circlePaint.setColor(color);
        fillPaint.setColor(color);
    }

    public void setProgressColor(int color) {
        // onDraw overwrites this paint's alpha each frame, so only the colour's RGB takes effect.
        progressPaint.setColor(color);
    }

    public void setText(String text) {
        // Refitting recomputes the text size and restarts the marquee; text must be non-null.
        this.text = text;
        fitTextToWidth();
    }

    public void setTextColor(int color) {
        // onDraw resets textPaint's alpha every frame, so only the colour's RGB takes effect.
        textPaint.setColor(color);
    }
}
