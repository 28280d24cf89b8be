/*
 * Logs each chunk of a frame write with the frame's result code and its chunk position. When a
 * write fails, it wraps the library's error description in an ErrorMessages packet and publishes
 * it through the BleLockManager singleton. The SecurePacket is held only to read that result code.
 */
package transfer;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.obtetec.smartlock.libhome.manager.BleLockManager;
import com.obtetec.smartlock.libhome.model.ErrorMessages;
import com.obtetec.smartlock.libhome.model.Packet;
import com.obtetec.smartlock.libhome.model.SecurePacket;

import logging.Logger;

/**
 * Follows the write of one frame; a failed write reaches the observers as an error packet carrying
 * the command the frame was sent for.
 */
public class PacketWriteCallback extends BleWriteCallback {
    private final SecurePacket packet;

    public PacketWriteCallback(SecurePacket packet) {
        this.packet = packet;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        // current and total are the chunk counters passed in by the write library.
        Logger.debug("write cmd " + packet.getResultCode() + " chunk " + current + "/" + total);
    }

    @Override
    public void onWriteFailure(BleException exception) {
        Packet error = ErrorMessages.format(exception.getDescription());
        // Lets an observer waiting on a command match this error to that command.
        error.setCmdId(packet.getResultCode());
        BleLockManager.getInstance().notifyObservers(error);
    }
}
