/*
 * A checked exception with an optional message and no cause or extra fields.
 */
package eu.brivabex.parking.visitors.license.plate;

public final class ParkingException extends Exception {

    public ParkingException() {
    }

    public ParkingException(String message) {
        super(message);
    }

}
