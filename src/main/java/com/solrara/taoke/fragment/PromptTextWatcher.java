/*
 * Reacts to every edit of the search fragment's input box by toggling the history list, prompt
 * area, delete button and action button, and by starting a new prompt-loading task for non-blank
 * text. It reads and writes the fragment's fields directly, including the deleteClicked flag,
 * which makes the next edit be ignored once. Text carrying any CharacterStyle span takes a
 * separate path that only decides whether the action button is enabled.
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
class PromptTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    PromptTextWatcher(SearchFragment fragment) {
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
        // When the fragment has set deleteClicked, this one edit is skipped and the flag is reset,
        // so the following edit is handled normally.
        if (fragment.deleteClicked) {
            fragment.deleteClicked = false;
            return;
        }
        // 恢复相关列表显示
        fragment.historyList.setVisibility(View.GONE);
        fragment.setPromptVisible(true);

        CharacterStyle[] spans = editable.getSpans(0, editable.length(), CharacterStyle.class);
        fragment.deleteButton.setVisibility(View.VISIBLE);

        // For styled text, the largest span start and the smallest span end are compared with the
        // text bounds, and the action button stays off only when every span starts at 0 and
        // reaches the end. For example, in five characters a single span from 0 to 5 disables it,
        // while a span from 2 to 5 gives maxStart 2 and enables it.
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
                fragment.updateActionButton(false);
                return;
            }
            fragment.updateActionButton(true);
        } else {
            String text = editable.toString();
            // Empty text hides the delete button, disables the action button and shows the history
            // list again.
            if (text.length() == 0) {
                fragment.deleteButton.setVisibility(View.GONE);
                fragment.updateActionButton(false);
                fragment.setPromptVisible(true);
                fragment.historyList.setVisibility(View.VISIBLE);
                fragment.setPromptVisible(true);
            } else {
                // Whitespace-only text is cleared through the fragment and the auto list is
                // hidden; any other text enables the action button.
                if (text.trim().length() == 0) {
                    fragment.clearInput();
                    fragment.setAutoListVisible(false);
                    fragment.historyList.setVisibility(View.VISIBLE);
                    fragment.setPromptVisible(true);
                }
                else {
                    fragment.updateActionButton(true);
                    fragment.deleteButton.setVisibility(View.VISIBLE);
                }
                String key = fragment.inputEdit.getText().toString().trim();
                // A prompt load starts only for a non-empty trimmed key that does not contain the
                // literal searcherPromptItemText.
                if (!TextUtils.isEmpty(key)) {
                    if (key.indexOf("searcherPromptItemText") == -1) {
                        // Without a network, prompts are first shown with null data, but the task
                        // below is still created and run.
                        if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
                            fragment.showPrompt(null, false);
                        }
                        // The previous prompt task is cancelled before a new one replaces it in
                        // promptTask.
                        fragment.cancelPromptTask();
                        fragment.promptTask = fragment.new PromptLoadTask();
                        fragment.promptTask.execute(new String[]{key});
                    }
                }
            }
        }
    }
};
