// Stand-in for the EMUI swipe row: the last child is the surface, the views added with addDrag lie under it; open()
// shows the bottom view of the current edge, close() hides it (no drag gesture).
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * State changes only through open and close; this stub never calls onUpdate, onHandRelease,
 * onDragThenClose or any OnDragListener, which the real layout reports while a row is dragged.
 */
public class SwipeLayout extends FrameLayout {
    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnDragListener> dragListeners = new ArrayList<>();
    private DragEdge currentDragEdge = DragEdge.Right;
    private SwipeMode swipeMode = SwipeMode.LINKAGE;
    private Status status = Status.Close;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrag(DragEdge dragEdge, View child) {
        dragEdges.put(dragEdge, child);
        currentDragEdge = dragEdge;
        if (child != null) {
            child.setVisibility(status == Status.Open ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The mode is ignored here; the real layout uses it to choose between laying the bottom view
     * down and pulling it out.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void setSwipeMode(SwipeMode mode) {
        swipeMode = mode;
    }

    public SwipeMode getSwipeMode() {
        return swipeMode;
    }

    public void setClickToClose(boolean clickToClose) {
        getSurfaceViewOrSelf().setOnClickListener(clickToClose ? view -> {
            if (status == Status.Open) {
                close();
            }
        } : null);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnDragListener(OnDragListener listener) {
        dragListeners.add(listener);
    }

    public DragEdge getDragEdge() {
        return currentDragEdge;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getSurfaceViewOrSelf() {
        View surface = getSurfaceView();
        return surface == null ? this : surface;
    }

    public View getCurrentBottomView() {
        return dragEdges.get(currentDragEdge);
    }

    public int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public int getActionModeThreshold() {
        return getMeasuredWidth() / 2;
    }

    public Status getOpenStatus() {
        return status;
    }

    public void open() {
        open(true);
    }

    /**
     * smooth is ignored: status and bottom visibility switch at once, where the real layout
     * animates the slide when smooth is true.
     */
    public void open(boolean smooth) {
        if (status == Status.Open) {
            return;
        }
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onStartOpen(this);
        }
        setBottomVisible(true);
        status = Status.Open;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onOpen(this);
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        if (status == Status.Close) {
            return;
        }
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onStartClose(this);
        }
        setBottomVisible(false);
        status = Status.Close;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onClose(this);
        }
    }

    private void setBottomVisible(boolean visible) {
        View bottom = getCurrentBottomView();
        if (bottom != null) {
            bottom.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum SwipeMode {
        NORMAL, LINKAGE, ACTION
    }

    public enum Status {
        Middle, Open, Close, Viscous, Limit, Full
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity);

        void onDragThenClose(SwipeLayout layout, float dragDistance);
    }

    public interface OnDragListener {
        void onDrag(float fraction, Status status, boolean isDragProgress);
    }
}
