package torch;

/**
 * Answers a torch register call once. True means the torch is off now, so the caller turns it
 * on; false means it is on, so the caller turns it off.
 */
public interface TorchCallback {

    void onTorchState(boolean torchOff);
}
