package spt.w0pw0p.vpnmod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Shows one of its two children: the first is the front side, the second the back side.
public class EasyFlipView extends FrameLayout {
    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.getChildAt(1).setVisibility(GONE);
    }

    public void flipTheView() {
        boolean front = this.isFrontSide();
        this.getChildAt(0).setVisibility(front ? GONE : VISIBLE);
        this.getChildAt(1).setVisibility(front ? VISIBLE : GONE);
    }

    public boolean isFrontSide() {
        return this.getChildAt(0).getVisibility() == VISIBLE;
    }

    public boolean isBackSide() {
        return !this.isFrontSide();
    }
}
