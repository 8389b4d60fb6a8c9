package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fenronor.pd.internal.AlarmScheduler;
import fenronor.pd.internal.ServiceStarter;
import fenronor.pd.service.util.StartServiceSource;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The service's wake-up alarm fires; AlarmReceiver sets it again and starts the service. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void wakeUpAlarmRestartsItselfAndTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the application started on its own
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        AlarmScheduler.scheduleAlarm(app, 60, alarmManager);
        ShadowAlarmManager.ScheduledAlarm wakeUp = alarms.getNextScheduledAlarm();
        assertEquals(60_000L, wakeUp.getIntervalMs());

        // the alarm goes off: its broadcast is delivered to the receiver it names
        wakeUp.operation.send();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent alarm = sent.get(sent.size() - 1);
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        assertNotNull(app.getPackageManager().getReceiverInfo(alarm.getComponent(), 0));
        new AlarmReceiver().onReceive(app, alarm);

        ShadowAlarmManager.ScheduledAlarm again = alarms.peekNextScheduledAlarm();
        assertEquals(60_000L, again.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(again.operation).getSavedIntent().getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobilityService.class.getName(), started.getComponent().getClassName());
        assertEquals(StartServiceSource.AlarmReceiver.name(), started.getStringExtra(ServiceStarter.EXTRA_SOURCE));
        // the alarm's flag and its request code, as a string
        List<Object> values = new ArrayList<>();
        Bundle extras = started.getExtras();
        for (String key : extras.keySet()) {
            values.add(extras.get(key));
        }
        assertEquals(3, values.size());
        assertTrue(values.contains(Boolean.TRUE));
        assertTrue(values.contains("1234567"));
    }
}
