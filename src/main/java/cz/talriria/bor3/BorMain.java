package cz.talriria.bor3;

import com.brilabex.aura.activity.NaviNativeActivity;

/**
 * The main screen under its old name, as the developer test screen starts it. The manifest
 * declares this name as an alias of NaviNativeActivity, so starting it brings up the one main
 * screen (and its engine host) rather than a second one.
 */
public class BorMain extends NaviNativeActivity
{
}
