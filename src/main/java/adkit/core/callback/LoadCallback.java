package adkit.core.callback;

/**
 * Reports how a load ended. onFailed carries no error detail.
 */
public interface LoadCallback {
    void onSuccess();

    void onFailed();
}
