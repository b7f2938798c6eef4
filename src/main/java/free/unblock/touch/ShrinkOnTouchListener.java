package free.unblock.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shrinks the image to 90% while pressed and resizes it to MATCH_PARENT on release.
 */
public class ShrinkOnTouchListener implements View.OnTouchListener {
    ImageView view;
    private int originalHeight;
    private int originalWidth;

    public ShrinkOnTouchListener(ImageView v) {
        this.view = v;
    }

    @Override
    public boolean onTouch(View view1, MotionEvent motionEvent) {
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        // Action 1 is ACTION_UP: both sides go to MATCH_PARENT, not back to the saved size.
        if (motionEvent.getAction() == 1) {
            layoutparams.height = -1;
            layoutparams.width = -1;
            view.setLayoutParams(layoutparams);
        } else if (motionEvent.getAction() == 0) {
            originalHeight = view.getHeight();
            originalWidth = view.getWidth();
            // The cast truncates, so a 201x101 view becomes 180x90.
            layoutparams.height = (int) ((double) originalHeight * 0.90000000000000002D);
            layoutparams.width = (int) ((double) originalWidth * 0.90000000000000002D);
            view.setLayoutParams(layoutparams);
        }
        return false;
    }
}
