/*
 * One callback for the implementer to act on a successful unlock.
 */
package mvp;

public interface PatternUnlockView {
    void onUnlockSuccess();
}
