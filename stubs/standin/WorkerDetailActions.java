package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.Period;

/**
 * Stand-in server actions for worker detail, sign mode, teams, contracts, members, a worker's salary (issue 4).
 * A team is the leader (isTeamLeader "1") and the workers whose teamLeaderId is his id; workers with no leader
 * are the manager's own ("分包商下"). Ending a contract sets the worker's state to "3".
 */
class WorkerDetailActions implements Actions {
	@Override
	public void register(StandInServer server, Store store) {
		server.on("worker/detail", r -> {
			JsonObject w = store.byId("workers", r.get("workerId"));
			if (w == null) {
				return fail(899, "参数异常");
			}
			JsonObject info = obj("workerId", str(w, "id"), "age", age(str(w, "birthday")), "workerState", str(w, "state"));
			for (String key : new String[] { "name", "sex", "phone", "idNumber", "bankName", "bankCardid", "isTeamLeader",
					"teamLeaderId", "headImage", "signMode", "workType" }) {
				info.addProperty(key, str(w, key));
			}
			for (String key : new String[] { "payPerWork", "workHours", "halfWorkHours" }) {
				String v = str(w, key);
				info.add(key, v.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(Double.parseDouble(v)));
			}
			return ok(obj("workerInfo", info));
		});
		server.on("worker/setSignMode", r -> {
			JsonObject w = myWorker(store, r, "workerId");
			if (w == null || !r.get("signMode").matches("0[123]") || !MineActions.payIsNumeric(r)) {
				return fail(899, "参数异常");
			}
			for (String key : new String[] { "signMode", "payPerWork", "workHours", "halfWorkHours" }) {
				w.addProperty(key, r.get(key));
			}
			return ok("设置成功", null);
		});
		server.on("worker/team/distributeLeader", r -> {
			JsonObject w = myWorker(store, r, "workerId");
			if (w == null || str(w, "isTeamLeader").equals("1")) {
				return fail(899, "参数异常");
			}
			w.addProperty("isTeamLeader", "1");
			w.addProperty("teamLeaderId", "");
			return ok("任命成功", null);
		});
		server.on("worker/team/relieveLeader", r -> {
			JsonObject w = myWorker(store, r, "teamLeaderId");
			if (w == null || !str(w, "isTeamLeader").equals("1")) {
				return fail(899, "参数异常");
			}
			relieve(store, w);
			return ok("解除成功", null);
		});
		server.on("worker/relieveContract", r -> {
			JsonObject w = myWorker(store, r, "workerId");
			if (w == null || !str(w, "isTeamLeader").equals(r.get("isTeamLeader"))) {
				return fail(899, "参数异常");
			}
			relieve(store, w);
			w.addProperty("teamLeaderId", "");
			w.addProperty("state", "3");
			return ok("解除成功", null);
		});
		// a worker's wage per project and month, from the payoffs of his manager (subcontractorId) that list him
		server.on("worker/salary", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : store.where("payoffs", "managerId", r.get("subcontractorId"))) {
				for (JsonElement e : p.getAsJsonArray("items")) {
					JsonObject item = e.getAsJsonObject();
					if (str(item, "workerId").equals(r.get("workerId"))) {
						list.add(obj("projectName", str(p, "projectName"), "month", str(p, "month"), "state", str(p, "state"),
								"shouldPay", str(item, "shouldPay"), "actualPay", str(item, "actualPay")));
					}
				}
			}
			return ok(obj("list", list));
		});
	}

	/** The worker the parameter names, if he is on the signed-in manager's list; else null. */
	private static JsonObject myWorker(Store store, StandInServer.Request r, String param) {
		JsonObject w = store.byId("workers", r.get(param));
		return w != null && r.user != null && str(w, "managerId").equals(str(r.user, "id"))
				&& str(w, "state").equals("1") ? w : null;
	}

	/** He is no longer a leader: his team's workers go to the manager directly. */
	private static void relieve(Store store, JsonObject leader) {
		leader.addProperty("isTeamLeader", "0");
		for (JsonObject member : store.where("workers", "teamLeaderId", str(leader, "id"))) {
			member.addProperty("teamLeaderId", "");
		}
	}

	private static String age(String birthday) {
		return birthday.isEmpty() ? "" : String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
	}
}
