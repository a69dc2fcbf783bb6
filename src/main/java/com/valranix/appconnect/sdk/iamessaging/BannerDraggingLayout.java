/*
 * A LinearLayout that wraps a ViewDragHelper around its first child, so the banner content can be
 * dragged and, when flung fast enough, settled off screen. A touch reaches the helper only when
 * its raw Y falls inside the content's vertical span on screen, or while a drag or settle is
 * already running. The inner callback locks each gesture to the axis whose offset from rest is
 * larger and clamps positions to bounds taken from the layout size and the dismiss flags. When the
 * content comes to rest away from its original place, the callback reports a direction code to the
 * listener. onFinishInflate must run before any touch or size callback, because it sets content
 * and dragHelper.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Layout that lets its first child be dragged and swiped away.
 */
public class BannerDraggingLayout
    extends LinearLayout {

    private ViewDragHelper dragHelper;

    private View content;

    /**
     * When false, a downward drag is clamped at originalTop.
     */
    private boolean dismissDown;

    /**
     * When false, an upward drag is clamped at originalTop.
     */
    private boolean dismissUp;

    /**
     * Layout width from onSizeChanged. It sets the horizontal clamp bounds, the drag range and the
     * fling target.
     */
    private int width;

    /**
     * Layout height from onSizeChanged. It sets the vertical clamp bound, the drag range and the
     * fling targets.
     */
    private int height;

    /**
     * The content's rest position, captured on each size change. The callback measures every
     * offset and every move check against it.
     */
    private int originalTop;

    private int originalLeft;

    private OnDismissListener dismissListener;

    /**
     * Mirrors the last state the helper reported; it starts idle, so isMoving is false until a
     * gesture begins.
     */
    private int dragState = ViewDragHelper.STATE_IDLE;

    public BannerDraggingLayout(final Context context,
        final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void computeScroll() {
        // Drives the settle animation: while continueSettling reports that frames remain, another
        // redraw is scheduled, and that redraw calls computeScroll again.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    final void setDismissUp(final boolean dismissUp) {
        this.dismissUp = dismissUp;
    }

    final void setDismissDown(final boolean dismissDown) {
        this.dismissDown = dismissDown;
    }

    /**
     * Getter for moving state
     *
     * @return returns true while the content is being dragged or settling
     */
    public boolean isMoving() {
        return dragState == ViewDragHelper.STATE_DRAGGING || dragState == ViewDragHelper.STATE_SETTLING;
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is draggable, because tryCaptureView rejects every other view.
        content = getChildAt(0);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final int[] location = new int[2];
        content.getLocationOnScreen(location);
        // Only the vertical position is tested. A touch anywhere across the width counts as inside
        // when its raw Y lies strictly between the content's top and bottom edges on screen.
        final boolean touchInContent =
            (int) ev.getRawY() > location[1] && (int) ev.getRawY() < location[1] + content.getMeasuredHeight();
        return touchInContent && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(final int w,
        final int h,
        final int oldw,
        final int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
        originalLeft = content.getLeft();
        // The content's current offsets become the reference for clamping, settling and the
        // dismiss check.
        originalTop = content.getTop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int[] location = new int[2];
        content.getLocationOnScreen(location);
        final boolean touchInContent =
            (int) event.getRawY() > location[1] && (int) event.getRawY() < location[1] + content.getMeasuredHeight();
        // While a drag or settle is in progress, events go to the helper even after the finger has
        // left the content, so the gesture is not cut off midway.
        return touchInContent || isMoving() ? handleTouchOnContent(event) : super.onTouchEvent(event);
    }

    private boolean handleTouchOnContent(final MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Setter for dismissListener. Listener will be notified with the direction of the swipe.
     *
     * @param listener Listener to be set
     */
    public void setDismissListener(final OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Drag helper callback that clamps, tracks and settles the content view.
     */
    public class DragHelperCallback
        extends ViewDragHelper.Callback {

        // 0: none, 1: horizontal, 2: vertical
        private int direction;

        @Override
        public int clampViewPositionHorizontal(final View child,
            final int left,
            final int dx) {
            // Once the gesture is locked to the vertical axis, the horizontal position is pinned
            // at originalLeft.
            if (direction == 2) {
                return originalLeft;
            }

            final int leftBound = -width;
            final int rightBound = width * 2;

            // The horizontal range runs from one width left of zero to two widths right; for
            // example, a width of 1080 allows left values from -1080 to 2160.
            return Math.max(Math.min(rightBound, left), leftBound);
        }

        @Override
        public int clampViewPositionVertical(final View child,
            final int top,
            final int dy) {
            if (direction == 1) {
                return originalTop;
            }

            // With both dismiss flags false, vertical movement is pinned at originalTop. dismissUp
            // lets top go as far as -height, and dismissDown lets it go twice the child's height
            // below rest; for example, originalTop 0 and a child height of 200 give a bottom bound
            // of 400.
            final int topBound = dismissUp ? -height : originalTop;
            final int bottomBound = dismissDown ? originalTop + child.getHeight() * 2 : originalTop;

            return Math.max(Math.min(bottomBound, top), topBound);
        }

        @Override
        public int getViewHorizontalDragRange(final View child) {
            return width;
        }

        @Override
        public int getViewVerticalDragRange(final View child) {
            return height;
        }

        @Override
        public void onViewDragStateChanged(final int state) {
            // Repeated reports of the same state are ignored, so a single transition to idle
            // triggers at most one dismiss notification.
            if (state == dragState) {
                return;
            }

            // At idle the content is either back at rest, which means no dismiss, or at a fling
            // target, which counts as a dismiss.
            final boolean move = content.getTop() != originalTop || content.getLeft() != originalLeft;

            if (state == ViewDragHelper.STATE_IDLE && move) {
                // 0: left, 1: right, 2: up, 3: down, -1: no known direction
                int direction = -1;
                if (this.direction == 1) {
                    // The side is chosen from the final position; for example, with originalLeft
                    // 0, content resting at 1080 gives 1 (right) and at -1080 gives 0 (left).
                    direction = content.getLeft() >= originalLeft ? 1 : 0;

                } else if (this.direction == 2) {
                    direction = content.getTop() >= originalTop ? 3 : 2;
                }
                // If the axis field is 0 at this point, the listener receives -1.
                notifyDismiss(BannerDraggingLayout.this, direction);
            }

            dragState = state;
        }

        @Override
        public void onViewPositionChanged(final View changedView,
            final int left,
            final int top,
            final int dx,
            final int dy) {
            final int dxO = Math.abs(originalLeft - left);
            final int dyO = Math.abs(originalTop - top);

            // The axis comes from the total offset from rest, not from the per-event delta. Being
            // within 1 pixel of rest on both axes resets it to none, and equal nonzero offsets,
            // such as 5 and 5, keep the previous axis.
            if (dxO < 2 && dyO < 2) {
                direction = 0;
            } else if (dxO > dyO) {
                direction = 1;
            } else if (dxO < dyO) {
                direction = 2;
            }
        }

        @Override
        public void onViewReleased(final View releasedChild,
            final float xvel,
            final float yvel) {
            // A fling faster than 1000 pixels per second settles the content one width to the
            // side, or two heights up or down. A slower release snaps it back to rest. Note that
            // the horizontal target here is one width, while the clamp allows two widths to the
            // right.
            final int leftBound = -width;
            final int rightBound = width;
            final int topBound = -height * 2;
            final int bottomBound = height * 2;

            int left = originalLeft;
            int top = originalTop;

            if (direction == 1) {
                if (xvel < -1000) {
                    left = leftBound;
                } else if (xvel > 1000) {
                    left = rightBound;
                }
            } else if (direction == 2) {
                if (yvel < -1000) {
                    top = topBound;
                } else if (yvel > 1000) {
                    top = bottomBound;
                }
            }
            settleAt(BannerDraggingLayout.this, left, top);
            // The axis is cleared so the next gesture starts without a lock.
            direction = 0;
        }

        @Override
        public boolean tryCaptureView(final View child,
            final int pointerId) {
            return child == content;
        }
    }

    /**
     *  Listener interface to be notified when banner is dismissed
     */
    public interface OnDismissListener {
        void onDismiss(int direction);
    }

    /**
     * Does nothing when no listener has been set.
     */
    static void notifyDismiss(final BannerDraggingLayout bannerDraggingLayout,
        final int direction) {
        if (bannerDraggingLayout.dismissListener != null) {
            bannerDraggingLayout.dismissListener.onDismiss(direction);
        }

    }

    static void settleAt(final BannerDraggingLayout bannerDraggingLayout,
        final int left,
        final int top) {
        // ViewDragHelper accepts settleCapturedViewAt only during onViewReleased, which is its
        // only caller here. A true result means motion remains, so the invalidate leads to
        // computeScroll continuing the animation.
        if (bannerDraggingLayout.dragHelper.settleCapturedViewAt(left, top)) {
            ViewCompat.postInvalidateOnAnimation(bannerDraggingLayout);
        }
    }
}
