package cz.talriria.bor3;

import android.view.KeyEvent;

/**
 * Kinds of event messages sent to native code; the code is stored under "type" in the message
 * bundle.
 */
public enum EventMessageType
{
    KEY_DOWN(1),
    KEY_UP(2),
    KEY_MULTIPLE(3),
    TOUCH_EVENT(4),
    WINDOW_FOCUS_CHANGED(5),
    CONFIG_UPDATE(6),
    LOW_MEMORY(7),
    SAVE_STATE(8),
    RESTORE_STATE(9),
    BOR_APP_PAUSE(10),
    BOR_APP_DESTROY(11),
    SYSTEM_EVENT(12),
    PING(13);

    private final int mCode;

    private EventMessageType(int code)
    {
        mCode = code;
    }

    public int getCode()
    {
        return mCode;
    }

    /** Maps the action of a key event to KEY_DOWN, KEY_UP or KEY_MULTIPLE. */
    public static EventMessageType fromKeyEvent(KeyEvent event)
    {
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                return KEY_DOWN;
            case KeyEvent.ACTION_UP:
                return KEY_UP;
            default:
                return KEY_MULTIPLE;
        }
    }
}
