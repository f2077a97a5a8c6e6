// Stand-in for the ads SDK's mediation configuration (no ad network here): a value the mediation
// ad configuration accepts and does not keep.
package a5;

public class yq {
}
