/*
 * Drives the topic search fragment's views from each edit of its input box: it hides or shows the
 * history list, switches prompt mode, sets the delete and search button states, and launches a
 * fresh prompt-loading task for non-blank text. State is shared through the fragment's fields,
 * with skipNextTextChange letting the fragment suppress handling of exactly one edit. Styled text
 * is treated separately and only affects whether the search button is enabled.
 */
package com.solrara.taoke.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.View;

import com.solrara.util.NetworkUtils;

/**
 * 搜索框文本监听器
 * 
 */
class SearchTextWatcher implements TextWatcher {
    final TopicSearchFragment fragment;

    SearchTextWatcher(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A set skipNextTextChange consumes this edit and is cleared, so only a single change is
        // ignored.
        if (fragment.skipNextTextChange) {
            fragment.skipNextTextChange = false;
            return;
        }
        // 恢复相关列表显示
        fragment.historyList.setVisibility(View.GONE);
        fragment.setPromptMode(true);

        CharacterStyle[] spans = editable.getSpans(0, editable.length(), CharacterStyle.class);
        fragment.deleteButton.setVisibility(View.VISIBLE);

        // With spans present, the search button is disabled only if every span starts at 0 and
        // runs to the end. For example, in five characters one span from 0 to 5 disables it, while
        // a span from 1 to 5 gives maxStart 1 and enables it.
        if (spans != null && spans.length > 0) {
            // 查找内容的开始和结束位置：只要找到任意一个位置>0即可，找到任意一个结束位置<总长度即可。
            int minEnd = editable.length();
            int maxStart = -1;
            for (int i = 0; i < spans.length; i++) {
                int start = editable.getSpanStart(spans[i]);
                int end = editable.getSpanEnd(spans[i]);
                if (start > maxStart) {
                    maxStart = start;
                }
                if (end < minEnd) {
                    minEnd = end;
                }
            }
            if (maxStart <= 0 && minEnd >= editable.length()) {
                fragment.setSearchButtonState(false);
                return;
            }
            fragment.setSearchButtonState(true);
        } else {
            String text = editable.toString();
            // Empty input hides the delete button, disables searching and brings the history list
            // back.
            if (text.length() == 0) {
                fragment.deleteButton.setVisibility(View.GONE);
                fragment.setSearchButtonState(false);
                fragment.setPromptMode(true);
                fragment.historyList.setVisibility(View.VISIBLE);
                fragment.setPromptMode(true);
            } else {
                // Whitespace-only input is reset through the fragment and the prompt list is
                // hidden; any other text enables the search button.
                if (text.trim().length() == 0) {
                    fragment.resetInput();
                    fragment.setPromptListVisible(false);
                    fragment.historyList.setVisibility(View.VISIBLE);
                    fragment.setPromptMode(true);
                }
                else {
                    fragment.setSearchButtonState(true);
                    fragment.deleteButton.setVisibility(View.VISIBLE);
                }
                String key = fragment.inputEdit.getText().toString().trim();
                // Only a non-empty trimmed key without the literal searcherPromptItemText leads to
                // a prompt load.
                if (!TextUtils.isEmpty(key)) {
                    if (key.indexOf("searcherPromptItemText") == -1) {
                        // When offline, prompts are first shown with null data, yet the task below
                        // still runs.
                        if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
                            fragment.showPrompts(null, false);
                        }
                        // The earlier prompt task is cancelled before a new one replaces it in the
                        // fragment's promptTask field.
                        fragment.cancelPromptTask();
                        fragment.promptTask = fragment.new PromptLoadTask();
                        fragment.promptTask.execute(new String[]{key});
                    }
                }
            }
        }
    }
};
