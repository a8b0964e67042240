/*
 * Stand-in for the analytics SDK's start-up callback, which can't be had here. The app overrides
 * nothing in it, so it holds nothing.
 */
package unnamed;

public final class InitCallback {
}
