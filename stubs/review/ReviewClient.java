// Stand-in for Play's review manager type.
package review;

public interface ReviewClient {
}
