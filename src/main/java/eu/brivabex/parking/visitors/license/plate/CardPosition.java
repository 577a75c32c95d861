/*
 * Pairs a parking session with its position in a list, both fixed at construction.
 */
package eu.brivabex.parking.visitors.license.plate;

public final class CardPosition {

	final int position;

	final ParkingSession card;

	public CardPosition(ParkingSession card, int position) {
		this.card = card;
		this.position = position;
	}
}
