/*
 * Carries no data; the event's type alone signals the change.
 */
package com.syvetro.zz.model.event;

/**
 * Posted on EventBus when the cart has changed elsewhere (added to from a product page, emptied by
 * a checkout). CarFragment reloads its list when it receives one.
 */
public class EventCar {

    public EventCar() {
    }
}
