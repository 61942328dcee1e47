/*
 * Implements Strategy and adds no members of its own.
 */
package app.strategy;

public final class FirstStrategy implements Strategy {
}
