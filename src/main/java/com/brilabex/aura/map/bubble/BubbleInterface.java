package com.brilabex.aura.map.bubble;

/**
 * A view that shows the core's bubble over a place picked on the map.
 */
public interface BubbleInterface {
}
