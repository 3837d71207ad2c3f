package standin;

/** Stand-in server actions for the home page's reminder counts (issue 12). */
class HomeActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
	}
}
