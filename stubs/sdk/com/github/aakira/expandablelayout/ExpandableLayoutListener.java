// Stand-in for the expandable-layout library (not served here), written from its callers.
package com.github.aakira.expandablelayout;

/**
 * Stand-in for the expandable-layout library's listener: told before opening/closing, at the
 * start and end of the animation, and when fully opened/closed.
 */
public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
