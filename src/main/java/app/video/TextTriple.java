/*
 * Holds three strings in public final fields, set once by the constructor.
 */
package app.video;

/**
 * A media bucket as image selection lists it: its id, its name and its first image's path.
 */
public final class TextTriple {
    public final String first;
    public final String second;
    public final String third;

    public TextTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
