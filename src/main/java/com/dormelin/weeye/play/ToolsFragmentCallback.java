/*
 * Single-method callback through which a boolean state reaches an implementer's activationView.
 */
package com.dormelin.weeye.play;

public interface ToolsFragmentCallback {

    void activationView(boolean state);
}
