package standin;

/** Stand-in server actions for odd jobs (issue 8). */
class OddJobActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
	}
}
