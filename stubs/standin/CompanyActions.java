package standin;

/** Stand-in server actions for the company side: its project managers, binding (issue 9). */
class CompanyActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
	}
}
