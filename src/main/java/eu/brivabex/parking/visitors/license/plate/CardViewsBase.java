/*
 * Shared holder state: the session being shown and a reference to its load task.
 */
package eu.brivabex.parking.visitors.license.plate;

public class CardViewsBase {

	ParkingSession card;

	TaskRef<FavoriteViews> taskRef;
}
