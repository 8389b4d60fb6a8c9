package fenronor.pd.service;

import fenronor.pd.internal.PoiTracker;
import fenronor.pd.service.poi.POI;
import fenronor.pd.service.userstate.EventSource;

public final class MobilityService$17 implements PoiTracker.Listener {
    private MobilityService service;

    MobilityService$17(MobilityService mobilityService) {
        this.service = mobilityService;
    }

    @Override
    public final void poiEntered(POI poi, float accuracy) {
        this.service.userStateController.eventHandler.handleEvent(EventSource.POI_ENTER, new Object[]{Float.valueOf(accuracy), poi});
    }

    @Override
    public final void poiExited(POI poi) {
        // An exit carries no accuracy, so a fixed 1.0f keeps the payload in the same [accuracy,
        // poi] order as an enter.
        this.service.userStateController.eventHandler.handleEvent(EventSource.POI_EXIT, new Object[]{Float.valueOf(1.0f), poi});
    }
}
