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
 * A project's code is "projectName#subProjectId#ownerId". Scanning it makes a row of "requests" waiting for the
 * owner of that sub-project: {"id", "type": "contract" (take it on) | "monitor" (supervise it), "subProjectId",
 * "requesterId" (account), "managerId" (the project manager a company picked; the requester for a manager),
 * "state": "0" waiting | "1" approved | "2" refused, "createTime"}.
 * An approved contract becomes a child row of "projects" (parentId = the owner's sub-project, ownerId = the
 * requester); an approved supervision sets monitorId on the owner's row.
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
			JsonObject detail = row(store, p, str(p, "ownerId"));
			JsonArray contracts = new JsonArray(), approvals = new JsonArray();
			for (JsonObject c : store.where("projects", "parentId", str(p, "id"))) {
				contracts.add(row(store, c, str(c, "ownerId")));
			}
			for (JsonObject q : waiting(store, "contract", str(p, "id"))) {
				JsonObject a = row(store, p, str(q, "requesterId"));
				set(a, "subProjectId", str(q, "id"), "projectPay", null, "projectScope", null, "subProjectState", "待审核");
				approvals.add(a);
			}
			// the upper contact: a supervisor (waiting or confirmed), else the owner of the parent sub-project
			JsonObject parent = store.byId("projects", str(p, "parentId"));
			JsonObject up = store.byId("accounts", str(parent, "ownerId"));
			String parentProjectId = str(p, "parentId"), parState = "01";
			List<JsonObject> asked = waiting(store, "monitor", str(p, "id"));
			if (!asked.isEmpty() || !str(p, "monitorId").isEmpty()) {
				up = store.byId("accounts", asked.isEmpty() ? str(p, "monitorId") : str(asked.get(0), "requesterId"));
				parentProjectId = str(p, "id");
				parState = asked.isEmpty() ? "01" : "00";
			}
			set(detail, "parentProjectId", parentProjectId, "parApprovalState", parState,
					"parContractName", str(up, "contractName"), "parContractPhone", str(up, "contractPhone"),
					"parCompanyName", str(up, "companyName"), "isAllowModify",
					parent == null && str(p, "ownerId").equals(str(r.user, "id")) ? "1" : "0",
					"contractList", contracts, "approvalList", approvals);
			return ok(obj("subproject", detail));
		});
		server.on("subproject/new/contract", r -> ask(store, r, "contract"));
		server.on("subproject/monitor", r -> ask(store, r, "monitor"));
		server.on("subproject/manage/approval", r -> {
			JsonObject q = store.byId("requests", r.get("subProjectId"));
			JsonObject p = q == null ? null : store.byId("projects", str(q, "subProjectId"));
			if (p == null || !str(q, "state").equals("0") || !str(p, "ownerId").equals(str(r.user, "id"))) {
				return fail(2101, "工程信息异常");
			}
			if (!r.get("state").matches("[12]")) {
				return fail(899, "参数异常");
			}
			q.addProperty("state", r.get("state"));
			if (r.get("state").equals("1")) {
				JsonObject c = p.deepCopy();
				c.remove("id");
				set(c, "ownerId", str(q, "requesterId"), "managerId", str(q, "managerId"), "parentId", str(p, "id"),
						"state", "01", "monitorId", "", "projectPay", r.get("projectPay"), "projectScope",
						r.get("projectScope"), "createTime", LocalDate.now().toString());
				store.insert("projects", c);
			}
			return ok("审核成功", null);
		});
		server.on("subproject/monitorApprove", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			if (p == null || !str(p, "ownerId").equals(str(r.user, "id"))) {
				return fail(2101, "工程信息异常");
			}
			if (waiting(store, "monitor", str(p, "id")).isEmpty()) {
				return str(p, "monitorId").isEmpty() ? fail(2101, "工程信息异常") : fail(2104, "工程已经被监督");
			}
			if (!r.get("state").matches("[12]")) {
				return fail(899, "参数异常");
			}
			JsonObject q = waiting(store, "monitor", str(p, "id")).get(0);
			q.addProperty("state", r.get("state"));
			if (r.get("state").equals("1")) {
				p.addProperty("monitorId", str(q, "requesterId"));
			}
			return ok(r.get("state").equals("1") ? "已确认上级经理" : "已拒绝", null);
		});
		server.on("subproject/manage/state/self", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			if (p == null || !str(p, "ownerId").equals(str(r.user, "id"))) {
				return fail(2101, "工程信息异常");
			}
			return setState(p, r.get("state"), "0[123]");
		});
		server.on("subproject/manage/state/other", r -> {
			JsonObject p = store.byId("projects", r.get("subProjectId"));
			JsonObject parent = p == null ? null : store.byId("projects", str(p, "parentId"));
			if (parent == null || !str(parent, "ownerId").equals(str(r.user, "id"))) {
				return fail(2101, "工程信息异常");
			}
			return setState(p, r.get("state"), "0[45]");
		});
	}

	/** Takes on ("contract") or supervises ("monitor") the sub-project a scanned code names. */
	private static JsonObject ask(Store store, StandInServer.Request r, String type) {
		JsonObject p = store.byId("projects", r.get("subProjectId"));
		String me = str(r.user, "id");
		if (r.user == null || p == null || !str(p, "ownerId").equals(r.get("subcontractorId"))) {
			return fail(2101, "工程信息异常");
		}
		if (str(p, "ownerId").equals(me)) {
			return fail(2102, "不能承接或监督自己的工程");
		}
		if (type.equals("monitor") && (str(p, "monitorId").equals(me) || has(waiting(store, type, str(p, "id")), me))) {
			return fail(2105, "监督失败，你已经监督过该工程");
		}
		if (type.equals("monitor") && !str(p, "monitorId").isEmpty()) {
			return fail(2104, "工程已经被监督");
		}
		if (type.equals("contract") && (has(waiting(store, type, str(p, "id")), me)
				|| store.where("projects", "parentId", str(p, "id")).stream().anyMatch(c -> str(c, "ownerId").equals(me)))) {
			return fail(2103, "已经承接过该工程");
		}
		String manager = r.get("childSubcontractorId");
		store.insert("requests", obj("type", type, "subProjectId", str(p, "id"), "requesterId", me, "managerId",
				manager.isEmpty() ? me : manager, "state", "0", "createTime", LocalDate.now().toString()));
		return ok("已提交，等待对方审核", null);
	}

	private static JsonObject setState(JsonObject p, String state, String allowed) {
		if (!state.matches(allowed)) {
			return fail(899, "参数异常");
		}
		if (allowed.equals("0[123]") && str(p, "state").equals("04")) {
			return fail(2106, "需上级恢复状态后方可继续操作");
		}
		p.addProperty("state", state);
		return ok("修改成功", null);
	}

	/** The requests of this type on the sub-project still waiting for its owner. */
	private static List<JsonObject> waiting(Store store, String type, String subProjectId) {
		List<JsonObject> found = store.where("requests", "subProjectId", subProjectId);
		found.removeIf(q -> !str(q, "type").equals(type) || !str(q, "state").equals("0"));
		return found;
	}

	private static boolean has(List<JsonObject> requests, String requesterId) {
		return requests.stream().anyMatch(q -> str(q, "requesterId").equals(requesterId));
	}

	/** A sub-project as the detail screen reads it, with the contact of the given account. */
	private static JsonObject row(Store store, JsonObject p, String accountId) {
		JsonObject a = store.byId("accounts", accountId);
		String pay = str(p, "projectPay");
		return obj("subProjectId", str(p, "id"), "projectId", str(p, "projectId"), "projectName",
				str(p, "projectName"), "subcontractorId", accountId, "subcontractorName",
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
