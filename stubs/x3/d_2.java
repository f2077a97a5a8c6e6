// Stand-in for the ads SDK's AdRequest and its builder (no ad network here).
package x3;

public class d_2 {
    /**
     * Ignores the builder; the SDK's AdRequest keeps its settings.
     */
    public d_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
