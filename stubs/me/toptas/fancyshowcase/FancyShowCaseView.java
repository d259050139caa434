// Stand-in for FancyShowCaseView (not served): dim overlay, tap to dismiss.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {
    private final Builder builder;
    FancyShowCaseQueue queue;

    FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        this.setWillNotDraw(false);
        this.setOnClickListener(new Dismiss());
        TextView text = new TextView(builder.activity);
        text.setText(builder.title);
        text.setTextColor(0xFFFFFFFF);
        this.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, builder.gravity == 0 ? Gravity.CENTER : builder.gravity));
    }

    /**
     * Adds the overlay at once, with no enter animation, unlike the library.
     */
    public void show() {
        if (this.getParent() == null) {
            ((ViewGroup) this.builder.activity.findViewById(android.R.id.content)).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        View focus = this.builder.focus;
        if (focus != null) {
            int[] me = new int[2];
            int[] at = new int[2];
            this.getLocationInWindow(me);
            focus.getLocationInWindow(at);
            float x = at[0] - me[0], y = at[1] - me[1], w = focus.getWidth(), h = focus.getHeight();
            if (this.builder.shape == FocusShape.CIRCLE) {
                path.addCircle(x + w / 2, y + h / 2, Math.max(w, h) / 2, Path.Direction.CW);
            } else {
                path.addRoundRect(x, y, x + w, y + h, 16, 16, Path.Direction.CW);
            }
        }
        canvas.clipOutPath(path);
        canvas.drawColor(0xB0000000);
    }

    private class Dismiss implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            FancyShowCaseView.this.hide();
            if (FancyShowCaseView.this.queue != null) {
                FancyShowCaseView.this.queue.show();
            }
        }
    }

    public static class Builder {
        final Activity activity;
        View focus;
        String title;
        FocusShape shape = FocusShape.CIRCLE;
        int gravity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focus = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            this.shape = shape;
            return this;
        }

        /**
         * The style argument is ignored here; the library applies it to the title.
         */
        public Builder titleStyle(int style, int titleGravity) {
            this.gravity = titleGravity;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
