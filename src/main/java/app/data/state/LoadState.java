/*
 * Names the load phases that the state holders in this package carry.
 */
package app.data.state;

public enum LoadState {
    LOADING,
    REFRESH,
    LOADING_MORE,
    SUCCESS,
    SUCCESS_MORE,
    ERROR,
    IDLE,

}
