package standin;

import static standin.StandInServer.answer;
import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.List;

/**
 * Stand-in server actions for the workers tab: worker list, new workers, registering by ID card (issue 3).
 * A worker row's managerId is his manager's account id; state "0" waits for that manager's audit, "1" is on
 * his list, "2" was rejected. A manager's default sign mode and pay are fields of his accounts row.
 */
class WorkerActions implements Actions {
	private static final String[] PAY = { "signMode", "payPerWork", "workHours", "halfWorkHours" };

	@Override
	public void register(StandInServer server, Store store) {
		// groups of a manager's list (subcontractorId, else the signed-in one): each leader with his team, then
		// the workers with no leader under the name null
		server.on("worker/list", r -> ok(obj("list", groups(store, r.get("subcontractorId").isEmpty() ? str(r.user, "id")
				: r.get("subcontractorId")))));
		server.on("worker/new/list", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject w : waiting(store, r)) {
				JsonObject leader = store.byId("workers", str(w, "teamLeaderId"));
				JsonObject o = obj("workerId", str(w, "id"), "age", String.valueOf(Period.between(
						LocalDate.parse(str(w, "birthday")), LocalDate.now()).getYears()), "teamLeaderName",
						leader == null ? JsonNull.INSTANCE : str(leader, "name"));
				for (String key : new String[] { "name", "sex", "phone", "headImage" }) {
					o.addProperty(key, str(w, key));
				}
				list.add(o);
			}
			return ok(obj("list", list));
		});
		// auditType 1 puts the workers on the manager's list with the sign mode and pay sent, 2 rejects them
		server.on("worker/new/audit", r -> {
			JsonArray items = JsonParser.parseString(r.get("workerIds").isEmpty() ? "[]" : r.get("workerIds")).getAsJsonArray();
			List<JsonObject> waiting = waiting(store, r);
			boolean pass = r.get("auditType").equals("1");
			for (JsonElement e : items) {
				if (!waiting.contains(store.byId("workers", str(e.getAsJsonObject(), "workerId")))) {
					return fail(899, "参数异常");
				}
			}
			if (items.size() == 0 || !pass && !r.get("auditType").equals("2")) {
				return fail(899, "参数异常");
			}
			for (JsonElement e : items) {
				JsonObject w = store.byId("workers", str(e.getAsJsonObject(), "workerId"));
				w.addProperty("state", pass ? "1" : "2");
				for (String key : pass ? PAY : new String[0]) {
					w.addProperty(key, str(e.getAsJsonObject(), key));
				}
			}
			return ok("审核成功", null);
		});
		server.on("GET subcontractor/myinfo/defaultSignMode", r -> {
			if (r.user == null) {
				return fail(899, "请先登录");
			}
			JsonObject e = new JsonObject();
			for (String key : PAY) {
				if (!str(r.user, key).isEmpty()) {
					e.addProperty(key, str(r.user, key));
				}
			}
			return ok(e);
		});
		// the front side of an ID card: a new worker waits for the manager's audit (10002); one already
		// registered joins the waiting list unless he is on another manager's list (10001)
		server.on("worker/proxy/registerByScanIdcard", r -> {
			String id = r.get("idNumber");
			if (r.user == null || r.get("name").isEmpty() || !id.matches("\\d{17}[\\dXx]") || !r.files.containsKey("idImage")) {
				return fail(899, "参数异常");
			}
			String birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
			try {
				LocalDate.parse(birthday);
			} catch (DateTimeParseException e) {
				return fail(899, "参数异常");
			}
			List<JsonObject> found = store.where("workers", "idNumber", id);
			JsonObject w = found.isEmpty() ? null : found.get(0);
			boolean mine = w != null && str(w, "managerId").equals(str(r.user, "id"));
			if (w != null && str(w, "state").equals("1") && !mine) {
				return fail(10003, "该工人已在其他项目经理名下");
			}
			if (w == null) {
				w = store.insert("workers", obj("name", r.get("name"), "sex", r.get("sex"), "phone", "", "idNumber", id,
						"nation", r.get("minor"), "birthday", birthday, "address", r.get("address"), "workType", ""));
				store.putFile("w" + str(w, "id") + ".jpg", r.files.get("idImage"));
				w.addProperty("headImage", "w" + str(w, "id") + ".jpg");
			}
			if (!(mine && str(w, "state").equals("1"))) {
				w.add("managerId", r.user.get("id"));
				for (String key : new String[] { "state", "isTeamLeader" }) {
					w.addProperty(key, "0");
				}
				w.addProperty("teamLeaderId", "");
			}
			return found.isEmpty() ? answer(10002, "注册成功", null) : answer(10001, "该用户已注册，添加成功", null);
		});
		server.on("worker/proxy/updateWorkerWithBackIdcard", r -> {
			List<JsonObject> found = store.where("workers", "idNumber", r.get("idNumber"));
			if (found.isEmpty() || r.user == null || !str(found.get(0), "managerId").equals(str(r.user, "id"))
					|| r.get("retreat").isEmpty() || r.get("expiryday").isEmpty()) {
				return fail(899, "参数异常");
			}
			found.get(0).addProperty("retreat", r.get("retreat"));
			found.get(0).addProperty("expiryday", r.get("expiryday"));
			return ok("添加成功", null);
		});
	}

	/** A manager's list in groups, as worker/list gives it (also the teams of subproject/user/list). */
	static JsonArray groups(Store store, String manager) {
		JsonArray list = new JsonArray();
		JsonArray direct = new JsonArray();
		for (JsonObject w : listed(store, manager)) {
			if (str(w, "isTeamLeader").equals("1")) {
				JsonArray team = new JsonArray();
				team.add(item(w));
				for (JsonObject m : listed(store, manager)) {
					if (str(m, "teamLeaderId").equals(str(w, "id"))) {
						team.add(item(m));
					}
				}
				list.add(obj("name", str(w, "name"), "workerList", team));
			} else if (str(w, "teamLeaderId").isEmpty()) {
				direct.add(item(w));
			}
		}
		if (direct.size() > 0) {
			list.add(obj("name", JsonNull.INSTANCE, "workerList", direct));
		}
		return list;
	}

	/** The workers on a manager's list. */
	private static List<JsonObject> listed(Store store, String manager) {
		List<JsonObject> rows = store.where("workers", "managerId", manager);
		rows.removeIf(w -> !str(w, "state").equals("1"));
		return rows;
	}

	/** The workers waiting for the signed-in manager's audit. */
	private static List<JsonObject> waiting(Store store, StandInServer.Request r) {
		List<JsonObject> rows = store.where("workers", "managerId", str(r.user, "id"));
		rows.removeIf(w -> r.user == null || !str(w, "state").equals("0"));
		return rows;
	}

	private static JsonObject item(JsonObject w) {
		return obj("workerId", str(w, "id"), "name", str(w, "name"), "isTeamLeader", str(w, "isTeamLeader"), "headImage",
				str(w, "headImage"));
	}
}
