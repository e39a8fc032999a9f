package com.application.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sanofi.in.mobcast.R;

/**
 * The search bar that replaces the toolbar on the search screen: a drawer logo on the left, the
 * search field, a progress wheel and a clear button. The box is opened from the search menu item
 * (attachMenuItem) and opened or closed with toggleSearch(); the SearchListener hears the box
 * open, its text cleared and every change of the term.
 */
public class SearchBox extends RelativeLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchTermChanged(String term);
    }

    /**
     * Hears taps on the drawer logo while the screen has not set its own click listener on it.
     */
    public abstract static class MenuListener {
        public void onMenuClick() {
        }
    }

    private ImageView drawerLogo;
    private ImageView clearButton;
    private ProgressWheel progressWheel;
    private AppCompatEditText searchEditText;
    private Activity activity;
    private SearchListener searchListener;
    private MenuListener menuListener;
    private boolean searchOpen;

    public SearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_search_box, this, true);
        drawerLogo = (ImageView) findViewById(R.id.searchBoxDrawerLogoIv);
        clearButton = (ImageView) findViewById(R.id.searchBoxClearIv);
        progressWheel = (ProgressWheel) findViewById(R.id.searchBoxProgressWheel);
        searchEditText = (AppCompatEditText) findViewById(R.id.searchBoxEt);

        // Until the drawer logo gets another image, it shows the three-bar menu icon.
        ArrowIconDrawable menuIcon = new ArrowIconDrawable(getResources());
        menuIcon.setColor(0xff757575);
        drawerLogo.setImageDrawable(menuIcon);
        drawerLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener == null) {
                    return;
                }
                if (s.length() > 0) {
                    searchListener.onSearchTermChanged(s.toString());
                } else {
                    searchListener.onSearchCleared();
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !searchOpen) {
                    openSearch();
                }
            }
        });
    }

    /**
     * The activity whose soft keyboard the box shows and hides.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the box in place of the given menu item of the activity's toolbar and opens it for
     * typing.
     */
    public void attachMenuItem(int menuItemId, Activity activity) {
        this.activity = activity;
        setVisibility(VISIBLE);
        View itemView = activity.findViewById(menuItemId);
        if (itemView != null) {
            itemView.setVisibility(INVISIBLE);
        }
        if (!searchOpen) {
            openSearch();
        }
    }

    /**
     * Opens a closed box (focus and keyboard on the field) or closes an open one (text cleared,
     * keyboard hidden).
     */
    public void toggleSearch() {
        if (searchOpen) {
            closeSearch();
        } else {
            openSearch();
        }
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    private void openSearch() {
        searchOpen = true;
        searchEditText.requestFocus();
        InputMethodManager imm = inputMethodManager();
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    private void closeSearch() {
        searchOpen = false;
        searchEditText.setText("");
        searchEditText.clearFocus();
        progressWheel.setVisibility(GONE);
        InputMethodManager imm = inputMethodManager();
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        Context context = activity != null ? activity : getContext();
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public AppCompatEditText getSearchEditText() {
        return searchEditText;
    }

    public ImageView getClearButton() {
        return clearButton;
    }

    public ImageView getDrawerLogo() {
        return drawerLogo;
    }

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }
}
