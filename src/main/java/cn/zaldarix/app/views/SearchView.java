/*
 * Search bar on a frame layout: it inflates a layout with a top bar, a text field and a
 * transparent overlay, then applies styled attributes to them. openSearch and closeSearch switch
 * an open flag together with visibility, text clearing, focus and the soft keyboard, and report to
 * an optional SearchViewListener. A keyboard editor action submits non-blank text to an optional
 * OnQueryTextListener, and the search closes unless that listener returns true. The last query
 * given to setQuery and the open flag are kept across instance-state save and restore through
 * SavedState.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import java.lang.reflect.Field;

public class SearchView extends FrameLayout {

    private View searchLayout;
    private EditText searchEditText;
    private View transparentView;
    private boolean open = false;
    private Context context;
    private SavedState savedState;
    private CharSequence lastQuery;
    private boolean focusLocked;
    /**
     * Attached to both the text field and the overlay, but only a tap on the overlay closes the
     * search.
     */
    private final OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == transparentView) {
                closeSearch();
            }
        }
    };
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private RelativeLayout searchTopBar;

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SearchView, defStyleAttr, 0);
        if (styledAttrs != null) {
            // Attributes are read by raw index into the SearchView styleable array, so these
            // indices follow the order of that array's entries.
            if (styledAttrs.hasValue(8)) {
                Drawable searchBackground = styledAttrs.getDrawable(8);
                setBackground(searchBackground);
            }

            if (styledAttrs.hasValue(7)) {
                Drawable actionUpBtnIcon = styledAttrs.getDrawable(7);
                setactionUpBtnIcon(actionUpBtnIcon);
            }

            if (styledAttrs.hasValue(0)) {
                setTextColor(styledAttrs.getColor(0, 0));
            }

            if (styledAttrs.hasValue(1)) {
                setHintTextColor(styledAttrs.getColor(1, 0));
            }

            if (styledAttrs.hasValue(4)) {
                setHint(styledAttrs.getString(4));
            }

            // Recycled only inside the non-null branch.
            styledAttrs.recycle();
        }
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must come before initAttributes, because the attribute setters write to the top
     * bar and text field that inflation assigns.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs);
        this.context = context;
        initViews();
        initAttributes(attrs, defStyle);

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
        searchLayout = findViewById(R.id.search_layout);
        searchTopBar = (RelativeLayout) searchLayout.findViewById(R.id.search_top_bar);
        searchEditText = (EditText) searchLayout.findViewById(R.id.searchTextView);
        transparentView = searchLayout.findViewById(R.id.transparent_view);
        searchEditText.setOnClickListener(clickListener);
        transparentView.setOnClickListener(clickListener);
        initListeners();
    }

    private void initListeners() {
        // Any editor action submits, whatever its actionId, and returning true consumes the event.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });

        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(searchEditText);
                }
            }
        });

    }

    private void submitQuery() {
        CharSequence query = searchEditText.getText();
        // Blank input such as three spaces has trimmed length 0, so nothing happens and the text
        // is kept.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // A listener that returns true keeps the search open with its text; with no listener,
            // or a false result, the search closes and the field is cleared.
            if (queryListener == null || !queryListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
                searchEditText.setText(null);
            }
        }
    }


    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        // On API level 10 and below, a view that already has focus loses it before requestFocus.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && view.hasFocus()) {
            view.clearFocus();
        }
        view.requestFocus();

        // Every keyboard showing switches the field to the phone input class, replacing any type
        // set earlier through setSearchViewInputType.
        setSearchViewInputType(InputType.TYPE_CLASS_PHONE);

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);

    }

    /**
     * The background goes to the top bar, not to this frame layout; setBackgroundDrawable serves
     * API levels below 16.
     */
    @Override
    public void setBackground(Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchTopBar.setBackground(background);
        } else {
            searchTopBar.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        searchTopBar.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        searchEditText.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        searchEditText.setHintTextColor(color);
    }

    public void setHint(CharSequence hint) {
        searchEditText.setHint(hint);
    }

    public void setactionUpBtnIcon(Drawable drawable) {
    }

    /**
     * Sets a private TextView field by reflection; any failure, such as the field being absent, is
     * logged and not thrown.
     */
    public void setCursorDrawable(int resourceId) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchEditText, resourceId);
        } catch (Exception e) {
            Log.e("SearchView", e.toString());
        }
    }

    /**
     * A null query clears the field but leaves lastQuery at its earlier value, so a later save
     * still stores the previous query.
     */
    public void setQuery(CharSequence query, boolean submit) {
        searchEditText.setText(query);
        if (query != null) {
            searchEditText.setSelection(searchEditText.length());
            lastQuery = query;
        }
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    public void setSearchViewInputType(int inputType) {
        searchEditText.setInputType(inputType);
    }

    public boolean isOpen() {
        return open;
    }

    public void showSearch() {
        openSearch(false);
    }

    /**
     * Does nothing when already open. Requesting focus on the field fires its focus listener,
     * which shows the keyboard.
     */
    public void openSearch(boolean animate) {
        if (isOpen()) return;

        // 显示透明布局
        transparentView.setVisibility(View.VISIBLE);
        searchEditText.setText(null);
        searchEditText.requestFocus();

        // With animate, startOpenAnimation is used in place of showing the layout and calling
        // onOpen here.
        if (animate) {
            startOpenAnimation();
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            if (searchViewListener != null) {
                searchViewListener.onOpen();
            }
        }
        open = true;
    }

    private void startOpenAnimation() {
    }

    /**
     * onClose runs before open is reset, so isOpen() called from inside onClose still returns
     * true.
     */
    public void closeSearch() {
        if (!isOpen()) return;
        searchEditText.setText(null);
        clearFocus();
        searchLayout.setVisibility(View.GONE);
        if (searchViewListener != null) searchViewListener.onClose();
        open = false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // While clearFocus runs, focusLocked makes every focus request here return false;
        // otherwise focus is passed on to the text field.
        if (focusLocked || !isFocusable()) return false;
        else return searchEditText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        // avoid recursion
        focusLocked = true;
        // Uses this view's window token to hide the soft keyboard.
        hideKeyboard(SearchView.this);
        super.clearFocus();
        searchEditText.clearFocus();
        focusLocked = false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        savedState = new SavedState(superState);
        // Saves lastQuery, not the field's current text, so text typed by hand without setQuery is
        // not kept.
        savedState.query = lastQuery != null ? lastQuery.toString() : null;
        savedState.open = open;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States of any other type are passed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            savedState = (SavedState) state;

            // openSearch clears the field, so the saved query is put back afterwards and without
            // submitting it.
            if (savedState.open) {
                openSearch(false);
                setQuery(savedState.query, false);
            }

            super.onRestoreInstanceState(savedState.getSuperState());
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

    }

    public interface SearchViewListener {

        void onOpen();

        void onClose();

    }

    /**
     * Written as the superclass state, then query, then open as 1 or 0; the Parcel constructor
     * must read them in the same order.
     */
    static class SavedState extends BaseSavedState {

        String query;
        boolean open;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            query = in.readString();
            open = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(query);
            out.writeInt(open ? 1 : 0);
        }

        /**
         * createFromParcel goes through readFromParcel to the private Parcel constructor.
         */
        @SuppressWarnings("all")
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator() {

            public SavedState readFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] createArray(int size) {
                return new SavedState[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return readFromParcel(source);
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }
        };

    }

}
