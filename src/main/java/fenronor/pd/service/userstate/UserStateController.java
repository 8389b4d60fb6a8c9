package fenronor.pd.service.userstate;

import fenronor.pd.internal.AppLogger;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.poi.POI;

/**
 * The user's state as MobilityService sees it: the facility (POI) the user is in, kept in
 * MobilityService.mCurrentFacility.
 */
public final class UserStateController {
    public final EventHandler eventHandler = new EventHandler();

    public final class EventHandler {
        /**
         * POI events carry {Float accuracy, POI}: an enter makes the POI the current facility, an
         * exit from the current facility clears it.
         */
        public void handleEvent(EventSource source, Object... args) {
            POI poi = (POI) args[1];
            switch (source) {
                case POI_ENTER:
                    MobilityService.mCurrentFacility = poi;
                    break;
                case POI_EXIT:
                    POI current = MobilityService.mCurrentFacility;
                    if (current != null && current.id == poi.id) {
                        MobilityService.mCurrentFacility = null;
                    }
                    break;
            }
            AppLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, source, poi.id, args[0]);
        }
    }
}
