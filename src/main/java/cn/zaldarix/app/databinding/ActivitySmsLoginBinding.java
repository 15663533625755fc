/*
 * Binds the SMS login screen's views to an SMSLoginViewModel: three ObservableFields drive the
 * send-code button's enabled state and text and the login button's enabled state, while text
 * watchers and click listeners carry user input back to the view model. Changes are recorded as
 * bits in mDirtyFlags under the object's lock; requestRebind lets the data binding framework call
 * executeBindings, which snapshots and clears the bits and updates only the affected views. Bits
 * 0x1, 0x2 and 0x4 track the three fields, 0x8 a new view model, and 0x10 a full invalidation.
 */
package cn.zaldarix.app.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginViewModel;

/**
 * Implements both generated callback interfaces so the four listener objects built in the
 * constructor call back into this binding, told apart by source id.
 */
public class ActivitySmsLoginBinding extends ViewDataBinding
    implements android.databinding.generated.callback.AfterTextChanged.Listener, android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by a binding tag, mapped to their slot in the
     * bindings array; the toolbar has no expressions, so it sits at slot 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 5);
    }
    // views
    public final Button sendCodeButton;
    public final EditText phoneEdit;
    public final EditText codeEdit;
    private final LinearLayout rootLayout;
    private final Button loginButton;
    public final Toolbar toolbar;
    /**
     * Watcher built with source id 1, which _internalCallbackAfterTextChanged routes to
     * onPhoneChanged.
     */
    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged phoneEditandroidTextAttrChanged;
    /**
     * Watcher built with source id 2, routed to onCodeChanged.
     */
    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged codeEditandroidTextAttrChanged;
    /**
     * Click listener with source id 4, attached to loginButton and routed to login.
     */
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Click listener with source id 3, attached to sendCodeButton and routed to sendValidCode.
     */
    private final android.view.View.OnClickListener mCallback3;
    // variables
    private SMSLoginViewModel mViewModel;
    // bit flags of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    /**
     * The 3 given to super is how many observables this binding can register, matching local field
     * ids 0 to 2 in onFieldChange; mapBindings fills six slots from the layout's tagged views plus
     * sViewsWithIds.
     */
    public ActivitySmsLoginBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // The tags only served to locate these views, so each is reset to null; the toolbar keeps
        // its tag because it was found by id.
        this.sendCodeButton = (Button) bindings[3];
        this.sendCodeButton.setTag(null);
        this.phoneEdit = (EditText) bindings[1];
        this.phoneEdit.setTag(null);
        this.codeEdit = (EditText) bindings[2];
        this.codeEdit.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loginButton = (Button) bindings[4];
        this.loginButton.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        // listeners
        this.phoneEditandroidTextAttrChanged = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        this.codeEditandroidTextAttrChanged = new android.databinding.generated.callback.AfterTextChanged(this, 2);
        this.mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Runs before any view model exists, so the listeners are attached by the first rebind
        // even if setViewModel is never called.
        invalidateAll();
    }

    /**
     * Assigns 0x10 instead of OR-ing it in: that bit is part of every mask executeBindings tests,
     * so any pending bits it overwrites are still covered.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the all-ones start value of -1L.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
        // Id 1 is the only variable this binding accepts; any other id returns false to tell the
        // caller nothing was set.
        if (1 == variableId) {
            setViewModel((SMSLoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x8 makes the next pass reread all three fields from the new model; listeners are not
     * reattached because the callbacks read mViewModel only when they fire.
     */
    public void setViewModel(SMSLoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration calls in executeBindings: 0 is
        // codeButtonEnabled, 1 codeText, 2 loginButtonEnabled, and the handlers set bits 0x1, 0x2
        // and 0x4.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCanSendCode((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelCodeBtnText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelCanDone((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCanSendCode(ObservableField<Boolean> ViewModelCanSendCode, int fieldId) {
        // Only fieldId 0, the whole-value change an ObservableField reports when set, marks the
        // bit; returning true makes the framework request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCodeBtnText(ObservableField<String> ViewModelCodeBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCanDone(ObservableField<Boolean> ViewModelCanDone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a change arriving while views update sets fresh
        // bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelCanSendCodeGet = false;
        java.lang.String ViewModelCodeBtnTextGet = null;
        boolean viewModelCanSendCode = false;
        ObservableField<java.lang.Boolean> viewModelCanSendCodeJavaLangObjectNull = null;
        ObservableField<java.lang.String> viewModelCodeBtnText = null;
        ObservableField<java.lang.Boolean> viewModelCanDone = null;
        java.lang.Boolean viewModelCanDoneGet = null;
        SMSLoginViewModel viewModel = mViewModel;
        boolean androidDatabindingViewDataBindviewModelCanDoneJavaLangObjec = false;

        // 0x1f is the union of all five bits. Each mask below joins one field's bit with 0x8 and
        // 0x10: after setViewModel only 0x8 is set, and 0x8 & 0x19, 0x8 & 0x1a and 0x8 & 0x1c are
        // all nonzero, so every field is reread.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.codeButtonEnabled
                    viewModelCanSendCodeJavaLangObjectNull = viewModel.codeButtonEnabled;
                }
                // Registers the current field, or null when there is no model, under local id 0,
                // so only this field's later changes reach onChangeViewModelCanSendCode.
                updateRegistration(0, viewModelCanSendCodeJavaLangObjectNull);


                // With no model or field the Boolean keeps its false default, and safeUnbox maps a
                // null value to false, so the send-code button ends up disabled.
                if (viewModelCanSendCodeJavaLangObjectNull != null) {
                    // read viewModel.codeButtonEnabled.get()
                    viewModelCanSendCodeGet = viewModelCanSendCodeJavaLangObjectNull.get();
                }


                // safe unbox of viewModel.codeButtonEnabled.get()
                viewModelCanSendCode = safeUnbox(viewModelCanSendCodeGet);
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {



                if (viewModel != null) {
                    // read viewModel.codeText
                    viewModelCodeBtnText = viewModel.codeText;
                }
                // Local id 1 links codeText changes to bit 0x2; with no model the text passed to
                // setText below stays null.
                updateRegistration(1, viewModelCodeBtnText);


                if (viewModelCodeBtnText != null) {
                    // read viewModel.codeText.get()
                    ViewModelCodeBtnTextGet = viewModelCodeBtnText.get();
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {



                if (viewModel != null) {
                    // read viewModel.loginButtonEnabled
                    viewModelCanDone = viewModel.loginButtonEnabled;
                }
                updateRegistration(2, viewModelCanDone);


                // This Boolean starts as null rather than false, and safeUnbox turns null into
                // false, so a missing model disables the login button.
                if (viewModelCanDone != null) {
                    // read viewModel.loginButtonEnabled.get()
                    viewModelCanDoneGet = viewModelCanDone.get();
                }


                // safe unbox of viewModel.loginButtonEnabled.get()
                androidDatabindingViewDataBindviewModelCanDoneJavaLangObjec = safeUnbox(viewModelCanDoneGet);
        }
        // Only a pass carrying 0x10 attaches the listeners; the before-change, on-change and
        // inverse-binding slots of each text watcher are left null.
        if ((dirtyFlags & 0x10L) != 0) {

            this.sendCodeButton.setOnClickListener(mCallback3);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, phoneEditandroidTextAttrChanged, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, codeEditandroidTextAttrChanged, (android.databinding.InverseBindingListener)null);
            this.loginButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.sendCodeButton.setEnabled(viewModelCanSendCode);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sendCodeButton, ViewModelCodeBtnTextGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.loginButton.setEnabled(androidDatabindingViewDataBindviewModelCanDoneJavaLangObjec);
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId, Editable s){
        switch(sourceId) {
            case 1: {
                // viewModel.onPhoneChanged(s)
                SMSLoginViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onPhoneChanged(s);
                }
                break;
            }
            case 2: {
                // viewModel.onCodeChanged(s)
                SMSLoginViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCodeChanged(s);
                }

                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Source id 3 comes from the send-code button and 4 from the login button; a click with no
        // view model set does nothing.
        switch(sourceId) {
            case 3: {
                // viewModel.sendValidCode()
                SMSLoginViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.sendValidCode();
                }
                break;
            }
            case 4: {
                // viewModel.login()
                SMSLoginViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.login();
                }
                break;
            }
        }
    }
    /**
     * Accepts only a view tagged with this layout's marker string; any other tag throws a
     * RuntimeException that shows the tag found.
     */
    public static ActivitySmsLoginBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_sms_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySmsLoginBinding(bindingComponent, view);
    }
}
