/*
 * Single-method listener called with each lock packet from a LockEventSource.
 */
package callback;

import com.obtetec.smartlock.libhome.model.Packet;

/**
 * Receives every reply, error and timeout packet that BleLockManager publishes.
 */
public interface LockEventObserver {
    void onLockEvent(Packet packet);
}
