// Stand-in for the ads SDK's AdError (no ad network here): a code and a message.
package x3;

public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
