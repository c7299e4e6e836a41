package visibility;

/**
 * Asked by a page whether it is on screen now (its host shown and the page the current one).
 */
public interface VisibilityListener {
    boolean isShow();
}
