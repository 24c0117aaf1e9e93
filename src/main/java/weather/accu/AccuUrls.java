/*
 * Holds the endpoint URLs for the location lookups, each made by appending a path to
 * ApiUrls.baseUrl. The location manager picks the geoposition, autocomplete or postal-code search
 * from here and adds its own query string.
 */
package weather.accu;

import weather.ApiUrls;

public class AccuUrls {

	public static final String geoSearchUrl = ApiUrls.baseUrl + "locations/v1/cities/geoposition/search";

	public static final String locationsBaseUrl = ApiUrls.baseUrl + "locations/v1/";

	public static final String topCitiesUrl = ApiUrls.baseUrl + "locations/v1/topcities/150";

	public static final String autocompleteUrl = ApiUrls.baseUrl + "locations/v1/cities/autocomplete";

	public static final String citySearchUrl = ApiUrls.baseUrl + "locations/v1/cities/search";

	public static final String postalCodeSearchUrl = ApiUrls.baseUrl + "locations/v1/postalcodes/search";
}
