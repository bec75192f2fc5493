// Stand-in for Play's review request failure.
package errors;

public class ReviewRequestException extends Exception {
    public ReviewRequestException(int errorCode, int status) {
        super("Review request failed (" + errorCode + ", " + status + ")");
    }
}
