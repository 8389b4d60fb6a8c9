/*
 * Empty interface implemented by EventService, KeyEventServiceHelper and KeyEventServiceImpl.
 */
package com.brilabex.aura.events.key;

public interface KeyEventService {
}
