// Stand-in for SparkButton (not served): only what this app calls.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only scales the image; SparkButton also plays circle and dot burst effects.
     */
    public void playAnimation() {
        this.setScaleX(1f);
        this.setScaleY(1f);
        // fraction = sin(pi * t): up to 1.3 and back to 1
        this.animate().scaleX(1.3f).scaleY(1.3f).setDuration(300)
                .setInterpolator(new CycleInterpolator(0.5f));
    }
}
