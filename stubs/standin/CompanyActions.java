package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server actions for the company side: its project managers, binding (issue 9).
 * A project manager's accounts row holds the company he asked (companyId) and mountStat "0" asked, "1" bound;
 * the company binds or refuses those asking, and unbinds those bound (both fields then go).
 */
class CompanyActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
		server.on("worker/subcontractorInfo", r -> {
			JsonObject a = store.byId("accounts", r.get("subcontractorId"));
			if (r.user == null || !ProjectActions.managers(store, str(r.user, "id")).contains(a)) {
				return fail(899, "项目经理不存在");
			}
			JsonObject info = new JsonObject();
			for (String key : new String[] { "account", "contractName", "sex", "idNumber", "contractEmail", "contractPhone" }) {
				info.addProperty(key, str(a, key));
			}
			return ok(obj("subcontractorInfo", info));
		});
		// the project managers running a contract (subProjectId, held by subcontractorId) or one taken from it,
		// each with his teams
		server.on("subproject/user/list", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			if (p == null || !str(p, "ownerId").equals(r.get("subcontractorId"))) {
				return fail(899, "参数异常");
			}
			List<JsonObject> contracts = store.where("projects", "parentId", str(p, "id"));
			contracts.add(0, p);
			List<String> seen = new ArrayList<String>();
			JsonArray users = new JsonArray();
			for (JsonObject c : contracts) {
				String id = str(c, "managerId").isEmpty() ? str(c, "ownerId") : str(c, "managerId");
				JsonObject a = store.byId("accounts", id);
				if (str(a, "roleId").equals("3") && !seen.contains(id) && !str(c, "approvalState").matches("[02]")) {
					seen.add(id);
					users.add(obj("subcontractorId", id, "contractName", str(a, "contractName"), "teamList",
							WorkerActions.groups(store, id)));
				}
			}
			return ok(obj("userList", users));
		});
		server.on("subcontractor/mount/querySubcontractor", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : mounted(store, r, r.get("mountStat"))) {
				list.add(obj("subcontractorId", str(a, "id"), "contractName", str(a, "contractName")));
			}
			return r.user == null ? fail(899, "请先登录") : ok("查询成功", obj("list", list));
		});
		// auditState 1 binds the managers asking, 0 refuses them
		server.on("subcontractor/mount/auditSubcontractor", r -> {
			String state = r.get("auditState");
			return state.matches("[01]") ? mount(store, r, "0", state.equals("1") ? "1" : null, "审批成功")
					: fail(899, "参数异常");
		});
		server.on("subcontractor/mount/unbindSubcontractor", r -> mount(store, r, "1", null, "解除成功"));
	}

	/** The project managers whose mountStat with the signed-in company is stat. */
	private static List<JsonObject> mounted(Store store, StandInServer.Request r, String stat) {
		List<JsonObject> list = store.where("accounts", "companyId", str(r.user, "id"));
		list.removeIf(a -> r.user == null || !str(a, "roleId").equals("3") || !str(a, "mountStat").equals(stat));
		return list;
	}

	/** Moves the managers of subcontractorIds (a JSON array) that are at mountStat from to "to" (null: unbound). */
	private static JsonObject mount(Store store, StandInServer.Request r, String from, String to, String msg) {
		JsonArray ids;
		try {
			ids = JsonParser.parseString(r.get("subcontractorIds")).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail(899, "参数异常");
		}
		if (r.user == null || ids.size() == 0) {
			return fail(899, r.user == null ? "请先登录" : "参数异常");
		}
		List<JsonObject> mine = mounted(store, r, from);
		int done = 0;
		for (JsonElement id : ids) {
			JsonObject a = store.byId("accounts", id.getAsString());
			if (mine.remove(a)) {
				done++;
				if (to == null) {
					a.remove("companyId");
					a.remove("mountStat");
				} else {
					a.addProperty("mountStat", to);
				}
			}
		}
		return ok(msg, obj("sucessNum", done));
	}
}
