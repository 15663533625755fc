/*
 * Keeps hostActivity only while the fragment is attached, so code that uses it must check for null
 * once onDetach has run.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's plain (non-MVP) fragments; hostActivity is the activity the fragment is
 * attached to, null while detached.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check leaves hostActivity null when the context is not an Activity.
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to its activity after detaching.
        hostActivity = null;
    }
}
