/*
 * Shows an image fitted to the view, zoomed by pinch and panned by drag, all through one Matrix.
 * fitImage rebuilds the matrix at the fitted scale when the drawable or the view size changes, the
 * scale listener multiplies it around the pinch focus, and single-finger moves translate it. Each
 * of these paths ends in fixTranslation, which clamps or centres the image and applies the matrix
 * to the view.
 */
package codes.by.vijay.chatassistant.Helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that fits its image in the view, zooms it with a pinch (1x to 4x)
 * and pans it by drag, keeping the image inside the view.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private PointF last = new PointF();
    /**
     * Zoom relative to the fitted image, so 1 means fitted; fitImage resets it.
     */
    private float saveScale = MIN_SCALE;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Caps the total zoom and applies only the allowed ratio: at 3.5 a factor of 1.5
                // would give 5.25, which caps at 4, so the matrix scales by 4/3.5.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
                float factor = newScale / saveScale;
                saveScale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        // The view has no size yet, so this returns early and onSizeChanged does the first real
        // fit.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (getParent() != null) {
            // while zoomed the drag pans the image instead of paging the parent
            getParent().requestDisallowInterceptTouchEvent(saveScale > MIN_SCALE || event.getPointerCount() > 1);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // There is no pan during a pinch, but last is still updated so panning resumes
                // without a jump.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues from a finger that stays down; otherwise the next move would jump by
                // the gap between the fingers.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /*---------------- Show The Whole Image Centred At 1x --------------------*/
    private void fitImage() {
        Drawable drawable = getDrawable();
        // setImageDrawable can run from the superclass constructor before init has created the
        // matrix.
        if (matrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Takes the largest uniform scale that fits both axes: a 2000x1000 image in a 1080x1920
        // view gives min(0.54, 1.92) = 0.54.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        saveScale = MIN_SCALE;
        fixTranslation();
    }

    /*---------------- Keep The Image Inside The View (Centred Where It Is Smaller) --------------------*/
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private float offset(float start, float end, float viewSize) {
        // A smaller image is centred (start 100, end 640 in a 1080 view returns 170, so it spans
        // 270..810). A larger one has a gap at one edge closed (left at 50 returns -50). Otherwise
        // there is no shift.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
