package ads;

/**
 * Hears of the ads' events; each is optional.
 */
public interface AdEventListener {
}
