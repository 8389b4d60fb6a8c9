/*
 * Background GCM task that, for the "permission_task" tag, starts the floating car data service
 * once location permission is granted. It reports success only when startService finds the
 * service, asks to reschedule when permission is missing or the start fails, and reports failure
 * for any other tag.
 */
package com.brilabex.floatingcardata.permission;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.brilabex.floatingcardata.FloatingCarDataService;
import com.brilabex.floatingcardata.utils.Utils;

public class PermissionCheckService extends GcmTaskService {

	@Override
	public int onRunTask(TaskParams taskParams) {

		int result = GcmNetworkManager.RESULT_RESCHEDULE;

		if ("permission_task".equals(taskParams.getTag())) {
            if(Utils.hasLocationPermissionGranted(this)) {
                Intent intent = new Intent(this, FloatingCarDataService.class);
                ComponentName componentName = startService(intent);
                result = componentName != null ? GcmNetworkManager.RESULT_SUCCESS : GcmNetworkManager.RESULT_RESCHEDULE;
            }
		} else {
			result = GcmNetworkManager.RESULT_FAILURE;
		}

		return result;
	}
}
