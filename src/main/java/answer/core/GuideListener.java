/*
 * Notified by GuideController after its overlay is attached and after it is removed.
 */
package answer.core;

public interface GuideListener {
    void onShow(GuideController controller);

    void onDismiss(GuideController controller);
}
