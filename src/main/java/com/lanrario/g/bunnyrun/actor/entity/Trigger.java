/*
 * Callbacks for bumps, stomps and body contacts, plus the bounds getters an implementing actor
 * supplies.
 */
package com.lanrario.g.bunnyrun.actor.entity;

public interface Trigger {
    void onBump();
    void onBodyContact(PhysicsActor that);
    void onBodyEndContact(PhysicsActor that);
    float getHeight();
    float getWidth();
    float getX();
    float getY();
    void onStomp();
}
