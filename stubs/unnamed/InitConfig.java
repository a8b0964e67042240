/*
 * Stand-in for the analytics SDK's start-up settings, which can't be had here. The app passes
 * the defaults, so it holds nothing.
 */
package unnamed;

public final class InitConfig {
}
