package com.brilabex.aura.network;

/**
 * The engine's store of maps and other components. Lists and install progress arrive later as
 * component events.
 */
public class ComponentManager {

    /**
     * @return how many maps are installed
     */
    public static native int nativeGetInstalledMapCount();

    /**
     * Asks for the top list of the store.
     *
     * @return true if the request was taken; the list arrives as onListLoaded
     */
    public static native boolean nativeInvokeManageMaps();

    /**
     * Asks for a list of the store, by its id (a folder, or "preselected-maps": the maps the engine
     * offers for the user's country).
     *
     * @return true if the request was taken; the list arrives as onListLoaded
     */
    public static native boolean nativeRequestList(String listId);

    /**
     * Installs and uninstalls components; each row is {id (String), index (Integer), title (String)}.
     *
     * @return true if the engine took the request
     */
    public static native boolean nativeInstall(Object[][] install, Object[][] uninstall);

    /**
     * Uninstalls a component, or cancels its download.
     *
     * @return true if the engine took the request; onUninstallFinished follows
     */
    public static native boolean nativeUninstall(String id, int index);

    /**
     * Starts the online client (login to the services); onInitClientDone follows.
     */
    public static native void nativeRequestInitClient();
}
