/*
 * Base event storing one x/y pair, which log renders as a line; x=1.5 and y=2.0 give "1.5 2.0\n".
 */
package com.brilabex.aura.events.core.click;

abstract class AbstractEvent implements Event {

    protected float mX;
    protected float mY;

    public AbstractEvent(float x, float y) {
        mX = x;
        mY = y;
    }

    public String log() {
        return mX + " " + mY + '\n';
    }

}
