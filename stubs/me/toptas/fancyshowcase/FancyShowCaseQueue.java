// Stand-in for FancyShowCaseView (not served).
package me.toptas.fancyshowcase;

import java.util.LinkedList;

public class FancyShowCaseQueue {
    private final LinkedList<FancyShowCaseView> views = new LinkedList<FancyShowCaseView>();

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        view.queue = this;
        this.views.add(view);
        return this;
    }

    public void show() {
        if (!this.views.isEmpty()) {
            this.views.removeFirst().show();
        }
    }
}
