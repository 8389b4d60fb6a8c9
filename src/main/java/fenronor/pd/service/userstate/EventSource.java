package fenronor.pd.service.userstate;

/**
 * Events fed to the user-state machine.
 */
public enum EventSource {
    POI_ENTER,
    POI_EXIT
}
