package fenronor.pd.service.util;

/**
 * What started MobilityService through ServiceStarter: the user receiver, the boot receiver or an
 * alarm.
 */
public enum StartServiceSource {
    User,
    Boot,
    AlarmReceiver
}
