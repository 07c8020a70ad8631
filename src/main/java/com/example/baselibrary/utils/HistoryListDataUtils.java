package com.example.baselibrary.utils;

import android.content.Context;

import com.example.baselibrary.widgets.ScrollTextView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** The history of shown messages, newest first, kept in SPUtil. */
public class HistoryListDataUtils {
    private static final String KEY = "sp_key_history_list";

    /** The stored history; when it is empty, a list holding the default message. */
    public static List<String> getHistoryListData(Context context) {
        String[] stored = SPUtil.getInstance(context).getBean(KEY, String[].class);
        List<String> list = new LinkedList<>();
        if (stored != null) {
            list.addAll(Arrays.asList(stored));
        }
        if (list.isEmpty()) {
            list.add(new ScrollTextView.Builder().getMsg());
        }
        return list;
    }

    /** Moves string to the front of list, or puts it there, and stores the list. */
    public static void saveHistoryListData(Context context, List<String> list, String string) {
        list.remove(string);
        list.add(0, string);
        SPUtil.getInstance(context).setBean(KEY, list);
    }
}
