// Stand-in for the expandable-layout library (not served here), written from its callers.
package com.github.aakira.expandablelayout;

/** Stand-in for the expandable-layout library's listener with every call doing nothing. */
public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
