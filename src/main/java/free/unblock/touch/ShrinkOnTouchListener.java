/*
 * Gives an image a pressed look. On touch-down it shrinks the image to 90% of its current size,
 * and on release it sets both sides to fill the parent.
 */
package free.unblock.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ShrinkOnTouchListener implements View.OnTouchListener {
    /**
     * The image whose layout is changed; it can differ from the view passed to onTouch, which is
     * ignored.
     */
    ImageView view;
    private int originalHeight;
    private int originalWidth;

    public ShrinkOnTouchListener(ImageView v) {
        this.view = v;
    }

    @Override
    public boolean onTouch(View view1, MotionEvent motionEvent) {
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        // On release both sides go to MATCH_PARENT, not back to the saved size.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutparams);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            originalHeight = view.getHeight();
            originalWidth = view.getWidth();
            // The cast truncates, so a 105 by 50 pixel image becomes 94 by 45.
            layoutparams.height = (int) (originalHeight * 0.9D);
            layoutparams.width = (int) (originalWidth * 0.9D);
            view.setLayoutParams(layoutparams);
        }
        // Returning false leaves the event unconsumed, so click listeners on the same view still
        // fire. Other actions, such as MOVE, change nothing.
        return false;
    }
}
