/*
 * Card holder with only the shared base wiring and no content.
 */
package app.weather.card;

import android.view.View;

public class PlaceholderHolder extends BaseCardHolder {

	public PlaceholderHolder(View itemView) {
		super(itemView);
	}

}
