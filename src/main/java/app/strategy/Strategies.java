/*
 * Implements Strategy and holds one private FirstStrategy and one SecondStrategy instance.
 */
package app.strategy;

public final class Strategies implements Strategy {
    private static final Strategy FIRST = new FirstStrategy();
    private static final Strategy SECOND = new SecondStrategy();
}
