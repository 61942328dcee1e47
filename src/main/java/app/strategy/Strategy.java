/*
 * An empty interface that declares no methods.
 */
package app.strategy;

public interface Strategy {
}
