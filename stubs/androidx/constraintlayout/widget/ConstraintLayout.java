// Replaces androidx.constraintlayout.widget.ConstraintLayout (constraintlayout is served only as an AAR): a FrameLayout
// whose LayoutParams carry the parent constraints MaxBannerAdapter sets.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    /**
     * The constraint fields are only stored, so children are placed by FrameLayout gravity and
     * margins and never by these constraints as in ConstraintLayout.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int PARENT_ID = 0;
        public int startToStart = -1;
        public int endToEnd = -1;
        public int topToTop = -1;
        public int bottomToBottom = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
