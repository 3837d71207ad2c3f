package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.function.Predicate;

/**
 * Stand-in server actions for the home page's reminder counts (issue 12), each counted from the other areas'
 * tables for the signed-in account: his workers waiting for audit, the contracts taken from his own waiting for
 * his approval, the pending payoffs he made or is asked to pay, his workers' sign-ins waiting for review, his
 * published odd jobs not yet ended, and (for a company) the project managers asking it to bind them.
 */
class HomeActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
		server.on("home/remind", r -> {
			if (r.user == null) {
				return fail(899, "请先登录");
			}
			String me = str(r.user, "id");
			String today = LocalDate.now().toString();
			int mounts = count(store, "accounts", a -> str(a, "companyId").equals(me) && str(a, "roleId").equals("3")
					&& str(a, "mountStat").equals("0"));
			return ok(obj("msgInfo", obj(
					"newWorks", count(store, "workers", w -> str(w, "managerId").equals(me) && str(w, "state").equals("0")),
					"newSubprojects", count(store, "projects", p -> str(p, "approvalState").equals("0")
							&& str(store.byId("projects", str(p, "parentId")), "ownerId").equals(me)),
					"newPays", count(store, "payoffs", p -> str(p, "state").equals("01")
							&& (str(p, "managerId").equals(me) || str(p, "payerId").equals(me))),
					"newSigns", count(store, "signs", s -> str(s, "managerId").equals(me) && str(s, "state").equals("2")),
					"newOddJobs", count(store, "oddjobs", j -> str(j, "publisherId").equals(me)
							&& str(j, "endDate").compareTo(today) >= 0),
					"newSubContractorMount", mounts, "newManagers", mounts)));
		});
	}

	private static int count(Store store, String table, Predicate<JsonObject> rule) {
		return (int) store.table(table).stream().filter(rule).count();
	}
}
