// Stand-in for the vivo push SDK (com.vivo.push): result of a push switch or alias call.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
