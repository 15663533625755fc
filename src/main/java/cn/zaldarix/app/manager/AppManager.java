/*
 * Keeps one static stack of the live BaseActivity screens so any code can find the open screens
 * and close them one at a time, by class, by named group or all at once. BaseActivity pushes a
 * screen in onCreate and removes it in onDestroy, and every finish method here also removes the
 * screen, so it leaves the stack as soon as it is asked to close. Groups match by simple class
 * name against the fixed lists, while single screens match by exact class. Only getInstance is
 * synchronized.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open screens, newest on top.
 */
public class AppManager {
    /** Screens of the login flow, closed together once the user is signed in. */
    private static final List<String> LOGIN_ACTIVITIES = Arrays.asList("LoginActivity", "SMSLoginActivity",
            "InputValidCodeActivity", "ValidPhoneActivity", "RegistStepOneActivity", "ProtocolActivity",
            "ForgetPwdActivity", "ForgetPwdActivityStep2", "ResetPwdActivity");
    /** Screens of the valid-code login. */
    private static final List<String> VALIDATE_ACTIVITIES = Arrays.asList("LoginActivity", "InputValidCodeActivity",
            "ValidPhoneActivity");
    /** Screens of a time-share booking. */
    private static final List<String> DIVIDE_ACTIVITIES = Arrays.asList("DividTimeRentalActivity2",
            "DivideCarDetailActivity2", "DiscountActivity2", "CarOrStationLocActivity2");
    /** Screens of a booking that are left once the order is made. */
    private static final List<String> RESERVE_ACTIVITIES = Arrays.asList("DividTimeRentalActivity2",
            "DivideCarDetailActivity2", "DiscountActivity2", "CarOrStationLocActivity2", "ReserveCarDetailActivity");

    /**
     * Instances come only from getInstance, which creates this stack together with the first
     * instance, so the stack is never null when an instance method runs.
     */
    private static Stack<BaseActivity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<BaseActivity>();
        }
        return instance;
    }

    /**
     * Skips a screen already on the stack, so a second call adds no duplicate; the order is that
     * of first addition.
     */
    public void addActivity(BaseActivity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Removes by equality; a screen that is not on the stack is ignored.
     */
    public void removeActivity(BaseActivity activity) {
        activityStack.remove(activity);
    }

    /** The screen on top, or null when none is open. */
    public BaseActivity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** The open screen of the given class, or null. */
    public BaseActivity getActivity(Class<?> cls) {
        // Walks from the bottom, so if two screens of the same class are open the oldest is
        // returned; a subclass does not match because the class must be equal.
        for (BaseActivity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishCurrentActivity() {
        BaseActivity activity = currentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * Takes any Activity; one that never registered is still finished, and the remove is then a
     * no-op.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skips finish() for a screen that is already finishing, so it is not finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every open screen of exactly this class, not only the first one, which is all
     * getActivity returns.
     */
    public void finishActivity(Class<?> cls) {
        finishNamed(null, cls);
    }

    public void finishLoginActivities() {
        finishNamed(LOGIN_ACTIVITIES, null);
    }

    public void finishValidateActivities() {
        finishNamed(VALIDATE_ACTIVITIES, null);
    }

    public void finishDivideActivities() {
        finishNamed(DIVIDE_ACTIVITIES, null);
    }

    /**
     * Example: with [MainActivity, DividTimeRentalActivity2, ReserveCarDetailActivity] open, the
     * last two close and MainActivity stays.
     */
    public void finishReserveActivities() {
        finishNamed(RESERVE_ACTIVITIES, null);
    }

    /**
     * Callers pass either cls, which matches the exact class, or a non-null names list, which
     * matches simple names, so a same-named class in another package matches too.
     */
    private void finishNamed(List<String> names, Class<?> cls) {
        Iterator<BaseActivity> it = activityStack.iterator();
        while (it.hasNext()) {
            BaseActivity activity = it.next();
            boolean match = cls != null ? activity.getClass().equals(cls)
                    : names.contains(activity.getClass().getSimpleName());
            if (match) {
                // Removes through the iterator, because removing from activityStack while
                // iterating would throw ConcurrentModificationException; finish() only schedules
                // the close, so onDestroy's removeActivity runs later, outside this loop.
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * The loop itself removes nothing, so the iteration is undisturbed; the clear afterwards
     * empties the stack, and the later removeActivity calls from onDestroy find nothing to remove.
     */
    public void finishAllActivities() {
        for (BaseActivity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /** Class name of the task's top activity, "" when unknown. */
    public String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated and on newer Android reports only the caller's own tasks,
        // so this may see less than the whole system.
        List<ActivityManager.RunningTaskInfo> tasks = manager != null ? manager.getRunningTasks(1) : null;
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        // Falls back to this stack's top when the system gives no top activity.
        BaseActivity current = currentActivity();
        // Returns the full class name here, unlike the simple names the groups match, and "" when
        // nothing is open.
        return current != null ? current.getClass().getName() : "";
    }

    /** Closes every screen and ends the process. */
    public void exitApp(Context context) {
        finishAllActivities();
        // killProcess ends the process at once, so nothing after it runs and the finished screens'
        // lifecycle callbacks may never be called.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
