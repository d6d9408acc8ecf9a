/*
 * Reuses the CustomDialog layout but gives build() a single-line EditText as the message view. It
 * exposes the field's text, trimmed, and an arbitrary tag for the caller. mEdit is set only by
 * this Builder's create, so getMessage and setMessage work only on dialogs built that way.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.widget.EditText;

/** CustomDialog whose message is an editable field; it carries a tag for the caller. */
public class CustomEditDialog extends CustomDialog {
    private EditText mEdit;
    private Object mTag;

    public CustomEditDialog(Context context) {
        super(context);
    }

    public String getMessage() {
        // Leading and trailing spaces are removed, e.g. "  cam1 " gives "cam1".
        return mEdit.getText().toString().trim();
    }

    public void setMessage(String message) {
        mEdit.setText(message);
        if (message != null) {
            // Puts the cursor after the new text.
            mEdit.setSelection(message.length());
        }
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomEditDialog create() {
            CustomEditDialog dialog = new CustomEditDialog(context);
            // Has to exist before build, which sets its text from the builder's message.
            dialog.mEdit = new EditText(context);
            dialog.mEdit.setSingleLine();
            build(dialog, dialog.mEdit);
            return dialog;
        }
    }
}
