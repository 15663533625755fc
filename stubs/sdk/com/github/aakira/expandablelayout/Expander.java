// Stand-in for the expandable-layout library (not served here), written from its callers.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The open/closed state shared by the expandable layouts: how far the layout is open (0 closed to
 * 1 open) and the animation between the two, with the listener calls. The state flips when
 * expand/collapse is called; every call animates from where the layout is to the target, so the
 * end calls come even when it is already there. The layout attributes {@code ael_expanded}
 * (default true) and {@code ael_duration} (ms, default 300) are read by name.
 */
final class Expander {

    interface Host {
        void onOpenFractionChanged();
    }

    private final Host host;
    private boolean expanded = true;
    private long duration = 300;
    private float fraction;
    private ValueAnimator animator;
    private ExpandableLayoutListener listener;

    Expander(Host host, AttributeSet attrs) {
        this.host = host;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("ael_expanded".equals(name)) {
                    expanded = attrs.getAttributeBooleanValue(i, true);
                } else if ("ael_duration".equals(name)) {
                    duration = attrs.getAttributeIntValue(i, 300);
                }
            }
        }
        fraction = expanded ? 1f : 0f;
    }

    boolean isExpanded() {
        return expanded;
    }

    float getFraction() {
        return fraction;
    }

    void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    void move(final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        expanded = open;
        if (listener != null) {
            if (open) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        final ValueAnimator next = ValueAnimator.ofFloat(fraction, open ? 1f : 0f);
        next.setDuration(duration);
        next.setInterpolator(new AccelerateDecelerateInterpolator());
        next.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                host.onOpenFractionChanged();
            }
        });
        next.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                fraction = open ? 1f : 0f;
                host.onOpenFractionChanged();
                if (animator == next) {
                    animator = null;
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator = next;
        next.start();
    }
}
