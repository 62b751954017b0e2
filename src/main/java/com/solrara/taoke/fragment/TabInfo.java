/*
 * Holds one tab's tag, fragment class and arguments, plus a fragment field the constructor leaves
 * unset.
 */
package com.solrara.taoke.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabInfo {
    final String tag;
    Class<?> clazz;
    final Bundle args;
    Fragment fragment;

    TabInfo(String _tag, Class<?> _class, Bundle _args) {
        tag = _tag;
        clazz = _class;
        args = _args;
    }

};
