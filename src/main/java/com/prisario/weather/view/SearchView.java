/*
 * Builds a search box from an inflated layout: an edit text, a clear button and a vertical tips
 * list with dividers. The clear button is shown only while the field holds text and empties it
 * when pressed. The keyboard's search action hides the soft keyboard. When the view is attached,
 * focus moves from the edit text to the surrounding layout.
 */
package com.prisario.weather.view;

import util.KeyboardUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.view.recyclerview.ListDividerDecoration;

import weather.live.radar.weather.forecast.R;

public class SearchView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private EditText editText;
    View searchLayout;
    private AppCompatImageView clearButton;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search_view, this);
        initViews();
    }

    private void initViews() {
        editText = findViewById(R.id.edit_search);
        searchLayout = findViewById(R.id.ll_search);
        clearButton = findViewById(R.id.image_search_clear);
        RecyclerView tipsListView = findViewById(R.id.search_lv_tips_list);
        // The field requests focus here, but onAttachedToWindow later hands focus to the
        // surrounding layout.
        editText.requestFocus();
        editText.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = editText.getText().toString();
                // Visibility is recomputed after every edit, including the empty text set by the
                // clear button, which hides the button again.
                clearButton.setVisibility(TextUtils.isEmpty(keyword) ? GONE : VISIBLE);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keys = editText.getText().toString();
                    hideKeyboardAndSearch(keys);
                }
                // Returns true for every editor action, not only search, so all of them count as
                // handled.
                return true;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tipsListView.addItemDecoration(new ListDividerDecoration(context, DividerItemDecoration.VERTICAL));
        tipsListView.setLayoutManager(layoutManager);
    }

    private void hideKeyboardAndSearch(String keys) {
        // Hides the soft keyboard for the edit text; the keyword is not used here.
        KeyboardUtils.hideSoftInput(editText, getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The container must be focusable in touch mode, or requestFocus cannot move focus to it
        // when the view is attached.
        searchLayout.setFocusable(true);
        searchLayout.setFocusableInTouchMode(true);
        searchLayout.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    public void setSearchViewListener(OnSearchViewListener listener) {
    }

    public interface OnSearchViewListener {

    }

    public void setText(String key) {
        editText.setText(key);
        // The cursor goes after the trimmed length: "abc  " has length 5, so the cursor lands at
        // 3, just after "c".
        editText.setSelection(key.trim().length());
    }
}
