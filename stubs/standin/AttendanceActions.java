package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.num;
import static standin.Store.money;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in server actions for attendance calendar, day detail, reviewing sign-ins, roll call (issue 5).
 * The sign-ins are rows of "signs" (workers sign in from their own app; see the brief for the fields), plus
 * "signType" ("03": signed with a photo, "photo"; "signOutPhoto" too once a mode 03 sign-in signed out),
 * "overtime" (hours asked beyond "hours") and "workContent".
 * A day's attendance state: "2" if a sign-in waits for confirmation, else "3" if one is confirmed, else "1".
 * Wages of modes 02 and 03 are the worker's payPerWork for each workHours worked; a confirmed sign-in of any
 * mode keeps its wage in "confirmedWage" (for 02 and 03 computed from "confirmedHours").
 */
class AttendanceActions implements Actions {
	private static final String FILES = "http://app.example/gomeet/";

	@Override
	public void register(StandInServer server, Store store) {
		// one worker's month: his sign-ins with the manager (subcontractorId) by day; month is yyyyMM
		server.on("attendance/worker/list", r -> {
			String month = r.get("month").replaceFirst("(\\d{4})(\\d{2})", "$1-$2-");
			Map<String, List<JsonObject>> days = new TreeMap<String, List<JsonObject>>();
			for (JsonObject s : workerSigns(store, r)) {
				if (str(s, "date").startsWith(month)) {
					days.computeIfAbsent(str(s, "date"), d -> new ArrayList<JsonObject>()).add(s);
				}
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
				JsonArray projects = new JsonArray();
				String state = "1";
				for (JsonObject s : day.getValue()) {
					JsonObject p = store.byId("projects", str(s, "subProjectId"));
					projects.add(obj("signState", str(s, "state"), "projectId", str(s, "projectId"), "projectName",
							str(p, "projectName"), "projectAddress", str(p, "address")));
					state = state.equals("2") || str(s, "state").equals("2") ? "2" : str(s, "state").equals("3") ? "3" : state;
				}
				list.add(obj("signDate", day.getKey(), "signCount", day.getValue().size(), "attendanceState", state,
						"dayAttendance", projects));
			}
			return ok(obj("workerAttendance", list));
		});
		// one worker's sign-ins of a day (dataDate yyyy-MM-dd) with the manager
		server.on("attendance/worker/detail", r -> {
			JsonArray list = new JsonArray();
			JsonObject manager = store.byId("accounts", r.get("subcontractorId"));
			for (JsonObject s : workerSigns(store, r)) {
				if (str(s, "date").equals(r.get("dataDate"))) {
					list.add(obj("projectName", str(store.byId("projects", str(s, "subProjectId")), "projectName"),
							"subcontractorName", str(manager, "contractName"), "contractName", str(manager, "contractName"),
							"signWages", money(wage(store, s, false)),
							"confirmWages", money(str(s, "state").equals("3") ? num(s, "confirmedWage") : 0),
							"signState", str(s, "state")));
				}
			}
			return ok(obj("list", list));
		});
		// the signed-in manager's sign-ins of a day (signDate) waiting for confirmation, grouped by sign mode
		server.on("attendance/sign/list", r -> {
			List<JsonObject> signs = new ArrayList<JsonObject>();
			for (JsonObject s : store.where("signs", "managerId", str(r.user, "id"))) {
				if (str(s, "date").equals(r.get("signDate")) && str(s, "state").equals("2")) {
					signs.add(s);
				}
			}
			signs.sort(Comparator.comparing((JsonObject s) -> str(s, "signMode")).thenComparing(s -> str(s, "id")));
			JsonArray list = new JsonArray();
			for (JsonObject s : signs) {
				JsonObject w = store.byId("workers", str(s, "workerId"));
				double hours = hours(s, w);
				list.add(obj("attendanceId", str(s, "id"), "name", str(w, "name"), "signMode", str(s, "signMode"),
						"signType", str(s, "signType"), "date", str(s, "date") + " " + str(s, "signIn"),
						"projectName", str(store.byId("projects", str(s, "subProjectId")), "projectName"),
						"headImage", FILES + str(w, "headImage"), "bindimg", FILES + str(w, "headImage"),
						"signimg", str(s, "photo").isEmpty() ? "" : FILES + str(s, "photo"),
						"signoutimg", str(s, "signOutPhoto").isEmpty() ? "" : FILES + str(s, "signOutPhoto"),
						"teamLeaderName", str(store.byId("workers", str(w, "teamLeaderId")), "name"),
						"workContent", str(s, "workContent"), "checkinTime", millis(s, "signIn"), "checkoutTime", millis(s, "signOut"),
						"signWages", num(s, "wage"), "confirmWages", wage(store, s, false), "signHours", hours,
						"overtime", num(s, "overtime"), "payPerWork", num(w, "payPerWork"), "confirmHours", hours + num(s, "overtime")));
			}
			return ok(obj("list", list));
		});
		// the review of the ticked sign-ins (list: [{attendanceId, confirmWages, confirmHours}]): state "3" confirms
		// them with the amounts typed (wage for mode 01, hours for 02 and 03), "4" refuses them; the app sends
		// confirmations to approve/list and refusals to approve
		StandInServer.Action review = r -> {
			JsonArray items = JsonParser.parseString(r.get("list").isEmpty() ? "[]" : r.get("list")).getAsJsonArray();
			String state = r.get("state");
			for (JsonElement e : items) {
				JsonObject s = store.byId("signs", str(e.getAsJsonObject(), "attendanceId"));
				if (s == null || !str(s, "managerId").equals(str(r.user, "id")) || !str(s, "state").equals("2")
						|| !state.matches("[34]")) {
					return fail(899, "参数异常");
				}
			}
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				JsonObject s = store.byId("signs", str(item, "attendanceId"));
				s.addProperty("state", state);
				if (state.equals("3")) {
					boolean byWage = str(s, "signMode").equals("01");
					s.addProperty("confirmedHours", byWage ? "" : money(num(item, "confirmHours")));
					s.addProperty("confirmedWage", money(byWage ? num(item, "confirmWages") : wage(store, s, true)));
				}
			}
			return ok("审核成功", null);
		};
		server.on("attendance/approve/list", review);
		server.on("attendance/approve", review);
		// the projects of the signed-in account's approved sub-projects, for the roll call
		server.on("GET home/projectList", r -> {
			Set<String> seen = new LinkedHashSet<String>();
			JsonArray list = new JsonArray();
			for (JsonObject p : store.where("projects", "ownerId", str(r.user, "id"))) {
				if (!str(p, "approvalState").matches("[02]") && seen.add(str(p, "projectId"))) {
					list.add(obj("projectId", str(p, "projectId"), "projectName", str(p, "projectName")));
				}
			}
			return ok("查询成功", obj("list", list));
		});
		// today's roll call of a project: the workers of the managers of its approved sub-projects, signed in there
		// today or not
		server.on("home/rollcall", r -> {
			String today = LocalDate.now().toString();
			JsonArray list = new JsonArray();
			int signed = 0;
			Set<String> managers = new LinkedHashSet<String>();
			for (JsonObject p : store.where("projects", "projectId", r.get("projectId"))) {
				if (!str(p, "approvalState").matches("[02]")) {
					managers.add(str(p, "ownerId"));
				}
			}
			for (String manager : managers) {
				for (JsonObject w : store.where("workers", "managerId", manager)) {
					if (!str(w, "state").equals("1")) {
						continue;
					}
					boolean in = false;
					for (JsonObject s : store.where("signs", "workerId", str(w, "id"))) {
						in |= str(s, "projectId").equals(r.get("projectId")) && str(s, "date").equals(today);
					}
					signed += in ? 1 : 0;
					list.add(obj("name", str(w, "name"), "signMode", str(w, "signMode"), "signState", in ? "1" : "0"));
				}
			}
			return ok(obj("signNumber", signed, "unCheckout", list.size() - signed, "list", list));
		});
	}

	/** The sign-ins of workerId with the manager subcontractorId. */
	private static List<JsonObject> workerSigns(Store store, StandInServer.Request r) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject s : store.where("signs", "workerId", r.get("workerId"))) {
			if (str(s, "managerId").equals(r.get("subcontractorId"))) {
				found.add(s);
			}
		}
		return found;
	}

	/** Hours asked: "hours", or a day's workHours when the sign-in gives none; none for mode 01. */
	private static double hours(JsonObject s, JsonObject w) {
		return str(s, "signMode").equals("01") ? 0 : str(s, "hours").isEmpty() ? num(w, "workHours") : num(s, "hours");
	}

	/** The wage asked, or the wage confirmed. */
	private static double wage(Store store, JsonObject s, boolean confirmed) {
		JsonObject w = store.byId("workers", str(s, "workerId"));
		if (str(s, "signMode").equals("01")) {
			return num(s, confirmed ? "confirmedWage" : "wage");
		}
		double h = confirmed ? num(s, "confirmedHours") : hours(s, w) + num(s, "overtime");
		return num(w, "workHours") == 0 ? 0 : num(w, "payPerWork") * h / num(w, "workHours");
	}

	/** A sign time (HH:mm) of the sign-in's day as epoch milliseconds, as the app reads it; "" when none. */
	private static String millis(JsonObject s, String key) {
		return str(s, key).isEmpty() ? "" : String.valueOf(LocalDateTime.parse(str(s, "date") + "T" + str(s, key))
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}
}
