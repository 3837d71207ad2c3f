package standin;

/** One area of the stand-in server's API: it registers its actions on the server. */
public interface Actions {
	void register(StandInServer server, Store store);
}
