/*
 * Receives a tween's start, each new x and y value, and its end.
 */
package com.draratro.seconddisplay.ui.drag;

interface TweenCallback {
    void onTweenStarted();

    void onTweenValueChanged(float x, float y);

    void onTweenFinished();
}
