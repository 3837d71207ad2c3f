package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server actions for sub-contracts, approvals and project states (issue 7).
 * A project's code is "projectName#subProjectId#ownerId". Taking it on adds a child row of "projects"
 * (parentId = the scanned sub-project, ownerId = the taker, managerId = the project manager a company picked)
 * with approvalState "0"; its owner's approval sets "1" with pay and scope, or "2" (see ProjectActions).
 * Supervising it adds a row of "requests" {"id", "subProjectId", "requesterId", "state": "0" waiting | "1"
 * confirmed | "2" refused, "createTime"}; once the owner confirms, the row's monitorId is the supervisor.
 * Project states: "01" building, "02" paused, "03" ended (set by the owner), "04" paused / "05" resumed by the
 * owner of the parent sub-project.
 */
class ContractActions implements Actions {
	static final Map<String, String> STATES = Map.of("01", "施工", "02", "暂停", "03", "结束", "04", "上级暂停", "05",
			"恢复施工");

	@Override
	public void register(StandInServer server, Store store) {
		server.on("subproject/detail", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			if (p == null) {
				return fail(2101, "工程信息异常");
			}
			JsonArray contracts = new JsonArray(), approvals = new JsonArray();
			for (JsonObject c : store.where("projects", "parentId", str(p, "id"))) {
				String approval = str(c, "approvalState");
				if (!approval.equals("2")) {
					(approval.equals("0") ? approvals : contracts).add(row(store, c));
				}
			}
			// the upper contact: the supervisor (waiting for confirmation or confirmed), else the parent's owner
			JsonObject parent = store.byId("projects", str(p, "parentId"));
			JsonObject up = store.byId("accounts", str(parent, "ownerId"));
			String parentProjectId = str(p, "parentId"), parState = "01";
			List<JsonObject> asked = waiting(store, str(p, "id"));
			if (!asked.isEmpty() || !str(p, "monitorId").isEmpty()) {
				up = store.byId("accounts", asked.isEmpty() ? str(p, "monitorId") : str(asked.get(0), "requesterId"));
				parentProjectId = str(p, "id");
				parState = asked.isEmpty() ? "01" : "00";
			}
			JsonObject detail = row(store, p);
			set(detail, "parentProjectId", parentProjectId, "parApprovalState", parState,
					"parContractName", str(up, "contractName"), "parContractPhone", str(up, "contractPhone"),
					"parCompanyName", str(up, "companyName"), "isAllowModify",
					parent == null && str(p, "ownerId").equals(str(r.user, "id")) ? "1" : "0",
					"contractList", contracts, "approvalList", approvals);
			return ok(obj("subproject", detail));
		});
		server.on("subproject/new/contract", r -> {
			JsonObject p = scanned(store, r);
			String me = str(r.user, "id");
			if (p == null) {
				return fail(2101, "工程信息异常");
			}
			for (JsonObject c : store.where("projects", "parentId", str(p, "id"))) {
				if (str(c, "ownerId").equals(me) && !str(c, "approvalState").equals("2")) {
					return fail(2103, "已经承接过该工程");
				}
			}
			JsonObject c = p.deepCopy();
			c.remove("id");
			String manager = r.get("childSubcontractorId");
			set(c, "ownerId", me, "managerId", manager.isEmpty() ? me : manager, "parentId", str(p, "id"), "state",
					"01", "monitorId", "", "approvalState", "0", "projectPay", "", "projectScope", "", "createTime",
					LocalDate.now().toString());
			store.insert("projects", c);
			return ok("已提交，等待对方审核", obj("subProjectId", str(c, "id")));
		});
		server.on("subproject/monitor", r -> {
			JsonObject p = scanned(store, r);
			String me = str(r.user, "id");
			if (p == null) {
				return fail(2101, "工程信息异常");
			}
			if (str(p, "monitorId").equals(me)
					|| waiting(store, str(p, "id")).stream().anyMatch(q -> str(q, "requesterId").equals(me))) {
				return fail(2105, "监督失败，你已经监督过该工程");
			}
			if (!str(p, "monitorId").isEmpty()) {
				return fail(2104, "工程已经被监督");
			}
			store.insert("requests", obj("subProjectId", str(p, "id"), "requesterId", me, "state", "0", "createTime",
					LocalDate.now().toString()));
			return ok("已提交，等待对方确认", null);
		});
		server.on("subproject/manage/approval", r -> {
			JsonObject c = store.byId("projects", r.get("subProjectId"));
			JsonObject p = c == null ? null : store.byId("projects", str(c, "parentId"));
			if (p == null || !str(c, "approvalState").equals("0") || !owns(r, p)) {
				return fail(2101, "工程信息异常");
			}
			if (!r.get("state").matches("[12]")) {
				return fail(899, "参数异常");
			}
			set(c, "approvalState", r.get("state"), "projectPay", r.get("projectPay"), "projectScope",
					r.get("projectScope"));
			return ok("审核成功", null);
		});
		server.on("subproject/monitorApprove", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			if (p == null || !owns(r, p)) {
				return fail(2101, "工程信息异常");
			}
			if (waiting(store, str(p, "id")).isEmpty()) {
				return str(p, "monitorId").isEmpty() ? fail(2101, "工程信息异常") : fail(2104, "工程已经被监督");
			}
			if (!r.get("state").matches("[12]")) {
				return fail(899, "参数异常");
			}
			JsonObject q = waiting(store, str(p, "id")).get(0);
			q.addProperty("state", r.get("state"));
			if (r.get("state").equals("1")) {
				p.addProperty("monitorId", str(q, "requesterId"));
			}
			return ok(r.get("state").equals("1") ? "已确认上级经理" : "已拒绝", null);
		});
		server.on("subproject/manage/state/self", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			if (p == null || !owns(r, p)) {
				return fail(2101, "工程信息异常");
			}
			if (str(p, "state").equals("04")) {
				return fail(2106, "需上级恢复状态后方可继续操作");
			}
			return setState(p, r.get("state"), "0[123]");
		});
		server.on("subproject/manage/state/other", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			JsonObject parent = p == null ? null : store.byId("projects", str(p, "parentId"));
			return parent == null || !owns(r, parent) ? fail(2101, "工程信息异常") : setState(p, r.get("state"), "0[45]");
		});
	}

	/** The sub-project a scanned code names (its id and its owner's), when someone else scanned it. */
	private static JsonObject scanned(Store store, StandInServer.Request r) {
		JsonObject p = store.byId("projects", r.get("subProjectId"));
		boolean ok = r.user != null && p != null && str(p, "ownerId").equals(r.get("subcontractorId")) && !owns(r, p);
		return ok ? p : null;
	}

	private static boolean owns(StandInServer.Request r, JsonObject p) {
		return r.user != null && str(p, "ownerId").equals(str(r.user, "id"));
	}

	private static JsonObject setState(JsonObject p, String state, String allowed) {
		if (!state.matches(allowed)) {
			return fail(899, "参数异常");
		}
		p.addProperty("state", state);
		return ok("修改成功", null);
	}

	/** The supervision requests on the sub-project still waiting for its owner. */
	private static List<JsonObject> waiting(Store store, String subProjectId) {
		List<JsonObject> found = store.where("requests", "subProjectId", subProjectId);
		found.removeIf(q -> !str(q, "state").equals("0"));
		return found;
	}

	/** A sub-project as the detail screen reads it, with its holder's contact. */
	private static JsonObject row(Store store, JsonObject p) {
		JsonObject a = store.byId("accounts", str(p, "ownerId"));
		String pay = str(p, "projectPay");
		return obj("subProjectId", str(p, "id"), "projectId", str(p, "projectId"), "projectName",
				str(p, "projectName"), "subcontractorId", str(p, "ownerId"), "subcontractorName",
				str(a, "companyName").isEmpty() ? str(a, "contractName") : str(a, "companyName"), "contractName",
				str(a, "contractName"), "contractPhone", str(a, "contractPhone"), "projectPay",
				pay.isEmpty() ? null : Double.valueOf(pay), "projectScope", str(p, "projectScope"), "projectState",
				str(p, "state"), "subProjectState", STATES.get(str(p, "state")));
	}

	private static void set(JsonObject row, Object... kv) {
		for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) {
			row.add(e.getKey(), e.getValue());
		}
	}
}
