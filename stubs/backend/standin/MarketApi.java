/* Part of the backend stand-in (see Backend.java): the endpoints of one area of the app. */
package standin;

class MarketApi {
	static void register(Backend b) {
	}
}
