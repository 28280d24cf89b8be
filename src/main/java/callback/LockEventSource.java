/*
 * Three-call contract: addObserver and removeObserver manage the set that notifyObservers delivers
 * a packet to.
 */
package callback;

import com.obtetec.smartlock.libhome.model.Packet;

/**
 * Keeps the observers of lock events and hands each event to all of them.
 */
public interface LockEventSource {
    void notifyObservers(Packet packet);

    void addObserver(LockEventObserver observer);

    void removeObserver(LockEventObserver observer);
}
