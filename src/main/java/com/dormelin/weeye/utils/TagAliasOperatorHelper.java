/*
 * Passes an alias request described by a TagAliasBean to JPush, either setting this phone's alias
 * or removing it, through a shared instance.
 */
package com.dormelin.weeye.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/** Sets or deletes the JPush alias of this phone. */
public class TagAliasOperatorHelper {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static int sequence = 1;
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // Only beans marked as alias actions are handled; a null bean does nothing.
        if (bean == null || !bean.isAliasAction) {
            return;
        }
        // Setting needs a non-empty alias. Any other action, or a set with an empty alias, is
        // ignored. sequence goes to JPush with the request.
        if (bean.action == ACTION_SET && bean.alias != null && !bean.alias.isEmpty()) {
            JPushInterface.setAlias(context, sequence, bean.alias);
        } else if (bean.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
