/*
 * Looks up the generated binding for a layout: by layout id in getDataBinder, by the root view's
 * tag in getLayoutId, and turns BR ids into names. Only activity_sms_login is registered, so any
 * other id or tag gives null or 0.
 */
package android.databinding;

class DataBinderMapper  {
    final static int TARGET_MIN_SDK = 15;
    public DataBinderMapper() {
    }
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
                case cn.zaldarix.app.R.layout.activity_sms_login:
                    return cn.zaldarix.app.databinding.ActivitySmsLoginBinding.bind(view, bindingComponent);
        }
        return null;
    }
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        switch(layoutId) {
        }
        return null;
    }
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Switching on hashCode first narrows the match cheaply; equals then rules out a different
        // tag that happens to share the hash.
        final int code = tag.hashCode();
        switch(code) {
            case 682461321: {
                if(tag.equals("layout/activity_sms_login_0")) {
                    return cn.zaldarix.app.R.layout.activity_sms_login;
                }
                break;
            }
        }
        return 0;
    }
    String convertBrIdToString(int id) {
        // Index 0 is "_all" and 1 is "viewModel": id 1 gives "viewModel", while -1 or 2 gives null
        // instead of throwing.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"
            ,"viewModel"};
    }
}
