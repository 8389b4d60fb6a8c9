/*
 * The native engine's stand-in for ReportingItem's native method (Robolectric shadow): an incident
 * the user reports is kept in the world in Engine with where the vehicle was.
 */
package engine;

import com.brilabex.aura.quickmenu.items.reporting.ReportingItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportingItem.class)
public class ShadowReportingItem {

	@Implementation
	protected static void nativeReportIncident(int type) {
		Engine.incidentReports.add(new Object[]{type, Engine.position});
	}
}
