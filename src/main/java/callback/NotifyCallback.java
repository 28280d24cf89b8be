package callback;

import com.clj.fastble.callback.BleNotifyCallback;

/**
 * The session's notification listener, in FastBle's shape: onNotifySuccess,
 * onCharacteristicChanged(byte[]) and onNotifyFailure(BleException).
 */
public abstract class NotifyCallback extends BleNotifyCallback {
}
