package mvp;

/**
 * Implemented by CameraHelper, which does nothing unless photos are enabled and granted.
 */
public interface PatternUnlockPresenter {
    /**
     * Takes an intruder photo, where the user allows it.
     */
    void capture();
}
