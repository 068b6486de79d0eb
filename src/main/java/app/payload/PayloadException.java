package app.payload;

/**
 * Thrown by PayloadDecoder when a file holds no readable payload block.
 */
public class PayloadException extends Exception {

    public PayloadException(String message) {
        super(message);
    }
}
